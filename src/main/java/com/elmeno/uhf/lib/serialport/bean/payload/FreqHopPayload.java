/*
 * Holds four string fields that toBean fills from six value bytes once getTLVs accepts the
 * content, and that valueOfTLV2Bytes joins in the same order for sending. The builder sets the
 * fields and raw bytes without parsing them.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class FreqHopPayload extends AbsPayload {

    /**
     * 最大跳频间隔 <br>
     * */
    String maxSendingTime;

    /**
     * 最小跳频间隔 <br>
     * */
    String minSendingTime;

    /**
     * 天线输出功率信道跳频模式 <br>
     * */
    String mode;

    /**
     * 保留字段 <br>
     * */
    String rfu;

    public FreqHopPayload() {
    }

    @Override
    public String valueOfTLV2Bytes() {
        // Writes maxSendingTime, minSendingTime, mode and rfu, in the same order toBean reads
        // them. Any unset field becomes the text "null".
        return maxSendingTime
                + minSendingTime
                + mode
                + rfu;
    }

    public String getMaxSendingTime() {
        return maxSendingTime;
    }

    public void setMaxSendingTime(String maxSendingTime) {
        this.maxSendingTime = maxSendingTime;
    }

    public String getMinSendingTime() {
        return minSendingTime;
    }

    public void setMinSendingTime(String minSendingTime) {
        this.minSendingTime = minSendingTime;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getRfu() {
        return rfu;
    }

    public void setRfu(String rfu) {
        this.rfu = rfu;
    }

    @Override
    public void toBean() {
        // getTLVs is called for its check and for tl; its record list is dropped and the fields
        // are read from payLoadContent.
        if (getTLVs() != null) {
            // With tl 2, maxSendingTime is bytes 2-3 and minSendingTime is bytes 4-5; with tl 3,
            // each shifts up by one.
            this.setMaxSendingTime(HexUtil.bytes2HexString(this.subOfOriginByte(tl, 2)));
            this.setMinSendingTime(HexUtil.bytes2HexString(this.subOfOriginByte(tl + 2, 2)));
            // mode and rfu are single bytes at tl + 4 and tl + 5, so with tl 2 the content must
            // hold at least 8 bytes.
            this.setMode(HexUtil.byte2HexString(payLoadContent[tl + 4]));
            this.setRfu(HexUtil.byte2HexString(payLoadContent[tl + 5]));
        }
    }

    public final static class FreqHopBuilder {
        private String maxSendingTime;
        private String minSendingTime;
        private String mode;
        private String rfu;
        private int tl;
        private byte[] originByte;

        private FreqHopBuilder() {
        }

        public static FreqHopBuilder aFreqHop() {
            return new FreqHopBuilder();
        }

        public FreqHopBuilder withMaxSendingTime(String maxSendingTime) {
            this.maxSendingTime = maxSendingTime;
            return this;
        }

        public FreqHopBuilder withMinSendingTime(String minSendingTime) {
            this.minSendingTime = minSendingTime;
            return this;
        }

        public FreqHopBuilder withMode(String mode) {
            this.mode = mode;
            return this;
        }

        public FreqHopBuilder withRfu(String rfu) {
            this.rfu = rfu;
            return this;
        }


        public FreqHopBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public FreqHopBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        /**
         * The built object holds the given bytes unparsed, and toBean must run before the fields
         * are replaced with values read from them.
         */
        public FreqHopPayload build() {
            FreqHopPayload freqHop = new FreqHopPayload();
            freqHop.setMaxSendingTime(maxSendingTime);
            freqHop.setMinSendingTime(minSendingTime);
            freqHop.setMode(mode);
            freqHop.setRfu(rfu);
            // With null raw bytes, a later toBean changes nothing, since getTLVs returns null.
            freqHop.setPayLoadContent(originByte);
            return freqHop;
        }
    }
}
