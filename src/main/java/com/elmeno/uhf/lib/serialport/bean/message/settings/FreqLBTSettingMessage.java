/*
 * Listen-before-talk setting with TLV tag 0a. Its value is the payload of listening time, idle
 * time, RSSI log threshold and the skip-check flag, sent through get or set.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.FreqLBTPayload;

public class FreqLBTSettingMessage extends BaseSetting {
    public FreqLBTSettingMessage(String ListeningTime, String idleTime, String rssiLogThreshold, String skipLBTcheck){
        valueTLV = FreqLBTPayload.FreqLBTBuilder.aFreqLBT().withListeningTime(ListeningTime).withIdleTime(idleTime).withRssiLogThreshold(rssiLogThreshold).withSkipLBTcheck(skipLBTcheck).build().valueOfTLV2Bytes();
        tagTLV = "0a";
    }
}
