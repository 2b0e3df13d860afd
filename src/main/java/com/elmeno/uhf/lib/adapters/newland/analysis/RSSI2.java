/*
 * URM300 rule for tag 0x09: it averages signed value bytes 10 and 11, multiplies by 2.1 and
 * subtracts 81, so 20 and 22 give -36.9.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

class RSSI2 extends URM300ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        // Values shorter than 12 bytes leave the RSSI unset.
        if (vOfTlv != null && vOfTlv.length > 11) {
            double rssi = (vOfTlv[10] + vOfTlv[11]) / 2.0 * 2.1 - 81;
            tagRst.setRSSI(rssi+"");
        }
    }
    @Override
    protected byte getTag() {
        return 0x09;
    }
}
