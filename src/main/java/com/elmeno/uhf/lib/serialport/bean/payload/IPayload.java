/*
 * Declares the two-way contract every payload class implements: valueOfTLV2Bytes returns the
 * fields as one string, and toBean fills the fields from bytes.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

public interface IPayload {
    
    String valueOfTLV2Bytes();

    /**
     * bytes to object
     */
    void toBean();

}
