/*
 * Reuses the Gen2 inventory-option message for ISO 6B. The superclass constructor runs first, and
 * only then are the command type and tag overwritten with 0220 and 20.
 */
package com.elmeno.uhf.lib.serialport.bean.message.iso6b;

import com.elmeno.uhf.lib.serialport.bean.message.gen2.Gen2InvOptionMessage;

public class ISO6BInvOptionMessage extends Gen2InvOptionMessage{
    public ISO6BInvOptionMessage(String rssiMode, String roundCnt, String inventoryDelay, String options ){
        super(rssiMode,roundCnt,inventoryDelay,options);
        cmdTp = "0220";
        tagTLV = "20";
    }
}
