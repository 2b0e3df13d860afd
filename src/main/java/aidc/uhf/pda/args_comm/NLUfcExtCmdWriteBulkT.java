/*
 * Builds an enabled item tagged WRITE_T_MULTI_WRITE that carries a 64-byte buffer, a word count, a
 * bank and a start address. Its defaults are bank 3, address 0 and count 0.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdWriteBulkT extends NLUfcExtCmdItem{
    public byte[] data = new byte[NLArgUrmDefines.MAX_BLOCKWRITE_BYTES];
    public byte wordCount = 0;
    public byte bank = 0;
    public int addrWord = 0;

    public NLUfcExtCmdWriteBulkT() {
        enabled = true;
        cmd = NLArgUrmDefines.WRITE_T_MULTI_WRITE;
        wordCount = 0;
        bank = 3;
        addrWord = 0;
    }
}
