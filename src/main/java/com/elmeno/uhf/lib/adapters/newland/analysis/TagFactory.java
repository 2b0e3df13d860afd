/*
 * Turns one frame payload into a Tag: the split rule cuts it into TLVs, and each TLV goes to the
 * first rule in the shared list whose type byte matches, which writes into the tag.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import java.util.ArrayList;

public class TagFactory {
    private static final String TAG = "TagFactory";

    public TagFactory(ITLVsSplitRule ITLVsSplitRule, ValueOfTLVAnalyticRules valueOfTLVAnalyticRules) {
        this.ITLVsSplitRule = ITLVsSplitRule;
        this.valueOfTLVAnalyticRules = valueOfTLVAnalyticRules;
    }

    ITLVsSplitRule ITLVsSplitRule;
    ValueOfTLVAnalyticRules valueOfTLVAnalyticRules;



    //remark: not thread safe;
    public Tag toTag(byte[] payLoad) {
        ArrayList<byte[]> tagsTLVs = ITLVsSplitRule.splitTLVs(payLoad);

        Tag tag = new Tag();

        // Rule instances keep the current tag in a field, so setTagRst has to run before setVOfTlv
        // triggers analysis.
        for (byte[] tlv : tagsTLVs) {
            byte tagType = tlv[0];
            for (ValueOfTLVAnalyticRules in : valueOfTLVAnalyticRules.ins) {
                in.setTagRst(tag);
                if (tagType == in.getTagInInvData()) {
                    byte[] vOfTlv = getVofTlv(tlv);
                    in.setVOfTlv(vOfTlv);
                    break;
                }
            }
        }
        return tag;
    }

    /**
     * Layout is type, length, value: {0x01, 0x03, a, b, c} yields {a, b, c}. A length byte above
     * 0x7F is negative as a Java byte and gives an empty array; tlv must hold 2 + length bytes or
     * arraycopy throws.
     */
    private byte[] getVofTlv(byte[] tlv) {
        if (tlv == null || tlv.length <= 1) {
            return new byte[0];
        }

        byte Tag = tlv[0];
        byte Length = tlv[1];

        if (Length < 0) {
            return new byte[0];
        }

        byte[] Value = new byte[Length];
        System.arraycopy(tlv, 2, Value, 0, Length);
        return Value;
    }

}
