/*
 * Builds the setting message with tag "18" and an empty value.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

public class TuningTuneSettingMessage extends BaseSetting {

    public TuningTuneSettingMessage(
    ) {
        tagTLV= "18";
        valueTLV= "";
    }

}
