/*
 * Handles the URF520 TLV tagged 0x22, storing its value bytes as a hex string in the swr field of
 * tagRst.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class SWR extends URF520ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        tagRst.setSwr(HexUtil.bytes2HexString(vOfTlv));
    }

    @Override
    protected byte getTag() {
        return 0x22;
    }
}
