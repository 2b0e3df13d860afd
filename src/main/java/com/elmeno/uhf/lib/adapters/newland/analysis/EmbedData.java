/*
 * Handles the URF520 TLV tagged 0x0f, storing its value bytes as a hex string in the embedded-data
 * field of tagRst.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class EmbedData extends URF520ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        tagRst.setEmbedData(HexUtil.bytes2HexString(vOfTlv));
    }

    @Override
    protected byte getTag() {
        return 0x0f;
    }
}
