/*
 * A payload with no fields: it serializes to null and parses nothing.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

public class InventoryStopPayload extends AbsPayload {

    @Override
    public String valueOfTLV2Bytes() {
        return null;
    }

    @Override
    public void toBean() {

    }

}
