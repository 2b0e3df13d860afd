/*
 * Gathers a full set of reader settings in one object, and each nested part is built with its own
 * defaults on creation.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcParamsT {
	/**
	 * A one-element array lets a called method write a value in place through the array reference,
	 * which a primitive passed by value cannot do.
	 */
	public byte[] PA_persent = new byte[1];
	public int[] idle_ms = new int[1];
	public NLRegularTimeT reg_timer = new NLRegularTimeT((byte)0);
	public boolean[] bEnableRemainOn = new boolean[1];
	public NLUfcMultiSelectT ufc_selects = new NLUfcMultiSelectT();
	public NLUfcExtCmdsT ufc_ext_cmds = new NLUfcExtCmdsT();
	public NLUrmTagAddtionalDataT tag_addtional_enables = new NLUrmTagAddtionalDataT();
	public NLUrmProtoT tag_proto = new NLUrmProtoT();
	public NLUrmFreqsT freqs_cfg = new NLUrmFreqsT();
	public NLUrmAntsParamT obj_ants_params = new NLUrmAntsParamT();
	public byte[] scene_id = new byte[1];
	
}
