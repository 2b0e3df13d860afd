/*
 * Pairs a handle byte array with a separately stored length. setValue sets both, and toString
 * prints the whole array regardless of handleLen.
 */
package com.daltavel.structures;

import java.util.Arrays;

public class KrHandleData {
    private int handleLen;
    private byte[] pHandle;

    /**
     * Stores the array reference as given, so later writes to the caller's array show through
     * getpHandle.
     */
    public void setValue(int handleLen, byte[] pHandle) {
        this.pHandle = pHandle;
        this.handleLen = handleLen;
    }

    public int getHandleLen() {
        return handleLen;
    }

    public void setHandleLen(int handleLen) {
        this.handleLen = handleLen;
    }

    public byte[] getpHandle() {
        return pHandle;
    }

    public void setpHandle(byte[] pHandle) {
        this.pHandle = pHandle;
    }

    @Override
    public String toString() {
        return "KrHandleData{" +
                "handleLen=" + handleLen +
                ", pHandle=" + Arrays.toString(pHandle) +
                '}';
    }
}
