/*
 * Holds a ready, minimum and maximum duration for each of MAX_ANTS_NUM antennas, all starting at
 * 0. The constructor fills every slot so that no entry is null.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcAntDurationThresholdT {
    /**
     * Non-static inner class, so it is only created through an enclosing instance, as the
     * constructor does.
     */
    public class NLUfcAntDurItemT {
        public int durationAntReady = 0;
        public int durationAntMin = 0;
        public int durationAntMax = 0;
    }

    public NLUfcAntDurItemT[] antDurationItems = new NLUfcAntDurItemT[NLArgUrmDefines.MAX_ANTS_NUM];
    /**
     * Starts at the full 16; the array length stays 16 whatever count is set to.
     */
    public byte count = NLArgUrmDefines.MAX_ANTS_NUM;
    public NLUfcAntDurationThresholdT() {
        for (int i=0; i<NLArgUrmDefines.MAX_ANTS_NUM; i++) {
            antDurationItems[i] = new NLUfcAntDurItemT();
        }
    }
}
