/*
 * Carries a profile and a frequency as hex text taken from the raw payload at offset tl, and joins
 * them back as profile then freq for valueOfTLV2Bytes. The builder sets only these two strings and
 * passes no raw bytes.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class TuningTableDefaultPayload extends AbsPayload {

  String profile;
  String freq;

  public String getProfile() {
    return profile;
  }

  public void setProfile(String profile) {
    this.profile = profile;
  }

  public String getFreq() {
    return freq;
  }

  public void setFreq(String freq) {
    this.freq = freq;
  }

  @Override
  public String valueOfTLV2Bytes() {
    StringBuilder sb = new StringBuilder();
    sb.append(profile);
    sb.append(freq);
    return sb.toString();
  }

  /**
   * The profile is the single byte at tl. The frequency is what subOfOriginByte returns for (tl +
   * 1, 4), which starts right after the profile byte. The whole method is skipped when getTLVs()
   * is null, leaving both fields unchanged.
   */
  @Override
  public void toBean() {
    if (getTLVs() != null) {
      this.profile = HexUtil.byte2HexString(payLoadContent[tl]);
      this.freq = HexUtil.bytes2HexString(subOfOriginByte(tl + 1, 4));
    }
  }


  public static final class TuningTableDefaultPayloadBuilder {

    private String profile;
    private String freq;

    private TuningTableDefaultPayloadBuilder() {
    }

    public static TuningTableDefaultPayloadBuilder aTuningTableDefaultPayload() {
      return new TuningTableDefaultPayloadBuilder();
    }

    public TuningTableDefaultPayloadBuilder withProfile(String profile) {
      this.profile = profile;
      return this;
    }

    public TuningTableDefaultPayloadBuilder withFreq(String freq) {
      this.freq = freq;
      return this;
    }

    public TuningTableDefaultPayload build() {
      TuningTableDefaultPayload tuningTableDefaultPayload = new TuningTableDefaultPayload();
      tuningTableDefaultPayload.setProfile(profile);
      tuningTableDefaultPayload.setFreq(freq);
      return tuningTableDefaultPayload;
    }
  }
}
