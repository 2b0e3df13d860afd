/*
 * Base for setting messages. Subclasses fill tag and value, and get or set writes command type
 * 0100 or 0101 into cmdTp before serializing; the last call wins.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;

public abstract class BaseSetting extends BaseMessage implements ISetting{
    protected final String GET_CMD = "0100";
    protected final String SET_CMD = "0101";

    public String get(){
        cmdTp = GET_CMD;
        return this.bean2Msg();
    }
    public String set(){
        cmdTp = SET_CMD;
        return this.bean2Msg();
    }
}
