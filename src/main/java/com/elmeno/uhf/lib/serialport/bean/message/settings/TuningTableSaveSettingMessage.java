/*
 * Builds the setting message with tag "16" and an empty value.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

public class TuningTableSaveSettingMessage extends BaseSetting {

    public TuningTableSaveSettingMessage(
    ) {
        tagTLV= "16";
        valueTLV= "";
    }

}
