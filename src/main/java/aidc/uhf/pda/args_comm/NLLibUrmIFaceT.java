/*
 * Lists integer ids for the connection types to a reader.
 */
package aidc.uhf.pda.args_comm;

public class NLLibUrmIFaceT {
    public static final int IURM_RS232 = 0;
    public static final int IURM_INET_SERVER = 1;
    public static final int IURM_INET_CLIENT = 2;
    public static final int IURM_WIFI = 3;
    public static final int IURM_CAN = 4;
    public static final int IURM_BLE_SERIAL_NET = 5;
    /**
     * Set at 9, above the highest used id 5, leaving 6 to 8 unassigned.
     */
    public static final int _IURM_MAX_ = 9;
}
