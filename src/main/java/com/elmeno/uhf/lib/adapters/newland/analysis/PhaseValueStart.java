/*
 * Handles the URF520 TLV tagged 0x0e, storing its value bytes as a hex string in the phase-start
 * field of tagRst.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class PhaseValueStart extends URF520ValueOfTLVAnalyticRules {

    @Override
    protected void analysis() {
        tagRst.setPhaseValueStart(HexUtil.bytes2HexString(vOfTlv));
    }

    @Override
    protected byte getTag() {
        return 0x0e;
    }
}
