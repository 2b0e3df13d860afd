/*
 * Module info setting under TLV tag 42. Its value is built from the len and sn strings through the
 * module-info get payload.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.NLSModInfoGetPayload;

public class NLSModInfoGetSettingMessage extends BaseSetting {
    public NLSModInfoGetSettingMessage(String len, String sn){
        tagTLV = "42";
        valueTLV = NLSModInfoGetPayload.NLSModInfoGetPayloadBuilder.aNLSModInfoGetPayload().withLen(len).withSn(sn).build().valueOfTLV2Bytes();
    }
}
