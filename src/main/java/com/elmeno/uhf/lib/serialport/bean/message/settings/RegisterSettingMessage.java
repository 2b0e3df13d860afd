/*
 * Register setting under TLV tag 01 whose value holds an address and a value.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.RegisterPayload;

public class RegisterSettingMessage extends BaseSetting{
    public RegisterSettingMessage(String add, String value){
        tagTLV = "01";
        valueTLV = RegisterPayload.RegisterBuilder.aRegister().withAddress(add).withValue(value).build().valueOfTLV2Bytes();
    }

    /**
     * Copies address and value from an existing payload. A null register throws
     * NullPointerException.
     */
    public RegisterSettingMessage(RegisterPayload register){
        this(register.getAddress(), register.getValue());
    }
}
