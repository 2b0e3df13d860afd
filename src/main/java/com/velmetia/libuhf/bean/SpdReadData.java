package com.velmetia.libuhf.bean;

/** The answer to a read: status 0 success, -1 failure; the data read and its length in bytes. */
public class SpdReadData {
    /**
     * Defaults to 0, which means success by the class comment until setStatus runs; readData
     * defaults to null.
     */
    private int status;
    private byte[] readData;
    private int dataLen;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public byte[] getReadData() {
        return readData;
    }

    public void setReadData(byte[] readData) {
        this.readData = readData;
    }

    public int getDataLen() {
        return dataLen;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }
}
