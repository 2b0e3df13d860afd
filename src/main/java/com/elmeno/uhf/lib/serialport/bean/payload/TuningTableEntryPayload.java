/*
 * Parses one tuning table row from the raw payload into seven hex strings: entry, freq,
 * applyCapValues, cIn, cLen, cOut and IQ. toBean reads them from back-to-back offsets after tl,
 * and valueOfTLV2Bytes joins them in that same order. The builder yields a populated instance
 * without any raw bytes.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class TuningTableEntryPayload extends AbsPayload {

  String entry;
  String freq;
  String applyCapValues;
  String cIn;
  String cLen;
  String cOut;
  String IQ;

  /**
   * A null field is appended as the text "null". The order here must stay in step with the read
   * order in toBean.
   */
  @Override
  public String valueOfTLV2Bytes() {
    StringBuilder sb = new StringBuilder();
    sb.append(entry);
    sb.append(freq);
    sb.append(applyCapValues);
    sb.append(cIn);
    sb.append(cLen);
    sb.append(cOut);
    sb.append(IQ);
    return sb.toString();
  }

  /**
   * Each offset is the previous one plus the previous count (1 + 4 = 5, 5 + 2 = 7, and so on up to
   * 13), so the fields sit back to back: entry at tl, then (tl + 1, 4), (tl + 5, 2), (tl + 7, 2),
   * (tl + 9, 2), (tl + 11, 2) and (tl + 13, 8). With tl of 2 the row spans indexes 2 through 22.
   * Changing any one count means shifting every later offset. Nothing is read when getTLVs() is
   * null.
   */
  @Override
  public void toBean() {
    if (getTLVs() != null) {
      entry = HexUtil.byte2HexString(payLoadContent[tl]);
      freq = HexUtil.bytes2HexString(subOfOriginByte(tl + 1, 4));
      applyCapValues = HexUtil.bytes2HexString(subOfOriginByte(tl + 5, 2));
      cIn = HexUtil.bytes2HexString(subOfOriginByte(tl + 7, 2));
      cLen = HexUtil.bytes2HexString(subOfOriginByte(tl + 9, 2));
      cOut = HexUtil.bytes2HexString(subOfOriginByte(tl + 11, 2));
      IQ = HexUtil.bytes2HexString(subOfOriginByte(tl + 13, 8));
    }
  }

  public String getEntry() {
    return entry;
  }

  public void setEntry(String entry) {
    this.entry = entry;
  }

  public String getFreq() {
    return freq;
  }

  public void setFreq(String freq) {
    this.freq = freq;
  }

  public String getApplyCapValues() {
    return applyCapValues;
  }

  public void setApplyCapValues(String applyCapValues) {
    this.applyCapValues = applyCapValues;
  }

  public String getcIn() {
    return cIn;
  }

  public void setcIn(String cIn) {
    this.cIn = cIn;
  }

  public String getcLen() {
    return cLen;
  }

  public void setcLen(String cLen) {
    this.cLen = cLen;
  }

  public String getcOut() {
    return cOut;
  }

  public void setcOut(String cOut) {
    this.cOut = cOut;
  }

  public String getIQ() {
    return IQ;
  }

  public void setIQ(String IQ) {
    this.IQ = IQ;
  }


  public static final class TuningTableEntryPayloadBuilder {

    private String entry;
    private String freq;
    private String applyCapValues;
    private String cIn;
    private String cLen;
    private String cOut;
    private String IQ;

    private TuningTableEntryPayloadBuilder() {
    }

    public static TuningTableEntryPayloadBuilder aTuningTableEntryPayload() {
      return new TuningTableEntryPayloadBuilder();
    }

    public TuningTableEntryPayloadBuilder withEntry(String entry) {
      this.entry = entry;
      return this;
    }

    public TuningTableEntryPayloadBuilder withFreq(String freq) {
      this.freq = freq;
      return this;
    }

    public TuningTableEntryPayloadBuilder withApplyCapValues(String applyCapValues) {
      this.applyCapValues = applyCapValues;
      return this;
    }

    public TuningTableEntryPayloadBuilder withCIn(String cIn) {
      this.cIn = cIn;
      return this;
    }

    public TuningTableEntryPayloadBuilder withCLen(String cLen) {
      this.cLen = cLen;
      return this;
    }

    public TuningTableEntryPayloadBuilder withCOut(String cOut) {
      this.cOut = cOut;
      return this;
    }

    public TuningTableEntryPayloadBuilder withIQ(String IQ) {
      this.IQ = IQ;
      return this;
    }

    /**
     * cIn, cLen and cOut are written straight into the package-private fields rather than through
     * their setters, which the nested class is allowed to do. The result is the same as calling
     * setcIn, setcLen and setcOut.
     */
    public TuningTableEntryPayload build() {
      TuningTableEntryPayload tuningTableEntryPayload = new TuningTableEntryPayload();
      tuningTableEntryPayload.setEntry(entry);
      tuningTableEntryPayload.setFreq(freq);
      tuningTableEntryPayload.setApplyCapValues(applyCapValues);
      tuningTableEntryPayload.setIQ(IQ);
      tuningTableEntryPayload.cLen = this.cLen;
      tuningTableEntryPayload.cOut = this.cOut;
      tuningTableEntryPayload.cIn = this.cIn;
      return tuningTableEntryPayload;
    }
  }
}
