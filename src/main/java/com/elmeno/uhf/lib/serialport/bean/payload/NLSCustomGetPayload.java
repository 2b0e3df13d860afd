/*
 * Decodes a custom-configuration read. toBean slices the payload from offset tl into a 36-byte
 * block handed to NLSCfgCustom, then into 4-, 7-, 1- and 32-byte blocks kept as strings from
 * HexUtil. valueOfTLV2Bytes joins them back in that same order. The nested builder lets callers
 * set every field directly without parsing any bytes.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.bean.NLSCfgCustom;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class NLSCustomGetPayload extends AbsPayload {
    private NLSCfgCustom nlsCfgCustom;
    private String temperature;
    private String listError;
    private String foundPA;
    private String volt_mv;
    private String reserve;


    public NLSCustomGetPayload() {
    }

    @Override
    public String valueOfTLV2Bytes() {
        // nlsCfgCustom must be set first, or its toString call throws NullPointerException. The
        // string fields follow in wire order, and any unset one is concatenated as the text null.
        return nlsCfgCustom.toString() + temperature + listError + foundPA + volt_mv + reserve;
    }

    @Override
    public void toBean() {
        // Fields are replaced only when TLVs are present; otherwise values from setters or the
        // builder stay.
        if (null != getTLVs()) {
            // Offsets chain so each block starts where the previous one ended: 0+36=36 for
            // temperature, 36+4=40 for listError, 40+7=47 for foundPA and 47+1=48 for reserve.
            // This covers 80 bytes from tl through tl+79.
            nlsCfgCustom = new NLSCfgCustom(HexUtil.bytes2HexString(subOfOriginByte(tl, 36)));
            temperature = HexUtil.bytes2HexString(subOfOriginByte(tl + 36, 4));
            listError = HexUtil.bytes2HexString(subOfOriginByte(tl + 40, 7));
            foundPA = HexUtil.bytes2HexString(subOfOriginByte(tl + 47, 1));
            reserve = HexUtil.bytes2HexString(subOfOriginByte(tl + 48, 32));
        }
    }

    public NLSCfgCustom getNlsCfgCustom() {
        return nlsCfgCustom;
    }

    public void setNlsCfgCustom(NLSCfgCustom nlsCfgCustom) {
        this.nlsCfgCustom = nlsCfgCustom;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getListError() {
        return listError;
    }

    public void setListError(String listError) {
        this.listError = listError;
    }

    public String getFoundPA() {
        return foundPA;
    }

    public void setFoundPA(String foundPA) {
        this.foundPA = foundPA;
    }

    public String getVolt_mv() {
        return volt_mv;
    }

    public void setVolt_mv(String volt_mv) {
        this.volt_mv = volt_mv;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }

    /**
     * Collects field values and copies them into a new payload in build. It never calls toBean, so
     * no bytes are read.
     */
    public static final class NLSCustomGetPayloadBuilder {
        private NLSCfgCustom nlsCfgCustom;
        private String temperature;
        private String listError;
        private String foundPA;
        private String volt_mv;
        private String reserve;

        private NLSCustomGetPayloadBuilder() {
        }

        public static NLSCustomGetPayloadBuilder aNLSCustomGetPayload() {
            return new NLSCustomGetPayloadBuilder();
        }

        public NLSCustomGetPayloadBuilder withNlsCfgCustom(NLSCfgCustom nlsCfgCustom) {
            this.nlsCfgCustom = nlsCfgCustom;
            return this;
        }

        public NLSCustomGetPayloadBuilder withTemperature(String temperature) {
            this.temperature = temperature;
            return this;
        }

        public NLSCustomGetPayloadBuilder withListError(String listError) {
            this.listError = listError;
            return this;
        }

        public NLSCustomGetPayloadBuilder withFoundPA(String foundPA) {
            this.foundPA = foundPA;
            return this;
        }

        public NLSCustomGetPayloadBuilder withVolt_mv(String volt_mv) {
            this.volt_mv = volt_mv;
            return this;
        }

        public NLSCustomGetPayloadBuilder withReserve(String reserve) {
            this.reserve = reserve;
            return this;
        }

        /**
         * Each call creates a separate payload from the builder's current values, so one builder
         * can produce several.
         */
        public NLSCustomGetPayload build() {
            NLSCustomGetPayload nLSCustomGetPayload = new NLSCustomGetPayload();
            nLSCustomGetPayload.setNlsCfgCustom(nlsCfgCustom);
            nLSCustomGetPayload.setTemperature(temperature);
            nLSCustomGetPayload.setListError(listError);
            nLSCustomGetPayload.setFoundPA(foundPA);
            nLSCustomGetPayload.setVolt_mv(volt_mv);
            nLSCustomGetPayload.setReserve(reserve);
            return nLSCustomGetPayload;
        }
    }
}
