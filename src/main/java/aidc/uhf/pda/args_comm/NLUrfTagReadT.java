/*
 * A read request together with its result: readback has room for 64 bytes, and readbackLen starts
 * at zero.
 */
package aidc.uhf.pda.args_comm;

public class NLUrfTagReadT {
	
	public NLUfcTagOpCommonT limitArgs;
	public NLUfcExtReadT readArgs;
	public short readbackLen;
	public byte[] readback = new byte[64];
	
	public NLUrfTagReadT() {
		
		limitArgs = new NLUfcTagOpCommonT();
		readArgs = new NLUfcExtReadT();
		
		readbackLen = 0;

		readback[0] = 0;
	}
}
