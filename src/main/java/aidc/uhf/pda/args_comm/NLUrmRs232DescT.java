/*
 * Holds a serial port path and baud rate, defaulting to the same values that NLUrmDevDescT
 * assigns.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmRs232DescT {
	public String devPath;
	public int baut;
	
	public NLUrmRs232DescT() {
		devPath = "/dev/ttyS0";
		baut = 921600;
	}
}
