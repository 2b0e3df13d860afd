/*
 * Two extra report switches, one for the read count and one for the TID, both on by default.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmTagAddtionalDataExtT {
	
	public boolean enReadCnt;
	public boolean enWithTid;
	
	public NLUrmTagAddtionalDataExtT() {

		enReadCnt = true;
		enWithTid = true;
	}
}
