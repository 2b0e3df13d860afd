/*
 * Holds a two-field payload, clearList and frequency, which can be filled by setters, by the
 * nested builder, or by toBean parsing the bytes held in the AbsPayload base. toBean reads one
 * byte at offset tl and the four bytes after it. valueOfTLV2Bytes joins the two strings back in
 * that same order. The builder stores strings and raw bytes but does not parse, so byte-derived
 * values appear only after a toBean call. The class is marked deprecated.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

/**
 * 标记表频
 * Tag Table Frequency
 */
@Deprecated
public class FreqProfileAdd extends AbsPayload {
    
    String clearList;
    String frequency;

    public String getClearList() {
        return clearList;
    }

    public void setClearList(String clearList) {
        this.clearList = clearList;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public FreqProfileAdd() {

    }

    @Override
    public String valueOfTLV2Bytes() {
        // The order matches the byte layout that toBean reads, clearList first. A null field shows
        // up as the text "null" through Java string concatenation.
        return clearList+frequency;
    }

    @Override
    public void toBean() {
        // When getTLVs() returns null, parsing is skipped and both fields keep their earlier
        // values.
        if(getTLVs()!=null){
            clearList= HexUtil.byte2HexString(this.payLoadContent[tl]);
            // Frequency is the four bytes right after the clearList byte; with tl = 2 that is
            // indices 3 to 6.
            frequency= HexUtil.bytes2HexString(subOfOriginByte(tl+1,4));
        }
    }
    @SuppressWarnings("unused")
    public static final class FreqProfileAddBuilder {
        private String clearList;
        private String frequency;
        private byte[] originByte;
        private int tl;

        private FreqProfileAddBuilder() {
        }

        public static FreqProfileAddBuilder aFreqProfileAdd() {
            return new FreqProfileAddBuilder();
        }

        public FreqProfileAddBuilder withClearList(String clearList) {
            this.clearList = clearList;
            return this;
        }

        public FreqProfileAddBuilder withFrequency(String frequency) {
            this.frequency = frequency;
            return this;
        }

        public FreqProfileAddBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public FreqProfileAddBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public FreqProfileAdd build() {
            FreqProfileAdd freqProfileAdd = new FreqProfileAdd();
            freqProfileAdd.setClearList(clearList);
            freqProfileAdd.setFrequency(frequency);
            // originByte goes to the base class through setPayLoadContent so that a later toBean
            // call has bytes to read.
            freqProfileAdd.setPayLoadContent(originByte);
            return freqProfileAdd;
        }
    }
}
