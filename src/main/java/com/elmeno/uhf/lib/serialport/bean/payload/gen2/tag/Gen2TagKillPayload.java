/*
 * Holds a Gen2 kill payload as four hex strings, set through the nested builder or parsed by
 * toBean from the inherited payLoadContent buffer starting at offset tl. valueOfTLV2Bytes joins
 * them in parse order, so that order must match the byte layout read in toBean.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Gen2TagKillPayload extends AbsPayload {

    String pwd;
    String killPwd;
    String recommissionning;
    String tagReply;

    @Override
    public String valueOfTLV2Bytes() {
        // Fields are joined without separators, and any field left null contributes the text null
        // to the result.
        return pwd+killPwd+recommissionning+tagReply;
    }

    @Override
    public void toBean() {
        // With no TLVs nothing is parsed, and existing field values remain as set by the builder
        // or setters.
        if (getTLVs() != null) {
            // Layout from tl: pwd 4 bytes, killPwd 4 bytes from tl + 4, then single bytes at tl +
            // 8 and tl + 9, so 10 bytes are read in all.
            pwd = HexUtil.bytes2HexString(subOfOriginByte(this.tl,4));
            killPwd = HexUtil.bytes2HexString(subOfOriginByte(this.tl+4,4));
            recommissionning = HexUtil.byte2HexString(payLoadContent[this.tl+8]);
            tagReply = HexUtil.byte2HexString(payLoadContent[this.tl+9]);
        }
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getKillPwd() {
        return killPwd;
    }

    public void setKillPwd(String killPwd) {
        this.killPwd = killPwd;
    }

    public String getRecommissionning() {
        return recommissionning;
    }

    public void setRecommissionning(String recommissionning) {
        this.recommissionning = recommissionning;
    }

    public String getTagReply() {
        return tagReply;
    }

    public void setTagReply(String tagReply) {
        this.tagReply = tagReply;
    }

    /**
     * Builder whose with methods chain on the same instance; build() hands each stored value to
     * the matching setter of a new payload, and no parsing happens there.
     */
    public static final class TagKillPayloadBuilder {
        private String pwd;
        private String killPwd;
        private String recommissionning;
        private String tagReply;

        private TagKillPayloadBuilder() {}

        public static TagKillPayloadBuilder aTagKillPayload() {
            return new TagKillPayloadBuilder();
        }

        public TagKillPayloadBuilder withPwd(String pwd) {
            this.pwd = pwd;
            return this;
        }

        public TagKillPayloadBuilder withKillPwd(String killPwd) {
            this.killPwd = killPwd;
            return this;
        }

        public TagKillPayloadBuilder withRecommissionning(String recommissionning) {
            this.recommissionning = recommissionning;
            return this;
        }

        public TagKillPayloadBuilder withTagReply(String tagReply) {
            this.tagReply = tagReply;
            return this;
        }

        public Gen2TagKillPayload build() {
            Gen2TagKillPayload gen2TagKillPayload = new Gen2TagKillPayload();
            gen2TagKillPayload.setPwd(pwd);
            gen2TagKillPayload.setKillPwd(killPwd);
            gen2TagKillPayload.setRecommissionning(recommissionning);
            gen2TagKillPayload.setTagReply(tagReply);
            return gen2TagKillPayload;
        }
    }
}
