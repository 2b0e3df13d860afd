/*
 * Inventory strategy setting under TLV tag 41, the same tag NLSCustomSetSettingMessage uses. It
 * serializes the OTP, PWM and cycle-trigger enable flags, the strategy index and a reserve field.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.InvStrategyPayload;

public class InvStrategySettingMessage extends BaseSetting {
    public InvStrategySettingMessage(String enableOTP, String enablePWM, String enableCycleTrig, String idxStrategy, String reserve){
        valueTLV = InvStrategyPayload.InvStrategyPayloadBuilder.anInvStrategyPayload().
                withEnableOTP(enableOTP).withEnablePWM(enablePWM).withEnableCycleTrig(enableCycleTrig).withIdxStrategy(idxStrategy).withReserve(reserve).build().valueOfTLV2Bytes();
        tagTLV = "41";
    }
}
