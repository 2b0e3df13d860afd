package com.elmeno.uhf.lib.serialport.bean.payload.gen2;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;

public class Gen2MeasureRSSIPayload extends AbsPayload {

    String frequency;

    String measureCnt;

    /**
     * Named Agc with a capital letter; setAgc assigns it without this., which works because the
     * parameter is the lowercase agc.
     */
    String Agc;

    String rssiLogI;

    String rssiLogQ;

    String rssiLinI;

    String rssiLinQ;

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getMeasureCnt() {
        return measureCnt;
    }

    public void setMeasureCnt(String measureCnt) {
        this.measureCnt = measureCnt;
    }

    public String getAgc() {
        return Agc;
    }

    public void setAgc(String agc) {
        Agc = agc;
    }

    public String getRssiLogI() {
        return rssiLogI;
    }

    public void setRssiLogI(String rssiLogI) {
        this.rssiLogI = rssiLogI;
    }

    public String getRssiLogQ() {
        return rssiLogQ;
    }

    public void setRssiLogQ(String rssiLogQ) {
        this.rssiLogQ = rssiLogQ;
    }

    public String getRssiLinI() {
        return rssiLinI;
    }

    public void setRssiLinI(String rssiLinI) {
        this.rssiLinI = rssiLinI;
    }

    public String getRssiLinQ() {
        return rssiLinQ;
    }

    public void setRssiLinQ(String rssiLinQ) {
        this.rssiLinQ = rssiLinQ;
    }

    @Override
    public String valueOfTLV2Bytes() {
        return frequency + measureCnt + Agc + rssiLogI + rssiLogQ + rssiLinI + rssiLinQ;
    }

    @Override
    public void toBean() {
        getTLVs();
    }

    public static final class Gen2MeasureRSSISendPayloadBuilder {
        private String frequency;
        private String measureCnt;
        private String Agc;
        private String rssiLogI;
        private String rssiLogQ;
        private String rssiLinI;
        private String rssiLinQ;

        private Gen2MeasureRSSISendPayloadBuilder() {
        }

        public static Gen2MeasureRSSISendPayloadBuilder aGen2MeasureRSSISendPayload() {
            return new Gen2MeasureRSSISendPayloadBuilder();
        }

        public Gen2MeasureRSSISendPayloadBuilder withFrequency(String frequency) {
            this.frequency = frequency;
            return this;
        }

        public Gen2MeasureRSSISendPayloadBuilder withMeasureCnt(String measureCnt) {
            this.measureCnt = measureCnt;
            return this;
        }

        public Gen2MeasureRSSISendPayloadBuilder withAgc(String Agc) {
            this.Agc = Agc;
            return this;
        }

        public Gen2MeasureRSSISendPayloadBuilder withRssiLogI(String rssiLogI) {
            this.rssiLogI = rssiLogI;
            return this;
        }

        public Gen2MeasureRSSISendPayloadBuilder withRssiLogQ(String rssiLogQ) {
            this.rssiLogQ = rssiLogQ;
            return this;
        }

        public Gen2MeasureRSSISendPayloadBuilder withRssiLinI(String rssiLinI) {
            this.rssiLinI = rssiLinI;
            return this;
        }

        public Gen2MeasureRSSISendPayloadBuilder withRssiLinQ(String rssiLinQ) {
            this.rssiLinQ = rssiLinQ;
            return this;
        }

        /**
         * Builder fields map one to one onto setters; the builder is named for sending, and build
         * attaches no raw byte array.
         */
        public Gen2MeasureRSSIPayload build() {
            Gen2MeasureRSSIPayload gen2MeasureRSSISendPayload = new Gen2MeasureRSSIPayload();
            gen2MeasureRSSISendPayload.setFrequency(frequency);
            gen2MeasureRSSISendPayload.setMeasureCnt(measureCnt);
            gen2MeasureRSSISendPayload.setAgc(Agc);
            gen2MeasureRSSISendPayload.setRssiLogI(rssiLogI);
            gen2MeasureRSSISendPayload.setRssiLogQ(rssiLogQ);
            gen2MeasureRSSISendPayload.setRssiLinI(rssiLinI);
            gen2MeasureRSSISendPayload.setRssiLinQ(rssiLinQ);
            return gen2MeasureRSSISendPayload;
        }
    }
}
