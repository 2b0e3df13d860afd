/*
 * Plain holder of select-command fields whose data buffer starts as a 32-byte array.
 */
package com.daltavel.api.cls;

public class SELData {
    public byte selaction;
    public byte seltarget;
    public byte selbank;
    public int seladdr;
    public byte selbitslen;
    public byte seltruction;
    public byte[] seldatas;

    public SELData() {
        this.seldatas = new byte[32];
    }
}
