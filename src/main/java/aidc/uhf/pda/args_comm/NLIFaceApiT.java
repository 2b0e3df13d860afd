/*
 * Holds integer ids for interface API kinds; 2 to 9 are unassigned.
 */
package aidc.uhf.pda.args_comm;

public class NLIFaceApiT {
    public static final int IAPI_UFC_RAW = 0;
    public static final int IAPI_UFC_WRAPPER = 1;
    public static final int IAPI_CUSTOM = 10;
}
