/*
 * Bundles the antenna, transmit power and region for a standing-wave measurement, defaulting to
 * antenna 1, power 30 and FCC.
 */
package aidc.uhf.pda.args_comm;

public class NLSwrParamT {
    public byte antenna = 1;
    public int txPower = 30;
    public byte regionId = NLArgUrmDefines.REG_ID_FCC;
}
