package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

//Rada模块  指定频率下 传送天线反射信号强度
public class FreqReflectedPayload  extends AbsPayload {

    String frequency;
    /**
     * One byte that sits between the frequency and the I/Q bytes; it shifts both reflected values
     * one position later than in FreqRSSIPayload.
     */
    String applyTunerSetting;
    String reflectedI;
    String reflectedQ;

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getApplyTunerSetting() {
        return applyTunerSetting;
    }

    public void setApplyTunerSetting(String applyTunerSetting) {
        this.applyTunerSetting = applyTunerSetting;
    }

    public String getReflectedI() {
        return reflectedI;
    }

    public void setReflectedI(String reflectedI) {
        this.reflectedI = reflectedI;
    }

    public String getReflectedQ() {
        return reflectedQ;
    }

    public void setReflectedQ(String reflectedQ) {
        this.reflectedQ = reflectedQ;
    }

    @Override
    public String valueOfTLV2Bytes() {
        // The order matches the byte layout read in toBean. Any null field appears as "null" in
        // the result.
        return frequency+applyTunerSetting+reflectedI+reflectedQ;
    }

    @Override
    public void toBean() {
        // Parsing runs only when getTLVs() is non-null; otherwise the fields keep their earlier
        // values.
        if(getTLVs()!=null){
            frequency= HexUtil.bytes2HexString(subOfOriginByte(tl,4));
            applyTunerSetting= HexUtil.byte2HexString(this.payLoadContent[tl+4]);
            reflectedI= HexUtil.byte2HexString(this.payLoadContent[tl+5]);
            reflectedQ= HexUtil.byte2HexString(this.payLoadContent[tl+6]);
        }
    }
    @SuppressWarnings("unused")
    public static final class FreqReflectedBuilder {
        private String frequency;
        private String applyTunerSetting;
        private String reflectedI;
        private String reflectedQ;
        private byte[] originByte;
        private int tl;

        private FreqReflectedBuilder() {
        }

        public static FreqReflectedBuilder aFreqReflected() {
            return new FreqReflectedBuilder();
        }

        public FreqReflectedBuilder withFrequency(String frequency) {
            this.frequency = frequency;
            return this;
        }

        public FreqReflectedBuilder withApplyTunerSetting(String applyTunerSetting) {
            this.applyTunerSetting = applyTunerSetting;
            return this;
        }

        public FreqReflectedBuilder withReflectedI(String reflectedI) {
            this.reflectedI = reflectedI;
            return this;
        }

        public FreqReflectedBuilder withReflectedQ(String reflectedQ) {
            this.reflectedQ = reflectedQ;
            return this;
        }

        public FreqReflectedBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public FreqReflectedBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public FreqReflectedPayload build() {
            FreqReflectedPayload freqReflectedPayload = new FreqReflectedPayload();
            freqReflectedPayload.setFrequency(frequency);
            freqReflectedPayload.setApplyTunerSetting(applyTunerSetting);
            freqReflectedPayload.setReflectedI(reflectedI);
            freqReflectedPayload.setReflectedQ(reflectedQ);
            // Only stores the bytes; the four strings come from the builder until toBean
            // overwrites them.
            freqReflectedPayload.setPayLoadContent(originByte);
            return freqReflectedPayload;
        }
    }
}
