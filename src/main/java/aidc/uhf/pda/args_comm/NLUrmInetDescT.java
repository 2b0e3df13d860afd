/*
 * Describes a network endpoint; port is a short, so any value above 32767 wraps to a negative
 * number.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmInetDescT {

	public String ipAddr;
	public short port;
	
	public NLUrmInetDescT() {
		ipAddr = "";
		port = 9900;
	}
}
