/*
 * Air-protocol settings: the RF mode, the session and target choice, the Q range with its
 * adjustment flags, and two optional features.
 */
package aidc.uhf.pda.args_comm;

public class NLUrmProtoT {
	
	public short rfMode;
	
	public byte session;
	public byte startTarget;
	public boolean dualTarget;
	public boolean fixedQMode;
	public byte minQ;
	public byte maxQ;
	public byte initialQ;
	public boolean qIncreaseUseQuery;
	public boolean qDecreaseUseQuery;
	
	public boolean tagFocusEnable;
	
	public boolean fastIdEnable;
	
	public NLUrmProtoT() {
		rfMode = 103;

		session = 0;
		startTarget = 0;
		dualTarget = true;
		fixedQMode = false;
		// The default Q range is 0 to 15 with an initial Q of 8, so the starting value lies inside
		// the range.
		minQ = 0;
		maxQ = 15;
		initialQ = 8;
		qIncreaseUseQuery = false;
		qDecreaseUseQuery = false;

		tagFocusEnable = false;
		fastIdEnable = false;
	}
}
