/*
 * Describes one optional tag filter: a bank, a start position and length in bits, up to 32 bytes
 * of match data, and an inversion flag.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcFilterT {
	
	public boolean enable;
	public byte memoryBank;
	public int addrBits;
	public byte lenBits;
	public boolean bInverse;
	public byte[] data = new byte[32];
	
	public NLUfcFilterT() {
		
		enable = false;
		memoryBank = 1;
		addrBits = 32;
		lenBits = 16;
		data[0] = (byte) 0xe2;
		data[1] = (byte) 0x80;
		bInverse = false;
	}
}
