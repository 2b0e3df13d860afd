/*
 * Decodes a config entry as one id byte and one value byte. valueOfTLV2Bytes joins them as id then
 * value. The builder sets both strings and the raw payload content.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class RWDConfigPayload extends AbsPayload {

    String id;

    String value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String valueOfTLV2Bytes() {
        StringBuilder builder = new StringBuilder();
        // An unset id or value is appended as the text null.
        builder.append(id).append(value);
        return builder.toString();
    }

    @Override
    public void toBean() {
        if (null != getTLVs()) {
            // Uses fixed positions 2 and 3 of payLoadContent rather than offsets from tl, so the
            // array needs at least four bytes. For content of bytes a, b, c and d, id comes from c
            // and value from d.
            id = HexUtil.byte2HexString(payLoadContent[2]);
            value = HexUtil.byte2HexString(payLoadContent[3]);
        }
    }

    public static final class RWDConfigBuilder {
        private byte[] originByte;
        private int tl;
        private String id;
        private String value;

        private RWDConfigBuilder() {
        }

        public static RWDConfigBuilder aRWDConfig() {
            return new RWDConfigBuilder();
        }

        public RWDConfigBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public RWDConfigBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public RWDConfigBuilder withId(String id) {
            this.id = id;
            return this;
        }

        public RWDConfigBuilder withValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * build never calls toBean, so id and value are exactly what was passed to the builder,
         * whatever the payload bytes hold.
         */
        public RWDConfigPayload build() {
            RWDConfigPayload rWDConfigPayload = new RWDConfigPayload();
            rWDConfigPayload.setPayLoadContent(originByte);
            rWDConfigPayload.setId(id);
            rWDConfigPayload.setValue(value);
            return rWDConfigPayload;
        }
    }
}
