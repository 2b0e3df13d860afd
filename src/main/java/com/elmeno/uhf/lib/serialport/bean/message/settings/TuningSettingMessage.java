/*
 * Deprecated tuning setting under TLV tag 12 whose value carries the antenna, cin, clen and cout
 * strings.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.TuningPayload;

@Deprecated
public class TuningSettingMessage extends BaseSetting {
    public TuningSettingMessage(String antenna, String cin, String clen, String cout){
        valueTLV = TuningPayload.TuningBuilder.aTuning().withAntenna(antenna).withCin(cin).withClen(clen).withCout(cout).build().valueOfTLV2Bytes();
        tagTLV = "12";
    }
}
