/*
 * Carries one NLSCfgCustom block. toBean builds it from the 36 bytes starting at offset tl, and
 * valueOfTLV2Bytes returns its toString. The builder supplies the block directly instead of
 * parsing it.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.bean.NLSCfgCustom;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class NLSCustomSetPayload extends AbsPayload {
    private NLSCfgCustom nlsCfgCustom;


    @Override
    public String valueOfTLV2Bytes() {
        // Throws NullPointerException if the block was never supplied, either by toBean with TLVs
        // present or by a setter or the builder.
        return nlsCfgCustom.toString();
    }

    @Override
    public void toBean() {
        if (null != getTLVs()) {
            // Same 36-byte layout at tl as the leading block in NLSCustomGetPayload.
            nlsCfgCustom = new NLSCfgCustom(HexUtil.bytes2HexString(subOfOriginByte(tl,36)));
        }
    }

    public NLSCfgCustom getNlsCfgCustom() {
        return nlsCfgCustom;
    }

    public void setNlsCfgCustom(NLSCfgCustom nlsCfgCustom) {
        this.nlsCfgCustom = nlsCfgCustom;
    }

    public static final class NLSCustomSetPayloadBuilder {
        private NLSCfgCustom nlsCfgCustom;

        private NLSCustomSetPayloadBuilder() {
        }

        public static NLSCustomSetPayloadBuilder aNLSCustomSetPayload() {
            return new NLSCustomSetPayloadBuilder();
        }

        public NLSCustomSetPayloadBuilder withNlsCfgCustom(NLSCfgCustom nlsCfgCustom) {
            this.nlsCfgCustom = nlsCfgCustom;
            return this;
        }

        public NLSCustomSetPayload build() {
            NLSCustomSetPayload nLSCustomSetPayload = new NLSCustomSetPayload();
            nLSCustomSetPayload.setNlsCfgCustom(nlsCfgCustom);
            return nLSCustomSetPayload;
        }
    }
}
