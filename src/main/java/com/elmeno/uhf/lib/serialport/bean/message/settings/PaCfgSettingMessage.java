/*
 * Power-amplifier configuration setting under TLV tag 0f whose value holds only the external
 * field.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.PaCfgPayload;

public class PaCfgSettingMessage extends BaseSetting{
    public PaCfgSettingMessage(String external){
        valueTLV = PaCfgPayload.PaCfgBuilder.aPaCfg().withExternal(external).build().valueOfTLV2Bytes();
        tagTLV = "0f";
    }
}
