/*
 * Holds up to 16 select entries with a shared inversion flag and a count; every slot is built up
 * front, so none is null even while count is 0.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcMultiSelectT {
	
	public boolean bInverse;
	public byte count;
	public NLUfcSelectT[] selects = new NLUfcSelectT[16];
	
	public NLUfcMultiSelectT() {
		
		bInverse = false;
		count = 0;
		
		for (int i = 0; i < 16; i++) {
			selects[i] = new NLUfcSelectT();
		}
	}
	
	/**
	 * A non-static inner class, so each new instance needs an enclosing NLUfcMultiSelectT; each
	 * one starts enabled with a 16-bit match at bit 32 of bank 1.
	 */
	public class NLUfcSelectT {

		public boolean enable;
		public byte target;
		public byte action;
		public byte memoryBank;
		public int addrBits;
		public byte lenBits;
		public boolean truncation;
		public byte[] data = new byte[32];
		
		public NLUfcSelectT() {

			enable = true;
			target = 4;
			action = 1;
			memoryBank = 1;
			addrBits = 32;
			lenBits = 16;
			data[0] = (byte) 0xe2;
			data[1] = (byte) 0x80;
			truncation = false;

		}
	}
};
