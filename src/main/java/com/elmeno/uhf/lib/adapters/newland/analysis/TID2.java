/*
 * URM300 rule for tag 0x05 that stores the value bytes as a hex TID string on tagRst.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

class TID2 extends URM300ValueOfTLVAnalyticRules{

    @Override
    protected void analysis() {
        tagRst.setTID(HexUtil.bytes2HexString(vOfTlv));
    }

    @Override
    protected byte getTag() {
        return 0x05;
    }
}
