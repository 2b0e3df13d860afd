/*
 * Reuses the Gen2 tag write payload for GB, adding nothing to it.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gb;

import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagWritePayload;

public class GBTagWritePayload extends Gen2TagWritePayload {
}
