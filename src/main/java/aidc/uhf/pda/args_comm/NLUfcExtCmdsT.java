/*
 * Holds up to MAX_EXT_INSTRUCTION extended command items, pre-filled with default read items.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdsT {
    public NLUfcExtCmdItem[] transactions = new NLUfcExtCmdItem[NLArgUrmDefines.MAX_EXT_INSTRUCTION];
    /**
     * Starts at 0 though every slot is filled, so count, not the array length, tells how many
     * items are in use.
     */
    public byte count = 0;
    public NLUfcExtCmdsT() {
        for(int i=0; i<NLArgUrmDefines.MAX_EXT_INSTRUCTION; i++) {
            transactions[i] = new NLUfcExtCmdReadT();
        }
    }
}
