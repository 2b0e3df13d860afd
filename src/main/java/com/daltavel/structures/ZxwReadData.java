/*
 * Pairs an rwData byte array with an rwLen length. setValue takes the length first, then the
 * array, and stores the reference as given. toString prints the whole array even when rwLen is
 * smaller.
 */
package com.daltavel.structures;

import java.util.Arrays;

public class ZxwReadData {
    private byte[] rwData;
    private int rwLen;

    public void setValue(int rwLen,byte[] rwData){
        this.rwData = rwData;
        this.rwLen = rwLen;
    }

    public int getRwLen() {
        return rwLen;
    }

    public void setRwLen(int rwLen) {
        this.rwLen = rwLen;
    }

    public byte[] getRwData() {
        return rwData;
    }

    public void setRwData(byte[] rwData) {
        this.rwData = rwData;
    }

    @Override
    public String toString() {
        return "ZxwReadData{" +
                "rwLen=" + rwLen +
                ", rwData=" + Arrays.toString(rwData) +
                '}';
    }
}
