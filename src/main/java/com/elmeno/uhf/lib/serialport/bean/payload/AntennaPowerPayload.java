/*
 * Holds three string fields that toBean fills from raw bytes once getTLVs accepts them, and that
 * valueOfTLV2Bytes joins back in the same order. The builder sets the fields and the raw bytes
 * directly.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class AntennaPowerPayload extends AbsPayload {

    /**
     * 天线输出功率信道跳频模式 <br>
     * */
    String mode;

    /**
     * 跳频间隔 <br>
     * */
    String timeout;

    /**
     * 跳频频率 <br>
     * */
    String frequency;

    @Override
    public String valueOfTLV2Bytes() {
        // String concatenation writes "null" for any unset field, so all three must be set before
        // sending.
        return mode
                +timeout
                +frequency;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTimeout() {
        return timeout;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    @Override
    public void toBean() {
        // getTLVs only gates the reads and fixes tl; its records are not used, and the fields are
        // read from payLoadContent directly.
        if (getTLVs() != null) {
            this.setMode(HexUtil.byte2HexString(payLoadContent[tl]));
            // With tl 2 the value spans bytes 2 to 8: mode at 2, timeout at 3-4 and frequency at
            // 5-8. The content needs at least 9 bytes, or subOfOriginByte returns null.
            this.setTimeout(HexUtil.bytes2HexString(this.subOfOriginByte(tl + 1, 2)));
            this.setFrequency(HexUtil.bytes2HexString(this.subOfOriginByte(tl + 3, 4)));
        }
    }

    public final static class AntennaPowerBuilder {
        private String mode;
        private String timeout;
        private String frequency;
        private byte[] originByte;

        private AntennaPowerBuilder() {
        }

        public static AntennaPowerBuilder anAntennaPower() {
            return new AntennaPowerBuilder();
        }

        public AntennaPowerBuilder withMode(String mode) {
            this.mode = mode;
            return this;
        }

        public AntennaPowerBuilder withTimeout(String timeout) {
            this.timeout = timeout;
            return this;
        }

        public AntennaPowerBuilder withFrequency(String frequency) {
            this.frequency = frequency;
            return this;
        }


        public AntennaPowerBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public AntennaPowerPayload build() {
            AntennaPowerPayload antennaPower = new AntennaPowerPayload();
            antennaPower.setMode(mode);
            antennaPower.setTimeout(timeout);
            antennaPower.setFrequency(frequency);
            // build does not call toBean, so the fields passed to the builder stay as given even
            // when raw bytes are also supplied.
            antennaPower.setPayLoadContent(originByte);
            return antennaPower;
        }
    }
}
