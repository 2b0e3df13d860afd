// Stand-in for the GX reader SDK (vendor library, not available): sets the Gen2 session and inventoried flag.
package com.gg.reader.api.protocol.gx;

public class MsgBaseSetBaseband extends Message {
    int session;
    int inventoryFlag;

    public void setSession(int session) {
        this.session = session;
    }

    public void setInventoryFlag(int inventoryFlag) {
        this.inventoryFlag = inventoryFlag;
    }
}
