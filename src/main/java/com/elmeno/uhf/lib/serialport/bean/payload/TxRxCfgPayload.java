/*
 * Holds transmit and receive settings (txOutputLevel, rxSensitivity, usedAntenna,
 * alternateAntennaInterval and rfu) as hex text. toBean fills them from the raw payload starting
 * at the inherited offset tl, and valueOfTLV2Bytes joins them back in the same order. The builder
 * carries the raw bytes and the five values so an instance can be assembled directly.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class TxRxCfgPayload extends AbsPayload {

  String txOutputLevel;
  String rxSensitivity;
  String usedAntenna;
  String alternateAntennaInterval;
  String rfu;


  public String getTxOutputLevel() {
    return txOutputLevel;
  }

  public void setTxOutputLevel(String txOutputLevel) {
    this.txOutputLevel = txOutputLevel;
  }

  public String getRxSensitivity() {
    return rxSensitivity;
  }

  public void setRxSensitivity(String rxSensitivity) {
    this.rxSensitivity = rxSensitivity;
  }

  public String getUsedAntenna() {
    return usedAntenna;
  }

  public void setUsedAntenna(String usedAntenna) {
    this.usedAntenna = usedAntenna;
  }

  public String getAlternateAntennaInterval() {
    return alternateAntennaInterval;
  }

  public void setAlternateAntennaInterval(String alternateAntennaInterval) {
    this.alternateAntennaInterval = alternateAntennaInterval;
  }

  public String getRfu() {
    return rfu;
  }

  public void setRfu(String rfu) {
    this.rfu = rfu;
  }

  /**
   * A null field turns into the text "null". Keep this order matched with the read order in
   * toBean.
   */
  @Override
  public String valueOfTLV2Bytes() {
    StringBuilder sb = new StringBuilder();
    sb.append(txOutputLevel);
    sb.append(rxSensitivity);
    sb.append(usedAntenna);
    sb.append(alternateAntennaInterval);
    sb.append(rfu);
    return sb.toString();
  }

  /**
   * Layout after tl: one byte each at tl, tl + 1 and tl + 2, then the interval from
   * subOfOriginByte(tl + 3, 2), then rfu at tl + 5, just past those two bytes. With tl of 4 the
   * reads reach index 9, so payLoadContent needs at least tl + 6 bytes. Nothing is read when
   * getTLVs() is null.
   */
  @Override
  public void toBean() {
    if (getTLVs() != null) {
      this.txOutputLevel = HexUtil.byte2HexString(payLoadContent[tl]);
      this.rxSensitivity = HexUtil.byte2HexString(payLoadContent[tl + 1]);
      this.usedAntenna = HexUtil.byte2HexString(payLoadContent[tl + 2]);
      this.alternateAntennaInterval = HexUtil.bytes2HexString(subOfOriginByte(tl + 3, 2));
      this.rfu = HexUtil.byte2HexString(payLoadContent[tl + 5]);
    }
  }

  public static final class TxRxCfgBuilder {

    private int tl;
    private String txOutputLevel;
    private String rxSensitivity;
    private String usedAntenna;
    private String alternateAntennaInterval;
    private String rfu;
    private byte[] originByte;

    private TxRxCfgBuilder() {
    }

    public static TxRxCfgBuilder aTxRxCfg() {
      return new TxRxCfgBuilder();
    }

    public TxRxCfgBuilder withOriginByte(byte[] originByte) {
      this.originByte = originByte;
      return this;
    }

    public TxRxCfgBuilder withTl(int tl) {
      this.tl = tl;
      return this;
    }

    public TxRxCfgBuilder withTxOutputLevel(String txOutputLevel) {
      this.txOutputLevel = txOutputLevel;
      return this;
    }

    public TxRxCfgBuilder withRxSensitivity(String rxSensitivity) {
      this.rxSensitivity = rxSensitivity;
      return this;
    }

    public TxRxCfgBuilder withUsedAntenna(String usedAntenna) {
      this.usedAntenna = usedAntenna;
      return this;
    }

    public TxRxCfgBuilder withAlternateAntennaInterval(String alternateAntennaInterval) {
      this.alternateAntennaInterval = alternateAntennaInterval;
      return this;
    }

    public TxRxCfgBuilder withRfu(String rfu) {
      this.rfu = rfu;
      return this;
    }

    /**
     * Raw bytes are stored through setPayLoadContent alongside the five string values. The values
     * are copied as given, with null included.
     */
    public TxRxCfgPayload build() {
      TxRxCfgPayload txRxCfgPayload = new TxRxCfgPayload();
      txRxCfgPayload.setPayLoadContent(originByte);
      txRxCfgPayload.setTxOutputLevel(txOutputLevel);
      txRxCfgPayload.setRxSensitivity(rxSensitivity);
      txRxCfgPayload.setUsedAntenna(usedAntenna);
      txRxCfgPayload.setAlternateAntennaInterval(alternateAntennaInterval);
      txRxCfgPayload.setRfu(rfu);
      return txRxCfgPayload;
    }
  }
}
