/*
 * Reads a profile byte and an entry count byte from the raw payload at offset tl and keeps both as
 * hex text. valueOfTLV2Bytes joins them as profile then numEntries. The builder sets the two
 * strings directly, without raw bytes.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class TuningTableInfoPayload extends AbsPayload {

  String profile;
  String numEntries;

  public String getProfile() {
    return profile;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

  public String getNumEntries() {
    return numEntries;
  }

  public void setNumEntries(String numEntries) {
    this.numEntries = numEntries;
  }

  @Override
  public String valueOfTLV2Bytes() {
    StringBuilder sb = new StringBuilder();
    sb.append(profile);
    sb.append(numEntries);
    return sb.toString();
  }


  /**
   * The two fields are adjacent single bytes at tl and tl + 1, so payLoadContent needs at least tl
   * + 2 bytes. For tl of 0 that means indexes 0 and 1. A null getTLVs() leaves both fields as they
   * were.
   */
  @Override
  public void toBean() {
    if (getTLVs() != null) {
      this.profile = HexUtil.byte2HexString(payLoadContent[tl]);
      this.numEntries = HexUtil.byte2HexString(payLoadContent[tl + 1]);
    }
  }


  public static final class TuningTableInfoPayloadBuilder {

    private String profile;
    private String numEntries;

    private TuningTableInfoPayloadBuilder() {
    }

    public static TuningTableInfoPayloadBuilder aTuningTableInfoPayload() {
      return new TuningTableInfoPayloadBuilder();
    }

    public TuningTableInfoPayloadBuilder withProfile(String profile) {
      this.profile = profile;
      return this;
    }

    public TuningTableInfoPayloadBuilder withNumEntries(String numEntries) {
      this.numEntries = numEntries;
      return this;
    }

    public TuningTableInfoPayload build() {
      TuningTableInfoPayload tuningTableInfoPayload = new TuningTableInfoPayload();
      tuningTableInfoPayload.setProfile(profile);
      tuningTableInfoPayload.setNumEntries(numEntries);
      return tuningTableInfoPayload;
    }
  }
}
