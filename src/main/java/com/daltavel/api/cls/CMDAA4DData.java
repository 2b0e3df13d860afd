/*
 * Plain mutable holder: a 16-int array, 12 initially null SELData slots, plus scalar fields.
 */
package com.daltavel.api.cls;

public class CMDAA4DData {
    public int[] ants = new int[16];
    public int antlen;
    public short pow;
    public int  selcnt;
    public short RFU;
    public int RFU2;
    public SELData seldataary[] = new SELData[12];
    public short selconfig1;
    public short selconfig2;
}
