package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.FreqReflectedPayload;

public class FreqReflectedSettingMessage extends BaseSetting{
    /**
     * Reflected-power setting under tag "05"; applyTunerSetting is encoded together with the
     * frequency and the I/Q values.
     */
    public FreqReflectedSettingMessage(String freq, String applyTunerSetting, String reflectedI, String reflectedQ){
        valueTLV = FreqReflectedPayload.FreqReflectedBuilder.aFreqReflected().withFrequency(freq).withApplyTunerSetting(applyTunerSetting).withReflectedI(reflectedI).withReflectedQ(reflectedQ).build().valueOfTLV2Bytes();
        tagTLV = "05";
    }
}
