/*
 * Builds an enabled Gen2 Kill_1 item with a two-byte password of zeros.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdKill_1T extends NLUfcExtCmdItem{
    public byte[] password = new byte[2];

    public NLUfcExtCmdKill_1T() {
        enabled = true;
        cmd = NLArgUrmDefines.Gen2Kill_1;
        password[0] = 0;
        password[1] = 0;
    }
}
