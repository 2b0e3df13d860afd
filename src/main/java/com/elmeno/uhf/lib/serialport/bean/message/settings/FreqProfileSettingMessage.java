/*
 * Deprecated setting under TLV tag 06 whose value holds only the profile string. Get or set adds
 * the command type.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.FreqProfilePayload;

@Deprecated
public class FreqProfileSettingMessage extends BaseSetting{
    public FreqProfileSettingMessage(String profile){
        valueTLV = FreqProfilePayload.FreqProfileBuilder.aFreqProfile().withProfile(profile).build().valueOfTLV2Bytes();
        tagTLV = "06";
    }
}
