/*
 * Builds a command of type 0302 with an empty payload.
 */
package com.elmeno.uhf.lib.serialport.bean.message;

public class InventoryTransDataMessage extends BaseMessage {
    public InventoryTransDataMessage() {
        cmdTp="0302";
    }
}
