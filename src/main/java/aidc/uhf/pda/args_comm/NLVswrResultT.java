/*
 * Decodes a VSWR measurement: frequency from bytes 0-3, transmit power from 4-5, antenna from byte
 * 6, and a scaled SWR from bytes 7-10.
 */
package aidc.uhf.pda.args_comm;

public class NLVswrResultT {
	public int frequencyKhz;
	public short txPowerCdbm;
	public byte antenna;
	public float swr;
	
	public static NLVswrResultT parser(byte[] payload) {
		NLVswrResultT result = new NLVswrResultT();
		
		int pos = 0;
		
		result.frequencyKhz = NLApisModule.bytes4IntLE(payload, pos);
		pos += 4;
		
		result.txPowerCdbm = NLApisModule.bytes2ShortLE(payload, pos);
		pos += 2;
		
		result.antenna = payload[pos];
		pos++;
		
		// Dividing by 100.0 keeps the fraction, so a raw 150 becomes 1.5, where integer division
		// would give 1.
		result.swr = (float) (NLApisModule.bytes4IntLE(payload, pos) / 100.0);
		
		return result;
	}
}
