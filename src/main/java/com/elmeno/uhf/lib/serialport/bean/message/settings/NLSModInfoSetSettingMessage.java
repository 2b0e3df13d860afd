/*
 * Module info setting under TLV tag 43. It uses the same get-payload builder of len and sn as the
 * tag 42 message.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.NLSModInfoGetPayload;

public class NLSModInfoSetSettingMessage extends BaseSetting {
    public NLSModInfoSetSettingMessage(String len, String sn){
        tagTLV = "43";
        valueTLV = NLSModInfoGetPayload.NLSModInfoGetPayloadBuilder.aNLSModInfoGetPayload().withLen(len).withSn(sn).build().valueOfTLV2Bytes();
    }
}
