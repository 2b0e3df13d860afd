package com.elmeno.uhf.lib.serialport.bean.message.gb;

import com.elmeno.uhf.lib.serialport.bean.message.gen2.Gen2InvOptionMessage;

public class GBInvMessage extends Gen2InvOptionMessage {

    public GBInvMessage(String rssiMode, String roundCnt, String inventoryDelay, String options) {
        super(rssiMode, roundCnt, inventoryDelay, options);
        // Reuses the Gen2 inventory payload under the GB command code, whose low byte is its tag
        // as in the other GB messages.
        cmdTp = "0213";
        tagTLV = "13";
    }
}
