/*
 * Reuses InventoryStartPayload unchanged under a Gen2 name, adding no members.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2;

import com.elmeno.uhf.lib.serialport.bean.payload.InventoryStartPayload;

public class Gen2InvOptionPayload extends InventoryStartPayload {
}
