/*
 * Builds an enabled item with no payload whose cmd is WRITE_T_TID_COVER_EPC.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdResetEpcByTidT extends NLUfcExtCmdItem{
    public NLUfcExtCmdResetEpcByTidT() {
        enabled = true;
        cmd = NLArgUrmDefines.WRITE_T_TID_COVER_EPC;
    }
}
