/*
 * Custom NLS configuration setting under TLV tag 41, the same tag InvStrategySettingMessage uses.
 * The NLSCfgCustom is serialized as the value.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.NLSCfgCustom;
import com.elmeno.uhf.lib.serialport.bean.payload.NLSCustomSetPayload;

public class NLSCustomSetSettingMessage extends BaseSetting {
    public NLSCustomSetSettingMessage(NLSCfgCustom nlsCfgCustom){
        tagTLV = "41";
        valueTLV = NLSCustomSetPayload.NLSCustomSetPayloadBuilder.aNLSCustomSetPayload().withNlsCfgCustom(nlsCfgCustom).build().valueOfTLV2Bytes();
    }
}
