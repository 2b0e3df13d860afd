/*
 * Holds the settings shared by the kill, lock, read and write requests: an optional filter, a
 * target antenna and a timeout of 1500 ms by default.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcTagOpCommonT {
	public byte[] data = new byte[32];
	public boolean enableFilter;
	public byte memoryBank;
	public int addrBits;
	public byte lenBits;
	public byte ant;
	public int maxOpTimeoutMs; 
	
	public NLUfcTagOpCommonT() {
		
		enableFilter = false;
		memoryBank = 1;
		addrBits = 32;
		lenBits = 0;
		ant = 1;
		maxOpTimeoutMs = 1500;
	}
}
