// Stand-in for the GX reader SDK (vendor library, not available): writes a bank of the tags.
package com.gg.reader.api.protocol.gx;

/** Area 0 reserved, 1 EPC, 2 TID, 3 user; start is a word address. */
public class MsgBaseWriteEpc extends MsgBaseEpc {
    int area;
    int start;
    byte[] bwriteData;

    public void setArea(int area) {
        this.area = area;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setBwriteData(byte[] bwriteData) {
        this.bwriteData = bwriteData;
    }
}
