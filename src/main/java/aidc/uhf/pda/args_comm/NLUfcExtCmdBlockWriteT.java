/*
 * Builds an enabled Gen2 block-write item. Its defaults are bank 3, word address 0 and word count
 * 0, with a 64-byte data buffer.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdBlockWriteT extends NLUfcExtCmdItem{
    public byte[] data = new byte[NLArgUrmDefines.MAX_BLOCKWRITE_BYTES];
    public byte bank = 0;
    public byte wordCount = 0;
    public int addrWord = 0;

    public NLUfcExtCmdBlockWriteT() {
        enabled = true;
        cmd = NLArgUrmDefines.Gen2BlockWrite;
        // Bank 3 is the value of NLArgUrmDefines.USER.
        bank = 3;
        wordCount = 0;
        addrWord = 0;
        data[0] = 0;
        data[1] = 0;
        data[2] = 0;
        data[3] = 0;
    }
}
