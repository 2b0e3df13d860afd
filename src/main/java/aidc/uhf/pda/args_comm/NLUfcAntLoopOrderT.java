/*
 * Holds the antenna visit order, defaulting to all 16 antennas in ascending order with count 16.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcAntLoopOrderT{
    public byte[] orders = new byte[NLArgUrmDefines.MAX_ANTS_NUM];
    public byte count = NLArgUrmDefines.MAX_ANTS_NUM;
    public NLUfcAntLoopOrderT() {
        for (byte i=0; i<NLArgUrmDefines.MAX_ANTS_NUM; i++) {
            // Antenna numbers here are one-based: slot 0 holds 1 and slot 15 holds 16.
            orders[i] = (byte)(i + 1);
        }
    }
}
