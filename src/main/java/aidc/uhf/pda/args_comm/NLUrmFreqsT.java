/*
 * Holds a frequency list of up to 50 entries, seeded from NLArgUrmDefines.DEF_FREQS_FCC; that
 * default list must hold no more than 50 entries or arraycopy throws.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmFreqsT {

	public int[] freqs = new int[50];
	public byte cntFreqs;
	public byte regionId;
	public byte hopMode;
	
	public NLUrmFreqsT() {
		regionId = 0;
		hopMode = 3;
		cntFreqs = (byte) NLArgUrmDefines.DEF_FREQS_FCC.length;
		System.arraycopy(NLArgUrmDefines.DEF_FREQS_FCC, 0, freqs, 0, cntFreqs);
	}
}
