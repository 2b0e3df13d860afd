// Stand-in for the GX reader SDK (vendor library, not available): one tag report of an inventory.
package com.gg.reader.api.protocol.gx;

/**
 * The tag's EPC (hex and bytes) and RSSI, and the banks read along with it (null when not asked for).
 * Result 0: every read asked for succeeded; otherwise the reads are all null.
 */
public class LogBaseEpcInfo {
    int result;
    String epc;
    String tid;
    int rssi;
    byte[] bEpc;
    byte[] bEpcData;
    byte[] bTid;
    byte[] bUser;
    byte[] bRes;

    public int getResult() {
        return result;
    }

    public String getEpc() {
        return epc;
    }

    public String getTid() {
        return tid;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getbEpc() {
        return bEpc;
    }

    public byte[] getbEpcData() {
        return bEpcData;
    }

    public byte[] getbTid() {
        return bTid;
    }

    public byte[] getbUser() {
        return bUser;
    }

    public byte[] getbRes() {
        return bRes;
    }

    @Override
    public String toString() {
        return "LogBaseEpcInfo{result=" + result + ", epc=" + epc + ", tid=" + tid + ", rssi=" + rssi + "}";
    }
}
