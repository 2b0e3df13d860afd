/*
 * Deprecated setting under TLV tag 07 whose value carries a clear-list flag and a frequency. The
 * command type comes from get or set.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.FreqProfileAdd;

@Deprecated
public class FreqProfileAddSettingMessage extends BaseSetting {
    public FreqProfileAddSettingMessage(String clear, String freq){
        valueTLV = FreqProfileAdd.FreqProfileAddBuilder.aFreqProfileAdd().withClearList(clear).withFrequency(freq).build().valueOfTLV2Bytes();
        tagTLV = "07";
    }
}
