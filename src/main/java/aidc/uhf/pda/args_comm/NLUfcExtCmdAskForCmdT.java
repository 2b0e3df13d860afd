/*
 * Builds an enabled item whose cmd is the negative GAskForCmd code, with a reserved byte and a
 * short argument of 0.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdAskForCmdT extends NLUfcExtCmdItem{
    public byte reserved;
    public short arg;
    public NLUfcExtCmdAskForCmdT() {
        enabled = true;
        cmd = NLArgUrmDefines.GAskForCmd;
        reserved = NLArgUrmDefines.RESERVED;
        arg = 0;
    }
}
