// Stand-in for the GX reader SDK (vendor library, not available): starts an inventory, with optional reads.
package com.gg.reader.api.protocol.gx;

/** Mode 0 runs one round, mode 1 runs until MsgBaseStop; each tag comes back through GClient.onTagEpcLog. */
public class MsgBaseInventoryEpc extends MsgBaseEpc {
    int inventoryMode;
    ParamEpcReadTid readTid;
    ParamEpcReadUserdata readUserdata;
    ParamEpcReadReserved readReserved;
    ParamEpcReadEpc readEpc;

    public void setInventoryMode(int inventoryMode) {
        this.inventoryMode = inventoryMode;
    }

    public void setReadTid(ParamEpcReadTid readTid) {
        this.readTid = readTid;
    }

    public void setReadUserdata(ParamEpcReadUserdata readUserdata) {
        this.readUserdata = readUserdata;
    }

    public void setReadReserved(ParamEpcReadReserved readReserved) {
        this.readReserved = readReserved;
    }

    public void setReadEpc(ParamEpcReadEpc readEpc) {
        this.readEpc = readEpc;
    }
}
