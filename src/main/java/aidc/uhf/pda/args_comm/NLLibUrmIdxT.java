/*
 * Lists integer ids for the supported reader device models, 0 to 7.
 */
package aidc.uhf.pda.args_comm;

public class NLLibUrmIdxT {
    public static final int ID_NLS_URM500                   = 0;
    public static final int ID_NLS_URM300V2                 = 1;
    public static final int ID_NLS_URF520                   = 2;
    public static final int ID_NLS_URF100                   = 3;
    public static final int ID_NLS_BLE_SERIAL_NET           = 4;
    public static final int ID_NLS_URM520                   = 5;
    public static final int ID_NLS_URM320                   = 6;
    public static final int ID_NLS_URF120                   = 7;

    /**
     * Set at 1000, well away from the model ids 0..7, so it cannot collide with an added model.
     */
    public static final int ID_UNKOWN_DEV = 1000;
}
