// Stand-in for the GX reader SDK (vendor library, not available): locks or unlocks an area of the tags.
package com.gg.reader.api.protocol.gx;

/** Area 0 kill password, 1 access password, 2 EPC, 3 TID, 4 user; mode 0 unlock, 1 lock, 2 permanent unlock, 3 permanent lock. */
public class MsgBaseLockEpc extends MsgBaseEpc {
    int area;
    int mode;

    public void setArea(int area) {
        this.area = area;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
