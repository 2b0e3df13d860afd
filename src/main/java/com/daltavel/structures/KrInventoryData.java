/*
 * Holds one inventory entry: EPC bytes, an antenna port and a pHandleRn array, with the lengths
 * kept apart from the arrays. setValue takes arrays and lengths interleaved in field order, unlike
 * AuAndReqRt, which puts the lengths first. The ints start at zero and the arrays at null, so
 * toString prints "null" for an array that has not been set.
 */
package com.daltavel.structures;

import java.util.Arrays;

public class KrInventoryData {

    private byte[] epc;
    private int epcLen = 0;
    private int antennaPort = 0;
    private byte[] pHandleRn;
    private int handleRnLen = 0;

    /**
     * Nothing checks epcLen or handleRnLen against the array sizes. For example, a 12-byte epc
     * paired with epcLen 12 is consistent only because the caller passed matching values.
     */
    public void setValue(byte[] epc, int epcLen, int antennaPort, byte[] pHandleRn, int handleRnLen) {
        this.epc = epc;
        this.epcLen = epcLen;
        this.antennaPort = antennaPort;
        this.pHandleRn = pHandleRn;
        this.handleRnLen = handleRnLen;
    }

    public byte[] getEpc() {
        return epc;
    }

    public void setEpc(byte[] epc) {
        this.epc = epc;
    }

    public int getEpcLen() {
        return epcLen;
    }

    public void setEpcLen(int epcLen) {
        this.epcLen = epcLen;
    }

    public int getAntennaPort() {
        return antennaPort;
    }

    public void setAntennaPort(int antennaPort) {
        this.antennaPort = antennaPort;
    }

    public byte[] getpHandleRn() {
        return pHandleRn;
    }

    public void setpHandleRn(byte[] pHandleRn) {
        this.pHandleRn = pHandleRn;
    }

    public int getHandleRnLen() {
        return handleRnLen;
    }

    public void setHandleRnLen(int handleRnLen) {
        this.handleRnLen = handleRnLen;
    }

    @Override
    public String toString() {
        return "KrInventoryData{" +
                "epc=" + Arrays.toString(epc) +
                ", epcLen=" + epcLen +
                ", antennaPort=" + antennaPort +
                ", pHandleRn=" + Arrays.toString(pHandleRn) +
                ", handleRnLen=" + handleRnLen +
                '}';
    }
}
