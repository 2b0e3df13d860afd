/*
 * Wraps a pRnrRnt byte array and its rtLen length. setValue assigns both, and the getter returns
 * the stored reference itself, not a copy.
 */
package com.daltavel.structures;

import java.util.Arrays;

public class KrReadData {
    private int rtLen;
    private byte[] pRnrRnt;

    public void setValue(int rtLen, byte[] pRnrRnt) {
        this.pRnrRnt = pRnrRnt;
        this.rtLen = rtLen;
    }

    public int getRtLen() {
        return rtLen;
    }

    public void setRtLen(int rtLen) {
        this.rtLen = rtLen;
    }

    public byte[] getpRnrRnt() {
        return pRnrRnt;
    }

    public void setpRnrRnt(byte[] pRnrRnt) {
        this.pRnrRnt = pRnrRnt;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" when pRnrRnt has not been set.
        return "KrReadData{" +
                "rtLen=" + rtLen +
                ", pRnrRnt=" + Arrays.toString(pRnrRnt) +
                '}';
    }
}
