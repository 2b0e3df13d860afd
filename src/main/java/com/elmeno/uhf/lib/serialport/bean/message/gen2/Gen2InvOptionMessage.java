package com.elmeno.uhf.lib.serialport.bean.message.gen2;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.InventoryStartPayload;

/**
 * Class to send a command to start the inventory process.
 */
public class Gen2InvOptionMessage extends BaseMessage {

    /**
     * Instantiate class with all parameters.
     *
     * @param rssiMode        RSSI mode
     * @param roundCnt        Number of inventory rounds to conduct.
     * @param inventoryDelay  Delay between inventory rounds.
     * @param options         Inventory options
     */
    public Gen2InvOptionMessage(String rssiMode, String roundCnt, String inventoryDelay,
                                String options) {
        // Here the command low byte "03" differs from the tag "01"; subclasses such as the GB
        // inventory message overwrite both after this constructor runs.
        cmdTp = "0203";
        tagTLV = "01";
        valueTLV = InventoryStartPayload.InventoryStartPayloadBuilder.anInventoryStartPayload()
                .withRssiMode(rssiMode).withRoundCnt(roundCnt).withInventoryDelay(inventoryDelay)
                .withOptions(options).build().valueOfTLV2Bytes();
    }
}
