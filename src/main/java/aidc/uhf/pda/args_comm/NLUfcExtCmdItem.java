/*
 * Holds the enabled flag and command code shared by every extended command item subclass.
 */
package aidc.uhf.pda.args_comm;

public class NLUfcExtCmdItem {
    public boolean enabled = true;
    /**
     * Defaults to Gen2Read; each subclass sets its own code in its constructor.
     */
    public byte cmd = NLArgUrmDefines.Gen2Read;
}
