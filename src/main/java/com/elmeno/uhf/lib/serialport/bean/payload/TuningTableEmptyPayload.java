/*
 * Marks a payload with no fields: it parses nothing and serializes to null.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

public class TuningTableEmptyPayload extends AbsPayload {

  @Override
  public String valueOfTLV2Bytes() {
    return null;
  }

  @Override
  public void toBean() {
  }

}
