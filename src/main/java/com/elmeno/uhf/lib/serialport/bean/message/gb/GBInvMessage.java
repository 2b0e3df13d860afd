package com.elmeno.uhf.lib.serialport.bean.message.gb;

import com.elmeno.uhf.lib.serialport.bean.message.gen2.Gen2InvOptionMessage;

public class GBInvMessage extends Gen2InvOptionMessage {

    public GBInvMessage(String rssiMode, String roundCnt, String inventoryDelay, String options) {
        super(rssiMode, roundCnt, inventoryDelay, options);
        // Reuses the Gen2 inventory payload but switches to the GB command code and sends an empty
        // TLV tag in place of "01".
        cmdTp = "0213";
        tagTLV = "";
    }
}
