/*
 * Bundles an optional extra memory read: a bank, a starting word, a word count and a four-byte
 * access password, all disabled by default.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtReadT {
	
	public boolean enable;
	public byte memoryBank;
	public int wordPointer;
	public byte wordCount;
	public byte[] accessPwd = new byte[4];
	
	public NLUfcExtReadT() {

		enable = false;

		accessPwd[0] = 0;
		accessPwd[1] = 0;
		accessPwd[2] = 0;
		accessPwd[3] = 0;

		// default : read from TID
		memoryBank = 2;
		wordPointer = 0;
		wordCount = 6;
	}
}
