/*
 * Gen2 inventory configuration setting under TLV tag 10. It is built from six strings, or from a
 * shortcut that fills the tuning and output-power fields with fixed values.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.InvGen2CfgPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class InvGen2CfgSettingMessage extends BaseSetting{
    public InvGen2CfgSettingMessage(String inventoryOption, String antiCollision, String autoTuning,
                                    String queryParams, String adaptiveSensitivity, String adaptiveOutputPower){
        valueTLV = InvGen2CfgPayload.InvGen2CfgBuilder.anInvGen2Cfg().withInventoryOption(inventoryOption).withAntiCollision(antiCollision).withAutoTuning(autoTuning).withQueryParams(queryParams).withAdaptiveSensitivity(adaptiveSensitivity).withAdaptiveOutputPower(adaptiveOutputPower).build().valueOfTLV2Bytes();
        tagTLV = "10";
    }

    /**
     * openTid picks between two fixed inventory-option strings, and autoTuning is fixed too.
     * Adaptive output power is 00 followed by int2ByteStr of 30, 0 and 30, in that order.
     */
    public InvGen2CfgSettingMessage(boolean openTid, String antiCollision, String queryParams, String adaptiveSensitivity){
        this(openTid? "000001" : "010100", antiCollision, "0700140301", queryParams, adaptiveSensitivity,"00"+ HexUtil.int2ByteStr(30)+HexUtil.int2ByteStr(0)+HexUtil.int2ByteStr(30));
    }

    /**
     * Sets an empty value with tag 10, so get() sends the tag without a payload.
     */
    public InvGen2CfgSettingMessage(){
        valueTLV = "";
        tagTLV = "10";
    }
}
