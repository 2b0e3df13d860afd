/*
 * Holds one external setting byte. toBean reads payLoadContent at offset tl and keeps the HexUtil
 * string, which valueOfTLV2Bytes returns as is. The builder fills external and the raw payload
 * content.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class PaCfgPayload extends AbsPayload {

    String external;

    public String getExternal() {
        return external;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    @Override
    public String valueOfTLV2Bytes() {
        return external;
    }

    @Override
    public void toBean() {
        if (null != getTLVs()) {
            // payLoadContent must hold at least tl+1 bytes, or the array access throws
            // ArrayIndexOutOfBoundsException.
            external = HexUtil.byte2HexString(payLoadContent[tl]);
        }
    }

    public static final class PaCfgBuilder {
        private String external;
        private int tl;
        private byte[] originByte;

        private PaCfgBuilder() {
        }

        public static PaCfgBuilder aPaCfg() {
            return new PaCfgBuilder();
        }

        public PaCfgBuilder withExternal(String external) {
            this.external = external;
            return this;
        }

        public PaCfgBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public PaCfgBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        /**
         * Passes originByte through as payload content, so a later toBean reads from that array.
         */
        public PaCfgPayload build() {
            PaCfgPayload paCfgPayload = new PaCfgPayload();
            paCfgPayload.setExternal(external);
            paCfgPayload.setPayLoadContent(originByte);
            return paCfgPayload;
        }
    }
}
