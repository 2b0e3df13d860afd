/*
 * Builds an enabled Gen2 access command item with an xsb byte of 0 and a two-byte password of
 * zeros.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdAccessT extends NLUfcExtCmdItem{
    public byte[] password = new byte[2];
    public byte xsb = 0;
    public NLUfcExtCmdAccessT() {
        enabled = true;
        cmd = NLArgUrmDefines.Gen2Access;
        xsb = 0;
        password[0] = 0;
        password[1] = 0;
    }
}
