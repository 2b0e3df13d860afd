/*
 * Handles the URF520 TLV tagged 0x04: it stores the value bytes as a hex EPC string on tagRst,
 * then also runs the inherited analysis step.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class EPC extends URF520ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        tagRst.setEPC(HexUtil.bytes2HexString(vOfTlv));
        super.analysis();
    }

    @Override
    protected byte getTag() {
        return 0x04;
    }
}
