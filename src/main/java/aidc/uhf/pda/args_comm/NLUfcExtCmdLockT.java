/*
 * Builds an enabled Gen2 lock item for bank 0 with mode 1, the value of NLArgUrmDefines.UNLOCK.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdLockT extends NLUfcExtCmdItem{
    public byte bank = 0;
    public byte mode = 1;

    public NLUfcExtCmdLockT() {
        enabled = true;
        cmd = NLArgUrmDefines.Gen2Lock;
        bank = 0;
        mode = 1;
    }
}
