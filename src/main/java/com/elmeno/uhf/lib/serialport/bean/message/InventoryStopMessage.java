/*
 * Builds the stop-inventory command, type 0301, carrying no payload.
 */
package com.elmeno.uhf.lib.serialport.bean.message;

public class InventoryStopMessage extends BaseMessage {
    public InventoryStopMessage() {
        cmdTp="0301";
    }

}
