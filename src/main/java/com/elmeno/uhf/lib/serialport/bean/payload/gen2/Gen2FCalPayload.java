/*
 * Holds four one-byte calibration settings, blf, coding, highPass and lowPass, as strings and
 * converts them both ways with a payload byte array inherited from AbsPayload. valueOfTLV2Bytes
 * joins the four strings in a fixed order for sending. toBean fills them back from four
 * consecutive bytes starting at index tl of payLoadContent. The nested builder gathers the strings
 * and a raw byte array, then passes both to a new instance through its setters.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Gen2FCalPayload extends AbsPayload {

    String blf;

    String coding;

    String highPass;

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
        return blf + coding + highPass + lowPass;
    }

    @Override
    public void toBean() {
        // Nothing is assigned when getTLVs returns null; otherwise payLoadContent must hold at
        // least tl+4 bytes (for example eight bytes when tl is 4), or the last read throws
        // ArrayIndexOutOfBoundsException.
        if (getTLVs() != null) {
            blf = HexUtil.byte2HexString(payLoadContent[tl]);
            coding = HexUtil.byte2HexString(payLoadContent[tl + 1]);
            highPass = HexUtil.byte2HexString(payLoadContent[tl + 2]);
            lowPass = HexUtil.byte2HexString(payLoadContent[tl + 3]);
        }
    }


    public static final class Gen2FCalBuilder {
        private String Blf;
        private String Coding;
        private String highPass;
        private String lowPass;
        private byte[] originByte;
        private int tl;

        private Gen2FCalBuilder() {
        }

        public static Gen2FCalBuilder aGen2FCal() {
            return new Gen2FCalBuilder();
        }

        public Gen2FCalBuilder withBlf(String Blf) {
            this.Blf = Blf;
            return this;
        }

        public Gen2FCalBuilder withCoding(String Coding) {
            this.Coding = Coding;
            return this;
        }

        public Gen2FCalBuilder withHighPass(String highPass) {
            this.highPass = highPass;
            return this;
        }

        public Gen2FCalBuilder withLowPass(String lowPass) {
            this.lowPass = lowPass;
            return this;
        }

        public Gen2FCalBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public Gen2FCalBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public Gen2FCalPayload build() {
            Gen2FCalPayload gen2FCalPayload = new Gen2FCalPayload();
            gen2FCalPayload.setBlf(Blf);
            gen2FCalPayload.setCoding(Coding);
            gen2FCalPayload.setHighPass(highPass);
            gen2FCalPayload.setLowPass(lowPass);
            gen2FCalPayload.setPayLoadContent(originByte);
            return gen2FCalPayload;
        }
    }
}
