/*
 * Builds the start-inventory command, type 0300, whose payload is one TLV with tag 01.
 */
package com.elmeno.uhf.lib.serialport.bean.message;

import com.elmeno.uhf.lib.serialport.bean.payload.InventoryStartPayload;

public class InventoryStartMessage extends BaseMessage {
    public InventoryStartMessage(String RSSIMode,String roundCnt,String inventoryDelay,String options) {
        cmdTp="0300";
        tagTLV="01";
        // The four arguments go unchanged to the payload builder, and its hex output becomes the
        // value that bean2Msg wraps with the tag and length.
        valueTLV =
                InventoryStartPayload.InventoryStartPayloadBuilder.anInventoryStartPayload()
                        .withRssiMode(RSSIMode)
                        .withRoundCnt(roundCnt)
                        .withInventoryDelay(inventoryDelay)
                        .withOptions(options)
                        .build().valueOfTLV2Bytes();
    }
}
