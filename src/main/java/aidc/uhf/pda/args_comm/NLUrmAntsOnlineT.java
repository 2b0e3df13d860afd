/*
 * Holds sixteen online flags, all false, and antCount, which starts at zero and is not derived
 * from the flags here.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmAntsOnlineT {
	
	public boolean online[] = new boolean[16];
	public byte antCount;
	
	public NLUrmAntsOnlineT() {
		
		antCount = 0;
		
		for(int i = 0; i < 16; i++) {
			online[i] = false;
		}
	}
}
