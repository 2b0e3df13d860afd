/*
 * Holds the antenna power payload of mode, timeout and frequency under TLV tag 03. No command type
 * is set here; get or set adds it when sending.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.AntennaPowerPayload;

/**
 * Antenna power settings
 */
public class AntennaPowerSettingMessage extends BaseSetting{
    public AntennaPowerSettingMessage(String mode, String to, String freq){
        valueTLV = AntennaPowerPayload.AntennaPowerBuilder.anAntennaPower().withFrequency(freq).withMode(mode).withTimeout(to).build().valueOfTLV2Bytes();
        tagTLV = "03";
    }
}
