/*
 * Builds the GB tag lock request: the builder packs memory bank, configuration, action and
 * password into the value, which is sent under command code 0217 with tag 17.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gb;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.gb.GBTagLockPayload;

public class GBTagLockMessage extends BaseMessage {

    public GBTagLockMessage(String memoryBank, String configuration, String action, String pwd) {
        cmdTp = "0217";
        tagTLV = "17";
        valueTLV = GBTagLockPayload.GBTagLockPayloadBuilder.aGBTagLockPayload().withMemoryBank(memoryBank)
                .withConfiguration(configuration).withAction(action).withPwd(pwd).build().valueOfTLV2Bytes();
    }
}
