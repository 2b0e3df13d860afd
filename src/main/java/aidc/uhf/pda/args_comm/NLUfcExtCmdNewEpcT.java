/*
 * Builds an enabled item tagged WRITE_T_CUSTOM_EPC instead of a Gen2 code, with a 64-byte data
 * buffer and word count 0.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdNewEpcT extends NLUfcExtCmdItem{
    public byte[] data = new byte[NLArgUrmDefines.MAX_BLOCKWRITE_BYTES];
    public byte wordCount = 0;

    public NLUfcExtCmdNewEpcT() {
        enabled = true;
        cmd = NLArgUrmDefines.WRITE_T_CUSTOM_EPC;
        wordCount = 0;
    }
}
