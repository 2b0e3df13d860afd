/*
 * Custom NLS configuration setting under TLV tag 40. The full constructor serializes an
 * NLSCfgCustom together with the temperature, error list, found-PA and reserve fields.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.NLSCfgCustom;
import com.elmeno.uhf.lib.serialport.bean.payload.NLSCustomGetPayload;

public class NLSCustomGetSettingMessage extends BaseSetting {
    public NLSCustomGetSettingMessage(NLSCfgCustom nlsCfgCustom, String temperature, String listError, String foundPA, String reserve){
        tagTLV = "40";
        valueTLV = NLSCustomGetPayload.NLSCustomGetPayloadBuilder.aNLSCustomGetPayload().withNlsCfgCustom(nlsCfgCustom).withTemperature(temperature).withListError(listError).withFoundPA(foundPA).withReserve(reserve).build().valueOfTLV2Bytes();
    }

    /**
     * Sets only the tag; valueTLV is not assigned here.
     */
    public NLSCustomGetSettingMessage(){
        tagTLV = "40";
    }

}
