/*
 * Holds four one-byte calibration settings (blf, coding, highPass, lowPass) as hex text and
 * converts them in both directions. valueOfTLV2Bytes joins the four strings for sending, and
 * toBean refills them from received bytes starting at offset tl of payLoadContent. The nested
 * builder sets all four through the setters. Writing and reading use the same field order, so a
 * change to one must be mirrored in the other.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gb;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class GBFCalPayload extends AbsPayload{
    /**
     * 长度 1 byte
     * BLF.
     */
    String blf;
    /**
     * 长度 1 byte
     * 编码.
     */
    String coding;
    /**
     * 长度 1 byte
     * HighPass.
     */
    String highPass;
    /**
     * 长度 1 byte
     * LowPass.
     */
    String lowPass;

    public String getBlf() {
        return blf;
    }

    public void setBlf(String blf) {
        this.blf = blf;
    }

    public String getCoding() {
        return coding;
    }

    public void setCoding(String coding) {
        this.coding = coding;
    }

    public String getHighPass() {
        return highPass;
    }

    public void setHighPass(String highPass) {
        this.highPass = highPass;
    }

    public String getLowPass() {
        return lowPass;
    }

    public void setLowPass(String lowPass) {
        this.lowPass = lowPass;
    }

    @Override
    public String valueOfTLV2Bytes() {
        // Joins the fields with no separator in the order blf, coding, highPass, lowPass: "01",
        // "02", "03", "04" gives "01020304". A field left null adds the text "null", because Java
        // string concatenation does that.
        return this.blf+this.coding+this.highPass+this.lowPass;
    }

    @Override
    public void toBean() {
        // Decoding runs only when getTLVs() is non-null; otherwise the fields keep whatever values
        // they already had.
        if(this.getTLVs()!=null){
            // Reads four consecutive bytes starting at tl, so payLoadContent needs at least tl+4
            // entries or the array access throws.
            this.blf = HexUtil.byte2HexString(payLoadContent[tl]);
            this.coding = HexUtil.byte2HexString(payLoadContent[tl+1]);
            this.highPass = HexUtil.byte2HexString(payLoadContent[tl+2]);
            this.lowPass = HexUtil.byte2HexString(payLoadContent[tl+3]);
        }
    }

    public static final class GBFCalPayloadBuilder {
        private String blf;
        private String coding;
        private String highPass;
        private String lowPass;

        private GBFCalPayloadBuilder() {
        }

        public static GBFCalPayloadBuilder aGBFCalPayload() {
            return new GBFCalPayloadBuilder();
        }

        public GBFCalPayloadBuilder withBlf(String blf) {
            this.blf = blf;
            return this;
        }

        public GBFCalPayloadBuilder withCoding(String coding) {
            this.coding = coding;
            return this;
        }

        public GBFCalPayloadBuilder withHighPass(String highPass) {
            this.highPass = highPass;
            return this;
        }

        public GBFCalPayloadBuilder withLowPass(String lowPass) {
            this.lowPass = lowPass;
            return this;
        }

        /**
         * Each call makes a new payload from the builder's current values, and any value never set
         * is passed on as null.
         */
        public GBFCalPayload build() {
            GBFCalPayload gBFCalPayload = new GBFCalPayload();
            gBFCalPayload.setBlf(blf);
            gBFCalPayload.setCoding(coding);
            gBFCalPayload.setHighPass(highPass);
            gBFCalPayload.setLowPass(lowPass);
            return gBFCalPayload;
        }
    }

}
