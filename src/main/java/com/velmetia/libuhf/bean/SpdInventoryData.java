package com.velmetia.libuhf.bean;

import com.velmetia.libuhf.utils.DataConversionUtils;

/**
 * One tag seen by an inventory: TID and EPC as hex strings, RSSI as text, and what the module adds
 * (bid, NXP U8 TID, frequency in kHz, PC word, read count).
 */
public class SpdInventoryData {
    private String tid;
    private String epc;
    private String rssi;
    private String bid;
    private String u8Tid;
    private int frequency;
    private byte[] pc;
    private int readCnt;

    /**
     * bid, u8Tid and pc stay null, and frequency and readCnt stay 0, until their setters run.
     */
    public SpdInventoryData(String tid, String epc, String rssi) {
        this.tid = tid;
        this.epc = epc;
        this.rssi = rssi;
    }

    public SpdInventoryData(String tid, String epc, String rssi, String bid) {
        this(tid, epc, rssi);
        this.bid = bid;
    }

    public String getTid() {
        return tid;
    }

    public String getEpc() {
        return epc;
    }

    public void setEpc(String epc) {
        this.epc = epc;
    }

    public String getRssi() {
        return rssi;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setU8Tid(String u8Tid) {
        this.u8Tid = u8Tid;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * Stores the array reference it is given, so later changes by the caller show up in toString.
     */
    public void setPc(byte[] pc) {
        this.pc = pc;
    }

    public void setReadCnt(int readCnt) {
        this.readCnt = readCnt;
    }

    @Override
    public String toString() {
        // A null pc prints as an empty string, since byteArrayToString maps null to "".
        return "SpdInventoryData{tid=" + tid + ", epc=" + epc + ", rssi=" + rssi + ", bid=" + bid + ", u8Tid=" + u8Tid
                + ", frequency=" + frequency + ", pc=" + DataConversionUtils.byteArrayToString(pc) + ", readCnt=" + readCnt + "}";
    }
}
