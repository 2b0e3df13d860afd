/*
 * Deprecated frequency profile info setting under TLV tag 08. It serializes the profile, its
 * minimum and maximum frequency and the frequency count, and get or set decide the command type.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.FreqProfileInfo;

@Deprecated
public class FreqProfileInfoSettingMessage extends BaseSetting {
    public FreqProfileInfoSettingMessage(String profile,
                                         String minFrequency, String maxFrequency, String numFrequencies
    ){
        valueTLV = FreqProfileInfo.FreqProfileInfoBuilder.aFreqProfileInfo().withProfile(profile).withMinFrequency(minFrequency).withMaxFrequency(maxFrequency).withNumFrequencies(numFrequencies).build().valueOfTLV2Bytes();
        tagTLV = "08";
    }

}
