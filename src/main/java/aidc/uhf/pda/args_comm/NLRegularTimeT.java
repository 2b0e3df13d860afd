/*
 * Picks four timing values from a region id passed to the constructor; mEnable starts true.
 */
package aidc.uhf.pda.args_comm;

public class NLRegularTimeT {
    public int nominal;
    public int extended;
    public int regulatory;
    public int offSameChannel;
    public boolean mEnable = true;//default

    /**
     * Only FCC, ETSI_LOWER and CHINA have their own values; each case keeps regulatory 200 more
     * than nominal and extended 20 below regulatory, with offSameChannel 0.
     */
    public NLRegularTimeT(byte regionId) {
        switch (regionId) {
            case NLArgUrmDefines.REG_ID_FCC://fcc
            {
                nominal = 200;
                extended = 380;
                regulatory = 400;
                offSameChannel = 0;
            } break;
            // ETSI values are 19 times the FCC values for nominal (3800 against 200).
            case NLArgUrmDefines.REG_ID_ETSI_LOWER: //etsi
            {
                nominal = 3800;
                extended = 3980;
                regulatory = 4000;
                offSameChannel = 0;
            } break;
            case NLArgUrmDefines.REG_ID_CHINA://china
            {
                nominal = 1800;
                extended = 1980;
                regulatory = 2000;
                offSameChannel = 0;
            } break;
            // Any other id, REG_ID_ALL (-1) included, gets the same values as FCC.
            default:
            {
                nominal = 200;
                extended = 380;
                regulatory = 400;
                offSameChannel = 0;
            } break;
        }
    }
}
