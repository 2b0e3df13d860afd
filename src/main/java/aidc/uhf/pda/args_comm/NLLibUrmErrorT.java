/*
 * Gives the library's integer error codes: 0 for success and codes above base 0xEB00, with a
 * second block starting 768 higher.
 */
package aidc.uhf.pda.args_comm;

public class NLLibUrmErrorT {
    // the error code
    public static final int EURM_NONE      = 0;             /* none error */
    /**
     * Both names are 0, so a result can be tested against either.
     */
    public static final int EURM_SUCCESS   = 0;             /* success */
    public static final int EURM_BASE      = (0xEB00);

    public static final int EURM_UNKOWN    = (EURM_BASE + 1);
    public static final int EURM_HANDLER   = (EURM_BASE + 2);
    public static final int EURM_NODEV     = (EURM_BASE + 3);
    public static final int EURM_NOMEM     = (EURM_BASE + 4);
    public static final int EURM_OVERFLOW  = (EURM_BASE + 5);
    public static final int EURM_BUSY      = (EURM_BASE + 6);
    public static final int EURM_IO        = (EURM_BASE + 7);
    public static final int EURM_SYSTEM    = (EURM_BASE + 8);
    public static final int EURM_TIMEOUT   = (EURM_BASE + 9);
    public static final int EURM_NOMSG     = (EURM_BASE + 10);
    public static final int EURM_PROTOCOL  = (EURM_BASE + 11);
    public static final int EURM_PARAM     = (EURM_BASE + 12);

    //for nlapis
    public static final int EURM_EXT       = (EURM_BASE + 768);
    public static final int EURM_NOTAG                      = (EURM_EXT + 1);
    public static final int EURM_IMG_MAGIC                  = (EURM_EXT + 2);
    public static final int EURM_CRC                        = (EURM_EXT + 3);
    public static final int EURM_TYPE                       = (EURM_EXT + 4);
    public static final int EURM_LENGTH                     = (EURM_EXT + 5);
    public static final int EURM_CONTENT                    = (EURM_EXT + 6);
    public static final int EURM_NOT_FOUND                  = (EURM_EXT + 7);
    public static final int EURM_NAK                        = (EURM_EXT + 8);
    public static final int EURM_NO_RESP                    = (EURM_EXT + 9);
    public static final int EURM_OP_FAILED                  = (EURM_EXT + 10);
    public static final int EURM_BUF_NOT_ENOUGHT            = (EURM_EXT + 11);
    public static final int EURM_PARAM_IS_NULL              = (EURM_EXT + 12);

    /**
     * Upper bound of the error range, EURM_BASE + 1024 = 0xEF00.
     */
    public static final int _EURM_MAX_ = (EURM_BASE + 1024);
}
