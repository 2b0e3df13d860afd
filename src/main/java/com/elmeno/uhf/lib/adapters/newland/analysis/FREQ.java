/*
 * Handles the URF520 TLV tagged 0x0b, storing its value bytes unchanged as a hex frequency string
 * on tagRst.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class FREQ extends URF520ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        tagRst.setFreq(HexUtil.bytes2HexString(vOfTlv));
    }

    @Override
    protected byte getTag() {
        return 0x0b;
    }
}
