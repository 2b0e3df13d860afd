/*
 * Records one GPI change: parser takes the index from payload[0] and the level from payload[1],
 * and a payload shorter than two bytes throws ArrayIndexOutOfBoundsException.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmExtGpiEventT {
	public byte gpi_idx;
	public byte gpi_lvl;
	
	public NLUrmExtGpiEventT() {
		gpi_idx = 0;
		gpi_lvl = 0;
	}
	
	public static NLUrmExtGpiEventT parser(byte[] payload) {
		NLUrmExtGpiEventT result = new NLUrmExtGpiEventT();
		result.gpi_idx = payload[0];
		result.gpi_lvl = payload[1];
		
		return result;
	}
}
