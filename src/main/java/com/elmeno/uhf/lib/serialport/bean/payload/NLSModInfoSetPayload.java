/*
 * Reuses NLSModInfoGetPayload unchanged, so it parses and prints with the same len and sn layout.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

public class NLSModInfoSetPayload extends NLSModInfoGetPayload {
}
