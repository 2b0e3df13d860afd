/*
 * A kill request is the shared filter and timeout settings plus a four-byte kill password that
 * starts zeroed.
 */
package aidc.uhf.pda.args_comm;

public class NLUrfTagKillT {
	
	public NLUfcTagOpCommonT limitArgs;
	public byte[] killPwd = new byte[4];
	
	public NLUrfTagKillT() {

		limitArgs = new NLUfcTagOpCommonT();
		
		killPwd[0] = 0;
		killPwd[1] = 0;
		killPwd[2] = 0;
		killPwd[3] = 0;
	}
}
