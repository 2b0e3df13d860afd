/*
 * Declares a payload class that has no fields and no methods.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.iso6b;

public class ISO6BTagWritePayload {
}
