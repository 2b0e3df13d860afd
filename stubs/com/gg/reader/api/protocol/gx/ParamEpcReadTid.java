// Stand-in for the GX reader SDK (vendor library, not available): reads the TID along with each tag.
package com.gg.reader.api.protocol.gx;

/** len words of the TID from word 0; mode 0 is the fixed length. */
public class ParamEpcReadTid extends ParamEpcRead {
    int mode;

    public void setMode(int mode) {
        this.mode = mode;
    }
}
