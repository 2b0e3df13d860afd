/*
 * Three parallel 50-slot arrays hold per-frequency results for one antenna, and count starts at
 * zero.
 */
package aidc.uhf.pda.args_comm;

public class NLUrfSyncSwrRlT {
	
	public int[] freqs = new int[50];
	public int[] VL = new int[50];
	public double[] swr = new double[50];
	public int antenna;
	public int count;
	
	public NLUrfSyncSwrRlT() {
		
		antenna = 0;
		count = 0;
	}
}
