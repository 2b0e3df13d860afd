/*
 * Holds four tuning values (antenna, cin, clen, cout) as hex text, each taken from one byte of the
 * raw payload starting at the inherited offset tl. toBean fills them from payLoadContent, and
 * valueOfTLV2Bytes joins them back in the same order. The nested builder sets the four strings and
 * the raw content so an instance can be assembled by hand.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

@Deprecated
public class TuningPayload extends AbsPayload {

  String antenna;
  String cin;
  String clen;
  String cout;

  public String getAntenna() {
    return antenna;
  }

  public void setAntenna(String antenna) {
    this.antenna = antenna;
  }

  public String getCin() {
    return cin;
  }

  public void setCin(String cin) {
    this.cin = cin;
  }

  public String getClen() {
    return clen;
  }

  public void setClen(String clen) {
    this.clen = clen;
  }

  public String getCout() {
    return cout;
  }

  public void setCout(String cout) {
    this.cout = cout;
  }

  @Override
  public String valueOfTLV2Bytes() {
    // Concatenates antenna, cin, clen and cout in that order. A null field is appended as the
    // text "null".
    StringBuilder sb = new StringBuilder();
    sb.append(antenna);
    sb.append(cin);
    sb.append(clen);
    sb.append(cout);
    return sb.toString();
  }

  /**
   * Reads the four consecutive bytes at tl, tl + 1, tl + 2 and tl + 3. With tl of 3 that is
   * indexes 3 through 6, so payLoadContent must hold at least tl + 4 bytes or the array access
   * throws. When getTLVs() returns null, every field keeps its previous value.
   */
  @Override
  public void toBean() {
    if (getTLVs() != null) {
      this.antenna = HexUtil.byte2HexString(payLoadContent[tl]);
      this.cin = HexUtil.byte2HexString(payLoadContent[tl + 1]);
      this.clen = HexUtil.byte2HexString(payLoadContent[tl + 2]);
      this.cout = HexUtil.byte2HexString(payLoadContent[tl + 3]);
    }
  }

  public static final class TuningBuilder {

    private String antenna;
    private String cin;
    private String clen;
    private String cout;
    private int tl;
    private byte[] originByte;

    private TuningBuilder() {
    }

    public static TuningBuilder aTuning() {
      return new TuningBuilder();
    }

    public TuningBuilder withOriginByte(byte[] originByte) {
      this.originByte = originByte;
      return this;
    }

    public TuningBuilder withTl(int tl) {
      this.tl = tl;
      return this;
    }

    public TuningBuilder withAntenna(String antenna) {
      this.antenna = antenna;
      return this;
    }

    public TuningBuilder withCin(String cin) {
      this.cin = cin;
      return this;
    }

    public TuningBuilder withClen(String clen) {
      this.clen = clen;
      return this;
    }

    public TuningBuilder withCout(String cout) {
      this.cout = cout;
      return this;
    }

    /**
     * Stores originByte as the payload content and copies the four values as given, null included,
     * so a field left unset in the builder stays null in the payload.
     */
    public TuningPayload build() {
      TuningPayload tuningPayload = new TuningPayload();
      tuningPayload.setPayLoadContent(originByte);
      tuningPayload.setAntenna(antenna);
      tuningPayload.setCin(cin);
      tuningPayload.setClen(clen);
      tuningPayload.setCout(cout);
      return tuningPayload;
    }
  }
}
