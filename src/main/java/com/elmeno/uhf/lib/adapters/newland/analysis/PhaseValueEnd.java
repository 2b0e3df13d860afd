/*
 * Handles the URF520 TLV tagged 0x0d, storing its value bytes as a hex string in the phase-end
 * field of tagRst.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class PhaseValueEnd extends URF520ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        tagRst.setPhaseValueEnd(HexUtil.bytes2HexString(vOfTlv));
    }

    @Override
    protected byte getTag() {
        return 0x0d;
    }
}
