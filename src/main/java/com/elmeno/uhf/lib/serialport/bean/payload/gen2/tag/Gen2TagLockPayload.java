/*
 * Holds a Gen2 lock payload as three hex strings, filled by the nested builder or by toBean
 * slicing the inherited buffer from offset tl, and valueOfTLV2Bytes rejoins them in that same
 * order.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Gen2TagLockPayload extends AbsPayload {

    String mask;
    String pwd;
    String tagReply;

    @Override
    public String valueOfTLV2Bytes() {
        // No separators are inserted, and a null field is joined as the text null.
        return mask+pwd+tagReply;
    }

    @Override
    public void toBean() {
        // Skipped when getTLVs() is null, so values set through the builder survive.
        if (getTLVs() != null) {
            // mask takes 3 bytes, pwd the next 4 from tl + 3, and tagReply the single byte at tl +
            // 3 + 4 = tl + 7, 8 bytes in all.
            mask = HexUtil.bytes2HexString(subOfOriginByte(this.tl,3));
            pwd = HexUtil.bytes2HexString(subOfOriginByte(this.tl+3,4));
            tagReply = HexUtil.byte2HexString(payLoadContent[this.tl+7]);
        }
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getTagReply() {
        return tagReply;
    }

    public void setTagReply(String tagReply) {
        this.tagReply = tagReply;
    }

    public static final class TagLockPayloadBuilder {
        private String mask;
        private String pwd;
        private String tagReply;

        private TagLockPayloadBuilder() {}

        public static TagLockPayloadBuilder aTagLockPayload() {
            return new TagLockPayloadBuilder();
        }

        public TagLockPayloadBuilder withMask(String mask) {
            this.mask = mask;
            return this;
        }

        public TagLockPayloadBuilder withPwd(String pwd) {
            this.pwd = pwd;
            return this;
        }

        public TagLockPayloadBuilder withTagReply(String tagReply) {
            this.tagReply = tagReply;
            return this;
        }

        /**
         * Copies the three stored values into a fresh payload; no parsing or length checks happen
         * here.
         */
        public Gen2TagLockPayload build() {
            Gen2TagLockPayload gen2TagLockPayload = new Gen2TagLockPayload();
            gen2TagLockPayload.setMask(mask);
            gen2TagLockPayload.setPwd(pwd);
            gen2TagLockPayload.setTagReply(tagReply);
            return gen2TagLockPayload;
        }
    }
}
