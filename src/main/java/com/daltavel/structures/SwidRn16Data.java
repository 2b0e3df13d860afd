/*
 * Pairs two byte arrays with counts: pRn16 with rn6Len, and pErrs with errsNum. setValue takes
 * both counts first and then both arrays, and stores the references. toString prints each array in
 * full whatever the counts say.
 */
package com.daltavel.structures;

import java.util.Arrays;

public class SwidRn16Data {

    private byte[] pRn16;
    private int rn6Len;
    private byte[] pErrs;
    private int errsNum;

    /**
     * The counts are stored as passed. A 10-byte pErrs with errsNum 3 keeps both values unchanged,
     * and nothing trims or checks the array.
     */
    public void setValue(int rn6Len, int errsNum, byte[] pRn16, byte[] pErrs){
        this.pRn16 = pRn16;
        this.rn6Len = rn6Len;
        this.pErrs = pErrs;
        this.errsNum = errsNum;
    }

    public byte[] getpRn16() {
        return pRn16;
    }

    public void setpRn16(byte[] pRn16) {
        this.pRn16 = pRn16;
    }

    public int getRn6Len() {
        return rn6Len;
    }

    public void setRn6Len(int rn6Len) {
        this.rn6Len = rn6Len;
    }

    public byte[] getpErrs() {
        return pErrs;
    }

    public void setpErrs(byte[] pErrs) {
        this.pErrs = pErrs;
    }

    public int getErrsNum() {
        return errsNum;
    }

    public void setErrsNum(int errsNum) {
        this.errsNum = errsNum;
    }

    @Override
    public String toString() {
        return "SwidRn16Data{" +
                "pRn16=" + Arrays.toString(pRn16) +
                ", rn6Len=" + rn6Len +
                ", pErrs=" + Arrays.toString(pErrs) +
                ", errsNum=" + errsNum +
                '}';
    }
}
