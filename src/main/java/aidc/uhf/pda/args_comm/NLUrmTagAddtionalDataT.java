/*
 * Flags choosing which extra data comes with each tag report; by default only temperature is on.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmTagAddtionalDataT {
	
	public boolean enRssi;
	public boolean enPhase;
	public boolean enTimestamp;
	public boolean enAntfreq;
	public boolean enTemperature;
	
	public NLUrmTagAddtionalDataT() {
		enRssi = false;
		enPhase = false;
		enTimestamp = false;
		enAntfreq = false;
		enTemperature = true;
	}
}
