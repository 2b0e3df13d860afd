/*
 * Wraps a one-field response. toBean takes the single byte at offset tl of the payload held by
 * AbsPayload and stores it as a HexUtil string in profile, and valueOfTLV2Bytes returns that
 * string unchanged. The nested builder fills profile and the raw bytes without parsing. The class
 * is marked deprecated.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

/**
 * 回应读取当前频表
 * Respond to read the current frequency table
 */
@Deprecated
public class FreqProfilePayload extends AbsPayload {
    
    String profile;

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public FreqProfilePayload() {
    }

    @Override
    public String valueOfTLV2Bytes() {
        // Returns null when profile was never set or parsed.
        return profile;
    }

    @Override
    public void toBean() {
        // Nothing is parsed if getTLVs() returns null; otherwise payLoadContent must have an
        // element at index tl.
        if(getTLVs()!=null){
            profile= HexUtil.byte2HexString(this.payLoadContent[tl]);
        }
    }
    @SuppressWarnings("unused")
    public static final class FreqProfileBuilder {
        private String profile;
        private byte[] originByte;
        private int tl;

        private FreqProfileBuilder() {
        }

        public static FreqProfileBuilder aFreqProfile() {
            return new FreqProfileBuilder();
        }

        public FreqProfileBuilder withProfile(String profile) {
            this.profile = profile;
            return this;
        }

        public FreqProfileBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public FreqProfileBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public FreqProfilePayload build() {
            FreqProfilePayload freqProfilePayload = new FreqProfilePayload();
            freqProfilePayload.setProfile(profile);
            // The bytes are only stored; profile keeps the builder's value until toBean runs.
            freqProfilePayload.setPayLoadContent(originByte);
            return freqProfilePayload;
        }
    }
}
