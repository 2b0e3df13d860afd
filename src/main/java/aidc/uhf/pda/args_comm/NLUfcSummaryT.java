/*
 * Decodes a short status payload into a 16-bit temperature from bytes 0-1 and a 32-bit inventory
 * span from bytes 2-5.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcSummaryT {
	
	public short temperature;
	
	public int invSpanMs;
	
	public static NLUfcSummaryT parser(final byte[] payload) {
		
		final NLUfcSummaryT result = new NLUfcSummaryT();
		
		int pos = 0;
		result.temperature = NLApisModule.bytes2ShortLE(payload, pos);
		pos += 2;
		
		result.invSpanMs = NLApisModule.bytes4IntLE(payload, pos);
		
		return result;
	}
}
