/*
 * Configuration entry under TLV tag 02 that serializes an id and its value. Get or set adds the
 * command.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.RWDConfigPayload;

public class RWDSettingMessage extends BaseSetting {
    public RWDSettingMessage(String id, String value){
        valueTLV = RWDConfigPayload.RWDConfigBuilder.aRWDConfig().withId(id).withValue(value).build().valueOfTLV2Bytes();
        tagTLV = "02";
    }
}
