/*
 * Builds an enabled item whose cmd is the negative GexeCustomHook code, with a reserved byte and a
 * short argument of 0.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdCustomHookT extends NLUfcExtCmdItem{
    public byte reserved;
    public short arg;
    public NLUfcExtCmdCustomHookT() {
        enabled = true;
        cmd = NLArgUrmDefines.GexeCustomHook;
        reserved = NLArgUrmDefines.RESERVED;
        arg = 0;
    }
}
