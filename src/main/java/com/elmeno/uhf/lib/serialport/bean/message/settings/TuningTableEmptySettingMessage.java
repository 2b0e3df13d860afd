/*
 * Empties the tuning table: TLV tag 17 with an empty value.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

public class TuningTableEmptySettingMessage extends BaseSetting {
    public TuningTableEmptySettingMessage(){
        tagTLV = "17";
        valueTLV = "";
    }
}
