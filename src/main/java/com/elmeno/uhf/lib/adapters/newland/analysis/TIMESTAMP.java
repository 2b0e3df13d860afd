/*
 * Handles the URF520 TLV tagged 0x0c, storing its value bytes as a hex timestamp string on tagRst.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class TIMESTAMP extends URF520ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        tagRst.setTimeStamp(HexUtil.bytes2HexString(vOfTlv));
    }

    @Override
    protected byte getTag() {
        return 0x0c;
    }
}
