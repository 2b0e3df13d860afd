// Stand-in for the GX reader SDK (vendor library, not available): what the read parameters share.
package com.gg.reader.api.protocol.gx;

/** Words to read along with each tag of an inventory: from word start, len words. */
public abstract class ParamEpcRead {
    int start;
    int len;

    public void setStart(int start) {
        this.start = start;
    }

    public void setLen(int len) {
        this.len = len;
    }
}
