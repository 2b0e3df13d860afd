/*
 * Default tuning table setting under TLV tag 13, with profile and frequency serialized as the
 * value. Get or set adds the command type.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.TuningTableDefaultPayload;

public class TuningTableDefaultSettingMessage extends BaseSetting {
    public TuningTableDefaultSettingMessage(String profile, String freq){
        tagTLV = "13";
        valueTLV = TuningTableDefaultPayload.TuningTableDefaultPayloadBuilder.aTuningTableDefaultPayload().withFreq(freq).withProfile(profile) .build().valueOfTLV2Bytes();
    }
}
