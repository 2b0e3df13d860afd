/*
 * Holds a version byte array, a chunk size and a firmware length. setValue writes chunkSize and
 * version together, and getters read them back. firmwareLen has only a setter and appears only in
 * toString.
 */
package com.daltavel.structures;

import java.util.Arrays;

public class UpdateParam {

    private byte[] version;
    private int chunkSize;

    private int firmwareLen;

    public void setFirmwareLen(int len){
        this.firmwareLen = len;
    }

    public int getChunkSize()
    {
        return this.chunkSize;
    }

    public byte[] getVersion()
    {
        return this.version;
    }
    public void setValue(int chunkSize,byte[] version){
        this.chunkSize = chunkSize;
        this.version = version;

    }

    @Override
    public String toString() {
        return "UpdateParam{" +
                "version=" + Arrays.toString(version) +
                ", chunkSize=" + chunkSize +
                ", firmwareLen=" + firmwareLen +
                '}';
    }
}
