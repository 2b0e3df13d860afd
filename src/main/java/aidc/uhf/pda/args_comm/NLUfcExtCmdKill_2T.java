/*
 * Builds an enabled Gen2 Kill_2 item with a two-byte password of zeros.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdKill_2T extends NLUfcExtCmdItem{
    public byte[] password = new byte[2];

    public NLUfcExtCmdKill_2T() {
        enabled = true;
        cmd = NLArgUrmDefines.Gen2Kill_2;
        password[0] = 0;
        password[1] = 0;
    }
}
