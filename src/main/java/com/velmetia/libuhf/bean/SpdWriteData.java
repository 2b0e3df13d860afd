package com.velmetia.libuhf.bean;

/** The answer to a write, lock or kill: status 0 success, otherwise the failure code. */
public class SpdWriteData {
    /**
     * Defaults to 0, which reads as success until setStatus runs.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
