/*
 * Handles the URF520 TLV tagged 0x09, storing its value bytes unchanged as a hex RSSI string on
 * tagRst.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class RSSI extends URF520ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        tagRst.setRSSI(HexUtil.bytes2HexString(vOfTlv));
    }

    @Override
    protected byte getTag() {
        return 0x09;
    }
}
