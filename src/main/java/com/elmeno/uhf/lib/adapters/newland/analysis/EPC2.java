/*
 * URM300 rule for tag 0x04 that stores the value bytes as a hex EPC string on tagRst.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class EPC2 extends URM300ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        tagRst.setEPC(HexUtil.bytes2HexString(vOfTlv));
    }

    @Override
    protected byte getTag() {
        return 0x04;
    }
}
