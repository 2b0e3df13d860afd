/*
 * Holds four one-byte Gen2 protocol settings, tari, Blf, Coding and trext, as strings and converts
 * them both ways with the inherited payload byte array. valueOfTLV2Bytes joins them in that order.
 * toBean reads them back from bytes tl to tl+3 of payLoadContent. The nested builder collects the
 * four strings and a raw byte array and hands both to a new instance through setters.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Gen2ProtocolCfgPayload extends AbsPayload {
    String tari;
    String Blf;
    String Coding;
    String trext;

    public String getTari() {
        return tari;
    }

    public void setTari(String tari) {
        this.tari = tari;
    }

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

    public String getTrext() {
        return trext;
    }

    public void setTrext(String trext) {
        this.trext = trext;
    }

    @Override
    public String valueOfTLV2Bytes() {
        return tari + Blf + Coding + trext;
    }

    @Override
    public void toBean() {
        // When getTLVs returns null the fields are left as they were; otherwise four bytes are
        // read, so with tl at 2 the array needs at least six elements, or indexing throws
        // ArrayIndexOutOfBoundsException.
        if (getTLVs() != null) {
            tari = HexUtil.byte2HexString(payLoadContent[tl]);
            Blf = HexUtil.byte2HexString(payLoadContent[tl + 1]);
            Coding = HexUtil.byte2HexString(payLoadContent[tl + 2]);
            trext = HexUtil.byte2HexString(payLoadContent[tl + 3]);
        }
    }


    public static final class Gen2ProtocolCfgBuilder {
        /**
         * Builder fields Tari and Trext are capitalised while the payload's are not; build maps
         * them onto setTari and setTrext.
         */
        private String Tari;
        private String Blf;
        private String Coding;
        private String Trext;
        private byte[] originByte;
        private int tl;

        private Gen2ProtocolCfgBuilder() {
        }

        public static Gen2ProtocolCfgBuilder aGen2ProtocolCfg() {
            return new Gen2ProtocolCfgBuilder();
        }

        public Gen2ProtocolCfgBuilder withTari(String Tari) {
            this.Tari = Tari;
            return this;
        }

        public Gen2ProtocolCfgBuilder withBlf(String Blf) {
            this.Blf = Blf;
            return this;
        }

        public Gen2ProtocolCfgBuilder withCoding(String Coding) {
            this.Coding = Coding;
            return this;
        }

        public Gen2ProtocolCfgBuilder withTrext(String Trext) {
            this.Trext = Trext;
            return this;
        }

        public Gen2ProtocolCfgBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public Gen2ProtocolCfgBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public Gen2ProtocolCfgPayload build() {
            Gen2ProtocolCfgPayload gen2ProtocolCfgPayload = new Gen2ProtocolCfgPayload();
            gen2ProtocolCfgPayload.setTari(Tari);
            gen2ProtocolCfgPayload.setBlf(Blf);
            gen2ProtocolCfgPayload.setCoding(Coding);
            gen2ProtocolCfgPayload.setTrext(Trext);
            gen2ProtocolCfgPayload.setPayLoadContent(originByte);
            return gen2ProtocolCfgPayload;
        }
    }
}
