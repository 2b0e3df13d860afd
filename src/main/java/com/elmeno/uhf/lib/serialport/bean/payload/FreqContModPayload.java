/*
 * Holds four string fields that toBean fills from eight value bytes once getTLVs accepts the
 * content, and that valueOfTLV2Bytes joins back in the same order. The builder sets the fields and
 * raw bytes directly without parsing them.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

@Deprecated
public class FreqContModPayload extends AbsPayload {



    /**
     * 载波信号的频率<br>
     * */
    String frequency;

    /**
     * enable or disable this mode<br>
     * */
    String enable;

    /**
     * 最大载波信号发送时间<br>
     * */
    String maxSendingTime;

    /**
     * 模式<br>
     * */
    String mode;

    @Override
    public String valueOfTLV2Bytes() {
        // The order here matches the read order in toBean: frequency, enable, maxSendingTime, then
        // mode. An unset field is written as "null".
        return frequency
                + enable
                + maxSendingTime
                + mode;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getMaxSendingTime() {
        return maxSendingTime;
    }

    public void setMaxSendingTime(String maxSendingTime) {
        this.maxSendingTime = maxSendingTime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void toBean() {
        // The return value only gates the reads; the offsets are taken from payLoadContent using
        // the tl that getTLVs settled.
        if (getTLVs() != null) {
            // With tl 2, frequency is bytes 2-5, enable is byte 6, maxSendingTime is bytes 7-8 and
            // mode is byte 9, so the content needs at least 10 bytes.
            this.setFrequency(HexUtil.bytes2HexString(this.subOfOriginByte(tl, 4)));
            // Single bytes are indexed directly, while multi-byte fields go through
            // subOfOriginByte, which yields null for a range past the end.
            this.setEnable(HexUtil.byte2HexString(payLoadContent[tl + 4]));
            this.setMaxSendingTime(HexUtil.bytes2HexString(this.subOfOriginByte(tl + 5, 2)));
            this.setMode(HexUtil.byte2HexString(payLoadContent[tl + 7]));
        }
    }

    public final static class FreqContModBuilder {
        private String frequency;
        private String enable;
        private String maxSendingTime;
        private String mode;
        private byte[] originByte;

        private FreqContModBuilder() {
        }

        public static FreqContModBuilder aFreqContMod() {
            return new FreqContModBuilder();
        }

        public FreqContModBuilder withFrequency(String frequency) {
            this.frequency = frequency;
            return this;
        }

        public FreqContModBuilder withEnable(String enable) {
            this.enable = enable;
            return this;
        }

        public FreqContModBuilder withMaxSendingTime(String maxSendingTime) {
            this.maxSendingTime = maxSendingTime;
            return this;
        }

        public FreqContModBuilder withMode(String mode) {
            this.mode = mode;
            return this;
        }


        public FreqContModBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        /**
         * build leaves parsing to a later toBean call; until then the fields hold exactly what was
         * passed.
         */
        public FreqContModPayload build() {
            FreqContModPayload freqContMod = new FreqContModPayload();
            freqContMod.setFrequency(frequency);
            freqContMod.setEnable(enable);
            freqContMod.setMaxSendingTime(maxSendingTime);
            freqContMod.setMode(mode);
            freqContMod.setPayLoadContent(originByte);
            return freqContMod;
        }
    }
}
