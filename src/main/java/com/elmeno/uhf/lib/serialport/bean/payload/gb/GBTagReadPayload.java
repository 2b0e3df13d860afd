/*
 * Reuses the Gen2 tag read payload for GB, adding nothing to it.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gb;

import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagReadPayload;

public class GBTagReadPayload extends Gen2TagReadPayload {
}
