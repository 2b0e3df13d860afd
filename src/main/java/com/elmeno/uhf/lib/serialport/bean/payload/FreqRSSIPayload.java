package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

//Rada模块  指定频率下 接收天线信号强度
public class FreqRSSIPayload extends AbsPayload {

    String frequency;
    String rssiLogI;
    String rssiLogQ;
    
    @Override
    public String valueOfTLV2Bytes() {
        // The layout order is frequency, then I, then Q. A null field contributes the text "null".
        return frequency+rssiLogI+rssiLogQ;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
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

    @Override
    public void toBean() { 
        // A null getTLVs() result skips parsing and leaves the fields as they were.
        if(getTLVs()!=null){
            frequency= HexUtil.bytes2HexString(subOfOriginByte(tl,4));
            rssiLogI= HexUtil.byte2HexString(this.payLoadContent[tl+4]);
            rssiLogQ= HexUtil.byte2HexString(this.payLoadContent[tl+5]);
        }
    }
    @SuppressWarnings("unused")
    public static final class FreqRSSIBuilder {
        private String frequency;
        private String rssiLogI;
        private String rssiLogQ;
        private byte[] originByte;
        private int tl;

        private FreqRSSIBuilder() {
        }

        public static FreqRSSIBuilder aFreqRSSI() {
            return new FreqRSSIBuilder();
        }

        public FreqRSSIBuilder withFrequency(String frequency) {
            this.frequency = frequency;
            return this;
        }

        public FreqRSSIBuilder withRssiLogI(String rssiLogI) {
            this.rssiLogI = rssiLogI;
            return this;
        }

        public FreqRSSIBuilder withRssiLogQ(String rssiLogQ) {
            this.rssiLogQ = rssiLogQ;
            return this;
        }

        public FreqRSSIBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public FreqRSSIBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public FreqRSSIPayload build() {
            FreqRSSIPayload freqRSSIPayload = new FreqRSSIPayload();
            freqRSSIPayload.setFrequency(frequency);
            freqRSSIPayload.setRssiLogI(rssiLogI);
            freqRSSIPayload.setRssiLogQ(rssiLogQ);
            // The raw bytes go to the base class for a later toBean; the three strings above stay
            // as given until then.
            freqRSSIPayload.setPayLoadContent(originByte);
            return freqRSSIPayload;
        }
    }
}
