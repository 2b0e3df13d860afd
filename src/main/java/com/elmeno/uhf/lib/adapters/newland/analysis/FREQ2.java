/*
 * URM300 rule for tag 0x02: it reads value bytes 12 to 15 as a little-endian int and stores its
 * decimal string as the frequency.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class FREQ2 extends URM300ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        byte[] freqBts = new byte[4];
        // A null value or one of 15 bytes or fewer leaves the four bytes zeroed instead of
        // failing.
        if (vOfTlv != null && vOfTlv.length > 15) {
            System.arraycopy(vOfTlv, 12, freqBts, 0, 4);
        }
        tagRst.setFreq(""+HexUtil.littleEndian4BytesToInt(freqBts));
    }

    @Override
    protected byte getTag() {
        return 0x02;
    }
}
