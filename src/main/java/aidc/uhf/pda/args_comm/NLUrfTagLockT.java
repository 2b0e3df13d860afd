/*
 * A lock request pairs the shared settings with a lock argument made of a bank, a mode and a
 * four-byte access password.
 */
package aidc.uhf.pda.args_comm;

public class NLUrfTagLockT {
	
	public NLUfcTagOpCommonT limitArgs;
	public NLUrfTagLockArgT lockArgs;
	
	
	public NLUrfTagLockT() {
		
		limitArgs = new NLUfcTagOpCommonT();
		lockArgs = new NLUrfTagLockArgT();
	}
	
	/**
	 * The constructor is package-private, so only code in this package can build one, and only
	 * through an enclosing NLUrfTagLockT.
	 */
	public class NLUrfTagLockArgT {
		
		public byte memoryBank;
		public byte lockMode;
		public byte[] accessPwd = new byte[4];
		
		NLUrfTagLockArgT() {
			
			accessPwd[0] = 0;
			accessPwd[1] = 0;
			accessPwd[2] = 0;
			accessPwd[3] = 0;
			
			lockMode = 1;
			memoryBank = 2;
		}
	}
}
