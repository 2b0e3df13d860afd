/*
 * Builds an enabled Gen2 read item that by default reads 6 words from bank 2, the value of
 * NLArgUrmDefines.TID.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdReadT extends NLUfcExtCmdItem {
    public byte bank = 0;
    public int addrWord = 0;
    public byte lenWord = 0;

    public NLUfcExtCmdReadT() {
        enabled = true;
        cmd = NLArgUrmDefines.Gen2Read;
        bank = 2;
        addrWord = 0;
        lenWord = 6;
    }
}
