/*
 * Holds four output levels and four input levels, all zero, with interrupt reporting off by
 * default.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmExtGpioConfigT {
	
	public byte[] gpoLvl = new byte[4];
	public byte[] gpiLvl = new byte[4];
	public boolean enIntReport = false;
	
	public NLUrmExtGpioConfigT() {
		for (int i = 0; i < 4; i++) {
			gpoLvl[i] = 0;
		}
		
		for (int i = 0; i < 4; i++) {
			gpiLvl[i] = 0;
		}
	}
}
