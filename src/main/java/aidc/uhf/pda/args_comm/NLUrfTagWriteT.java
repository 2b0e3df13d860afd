/*
 * A write request is the shared settings plus a write argument naming a bank, a start word, a word
 * count, an access password and up to 64 data bytes.
 */
package aidc.uhf.pda.args_comm;

public class NLUrfTagWriteT {
	
	public NLUfcTagOpCommonT limitArgs;
	public NLUfcTagOpWriteArgT writeArgs;
	
	public NLUrfTagWriteT() {
		
		limitArgs = new NLUfcTagOpCommonT();
		writeArgs = new NLUfcTagOpWriteArgT();
	}
	
	public class NLUfcTagOpWriteArgT {

		public byte memoryBank;
		public int wordPointer;
		public byte wordCount;
		public byte[] accessPwd = new byte[4];
		public byte[] data = new byte[64];
		
		/**
		 * The constructor is package-private, so an instance is built only inside this package
		 * through an enclosing NLUrfTagWriteT; by default it writes one word at word 0.
		 */
		NLUfcTagOpWriteArgT() {

			accessPwd[0] = 0;
			accessPwd[1] = 0;
			accessPwd[2] = 0;
			accessPwd[3] = 0;

			// default : write to USER
			memoryBank = 3;
			wordPointer = 0;
			wordCount = 1;

			data[0] = 0;
			data[1] = 0;
		}
	}
}
