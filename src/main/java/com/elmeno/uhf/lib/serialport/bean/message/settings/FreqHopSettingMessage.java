/*
 * Frequency-hopping setting with TLV tag 09. Its value serializes the maximum and minimum sending
 * time, the mode and the rfu field, and the command type comes from get or set.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.FreqHopPayload;

public class FreqHopSettingMessage extends BaseSetting {
    public FreqHopSettingMessage(String maxSendingTime, String minSendingTime, String mode, String rfu){
        valueTLV = FreqHopPayload.FreqHopBuilder.aFreqHop().withMaxSendingTime(maxSendingTime).withMinSendingTime(minSendingTime).withMode(mode).withRfu(rfu).build().valueOfTLV2Bytes();
        tagTLV = "09";
    }
}
