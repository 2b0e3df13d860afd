/*
 * Deprecated continuous-modulation setting under TLV tag 0b. Its value packs frequency, enable
 * flag, maximum sending time and mode, and get or set picks the command type.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.FreqContModPayload;

@Deprecated
public class FreqContModSettingMessage extends BaseSetting {
    public FreqContModSettingMessage(String frequency, String enable, String maxSendingTime, String mode){
        valueTLV = FreqContModPayload.FreqContModBuilder.aFreqContMod().withFrequency(frequency).withEnable(enable).withMaxSendingTime(maxSendingTime).withMode(mode).build().valueOfTLV2Bytes();
        tagTLV = "0b";
    }
}
