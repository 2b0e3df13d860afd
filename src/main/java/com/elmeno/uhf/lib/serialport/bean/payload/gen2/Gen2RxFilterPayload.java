/*
 * Holds three one-byte receive-filter values, Blf, Coding and Value, as strings and converts them
 * between that form and the inherited payload byte array. valueOfTLV2Bytes joins them in that
 * order. toBean reads bytes tl, tl+1 and tl+2 of payLoadContent back into them. The nested builder
 * takes the strings plus a raw byte array and has no tl setting.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Gen2RxFilterPayload extends AbsPayload {

    String Blf;

    String Coding;

    String Value;

    public String getBlf() {
        return Blf;
    }

    public void setBlf(String blf) {
        Blf = blf;
    }

    public String getCoding() {
        return Coding;
    }

    public void setCoding(String coding) {
        Coding = coding;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }

    @Override
    public String valueOfTLV2Bytes() {
        return Blf + Coding + Value;
    }

    @Override
    public void toBean() {
        // Fields change only when getTLVs is non-null; payLoadContent then needs tl+3 elements
        // (for example five when tl is 2), or the read at tl+2 throws
        // ArrayIndexOutOfBoundsException.
        if (getTLVs() != null) {
            Blf = HexUtil.byte2HexString(payLoadContent[tl]);
            Coding = HexUtil.byte2HexString(payLoadContent[tl + 1]);
            Value = HexUtil.byte2HexString(payLoadContent[tl + 2]);
        }
    }


    public static final class Gen2RxFilterBuilder {
        private String Blf;
        private String Coding;
        private String Value;
        private byte[] originByte;

        private Gen2RxFilterBuilder() {
        }

        public static Gen2RxFilterBuilder aGen2RxFilter() {
            return new Gen2RxFilterBuilder();
        }

        public Gen2RxFilterBuilder withBlf(String Blf) {
            this.Blf = Blf;
            return this;
        }

        public Gen2RxFilterBuilder withCoding(String Coding) {
            this.Coding = Coding;
            return this;
        }

        public Gen2RxFilterBuilder withValue(String Value) {
            this.Value = Value;
            return this;
        }

        public Gen2RxFilterBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        /**
         * The array from withOriginByte is passed to setPayLoadContent alongside the three
         * strings.
         */
        public Gen2RxFilterPayload build() {
            Gen2RxFilterPayload gen2RxFilterPayload = new Gen2RxFilterPayload();
            gen2RxFilterPayload.setBlf(Blf);
            gen2RxFilterPayload.setCoding(Coding);
            gen2RxFilterPayload.setValue(Value);
            gen2RxFilterPayload.setPayLoadContent(originByte);
            return gen2RxFilterPayload;
        }
    }
}
