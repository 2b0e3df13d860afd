/*
 * Carries four one-byte GB protocol settings (trext, blf, coding, tc) as hex strings.
 * valueOfTLV2Bytes joins them into one string to send, and toBean fills them from the received
 * bytes starting at offset tl. The nested builder assembles an instance through the setters. Both
 * directions use the order trext, blf, coding, tc, and the two must stay in step.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gb;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class GBProtocolCfgPayload extends AbsPayload {

    /**
     * 长度 1 byte
     * TRext.
     */
    String trext;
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
     * TC.
     */
    String tc;

    @Override
    public String valueOfTLV2Bytes() {
        //值为1byte
        String trectStr = this.trext;
        //值为1byte
        String blfStr = this.blf;
        //值为1byte
        String codingStr = this.coding;
        //值为1byte
        String tcStr = this.tc;
        // Plain concatenation with no separator or length check: trext "00", blf "01", coding "02"
        // and tc "03" yield "00010203". A null field becomes the text "null".
        return trectStr + blfStr + codingStr + tcStr;
    }

    @Override
    public void toBean() {
        // Skips decoding entirely when getTLVs() returns null, leaving the current field values in
        // place.
        if (this.getTLVs() != null) {
            // Byte tl holds trext and the next three bytes hold blf, coding and tc, so
            // payLoadContent must hold at least tl+4 bytes.
            this.trext = HexUtil.byte2HexString(payLoadContent[tl]);
            this.blf = HexUtil.byte2HexString(payLoadContent[tl+1]);
            this.coding = HexUtil.byte2HexString(payLoadContent[tl+2]);
            this.tc = HexUtil.byte2HexString(payLoadContent[tl+3]);
        }
    }

    public String getTrext() {
        return trext;
    }

    public void setTrext(String trext) {
        this.trext = trext;
    }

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

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public static final class GBProtocolCfgPayloadBuilder {
        private String trext;
        private String blf;
        private String coding;
        private String tc;

        private GBProtocolCfgPayloadBuilder() {
        }

        public static GBProtocolCfgPayloadBuilder aGBProtocolCfgPayload() {
            return new GBProtocolCfgPayloadBuilder();
        }

        public GBProtocolCfgPayloadBuilder withTrext(String trext) {
            this.trext = trext;
            return this;
        }

        public GBProtocolCfgPayloadBuilder withBlf(String blf) {
            this.blf = blf;
            return this;
        }

        public GBProtocolCfgPayloadBuilder withCoding(String coding) {
            this.coding = coding;
            return this;
        }

        public GBProtocolCfgPayloadBuilder withTc(String tc) {
            this.tc = tc;
            return this;
        }

        /**
         * Each call creates a fresh payload from the builder's current values. Fields never set
         * are passed on as null.
         */
        public GBProtocolCfgPayload build() {
            GBProtocolCfgPayload gBProtocolCfgPayload = new GBProtocolCfgPayload();
            gBProtocolCfgPayload.setTrext(trext);
            gBProtocolCfgPayload.setBlf(blf);
            gBProtocolCfgPayload.setCoding(coding);
            gBProtocolCfgPayload.setTc(tc);
            return gBProtocolCfgPayload;
        }
    }

}
