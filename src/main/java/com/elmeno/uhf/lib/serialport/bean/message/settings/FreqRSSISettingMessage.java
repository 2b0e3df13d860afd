package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.FreqRSSIPayload;

public class FreqRSSISettingMessage extends BaseSetting{
    public FreqRSSISettingMessage(String freq, String lgI, String lgQ ){
        valueTLV = FreqRSSIPayload.FreqRSSIBuilder.aFreqRSSI().withFrequency(freq).withRssiLogI(lgI).withRssiLogQ(lgQ).build().valueOfTLV2Bytes();
        tagTLV = "04";
    }
}
