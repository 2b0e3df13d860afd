/*
 * Reads module info as a one-byte len at offset tl followed by an eight-byte sn, each kept as a
 * string from HexUtil. valueOfTLV2Bytes joins them as len then sn. The builder fills both fields
 * without reading bytes.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class NLSModInfoGetPayload extends AbsPayload {
    private String len;
    private String sn;


    @Override
    public String valueOfTLV2Bytes() {
        // Unset fields are concatenated as the text null.
        return len + sn;
    }

    @Override
    public void toBean() {
        if (null != getTLVs()) {
            len = HexUtil.bytes2HexString(subOfOriginByte(tl, 1));
            // sn always takes 8 bytes at tl+1; the len value read just above is not used to size
            // it.
            sn = HexUtil.bytes2HexString(subOfOriginByte(tl + 1, 8));
        }
    }

    public String getLen() {
        return len;
    }

    public void setLen(String len) {
        this.len = len;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public static final class NLSModInfoGetPayloadBuilder {
        private String len;
        private String sn;

        private NLSModInfoGetPayloadBuilder() {
        }

        public static NLSModInfoGetPayloadBuilder aNLSModInfoGetPayload() {
            return new NLSModInfoGetPayloadBuilder();
        }

        public NLSModInfoGetPayloadBuilder withLen(String len) {
            this.len = len;
            return this;
        }

        public NLSModInfoGetPayloadBuilder withSn(String sn) {
            this.sn = sn;
            return this;
        }

        public NLSModInfoGetPayload build() {
            NLSModInfoGetPayload nLSModInfoGetPayload = new NLSModInfoGetPayload();
            nLSModInfoGetPayload.setLen(len);
            nLSModInfoGetPayload.setSn(sn);
            return nLSModInfoGetPayload;
        }
    }
}
