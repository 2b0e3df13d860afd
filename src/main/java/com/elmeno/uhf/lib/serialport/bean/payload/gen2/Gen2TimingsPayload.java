/*
 * Holds one timing value, t4Min, as a string taken from two bytes of the inherited payload array.
 * valueOfTLV2Bytes returns that string unchanged, and toBean reads it from the two bytes starting
 * at index tl when getTLVs is non-null. The nested builder sets the string and the raw byte array
 * on a new instance.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Gen2TimingsPayload extends AbsPayload {

    String t4Min;

    public String getT4Min() {
        return t4Min;
    }

    public void setT4Min(String t4Min) {
        this.t4Min = t4Min;
    }

    @Override
    public String valueOfTLV2Bytes() {
        return t4Min;
    }

    @Override
    public void toBean() {
        if (getTLVs() != null) {
            // Two bytes are read, so with tl at 4 payLoadContent must cover indexes 4 and 5.
            t4Min = HexUtil.bytes2HexString(subOfOriginByte(tl, 2));
        }
    }

    public static final class Gen2TimingsBuilder {
        private String t4Min;
        private byte[] originByte;
        private int tl;

        private Gen2TimingsBuilder() {
        }

        public static Gen2TimingsBuilder aGen2Timings() {
            return new Gen2TimingsBuilder();
        }

        public Gen2TimingsBuilder withT4Min(String t4Min) {
            this.t4Min = t4Min;
            return this;
        }

        public Gen2TimingsBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public Gen2TimingsBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public Gen2TimingsPayload build() {
            Gen2TimingsPayload gen2TimingsPayload = new Gen2TimingsPayload();
            gen2TimingsPayload.setT4Min(t4Min);
            gen2TimingsPayload.setPayLoadContent(originByte);
            return gen2TimingsPayload;
        }
    }
}
