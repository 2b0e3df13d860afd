/*
 * Builds an enabled Gen2 write item carrying one two-byte word, aimed by default at bank 3 and
 * word address 0.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdWriteT extends NLUfcExtCmdItem{
    public byte[] data = new byte[2];
    public byte bank = 0;
    public int addrWord = 0;

    public NLUfcExtCmdWriteT() {
        enabled = true;
        cmd = NLArgUrmDefines.Gen2Write;
        bank = 3;
        addrWord = 0;
        data[0] = 0;
        data[1] = 0;
    }
}
