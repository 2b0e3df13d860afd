/*
 * Reuses the Gen2 inventory option payload for GB, adding no fields or behavior.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gb;

import com.elmeno.uhf.lib.serialport.bean.payload.gen2.Gen2InvOptionPayload;

public class GBInvPayload extends Gen2InvOptionPayload {
}
