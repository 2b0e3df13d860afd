// Stand-in for the GX reader SDK (vendor library, not available): what the tag commands share.
package com.gg.reader.api.protocol.gx;

/** A tag command: the antennas to use (bit 0 is antenna 1), the access password and a tag filter (null: any tag). */
public abstract class MsgBaseEpc extends Message {
    long antennaEnable;
    String hexPassword;
    ParamEpcFilter filter;

    public void setAntennaEnable(long antennaEnable) {
        this.antennaEnable = antennaEnable;
    }

    public void setHexPassword(String hexPassword) {
        this.hexPassword = hexPassword;
    }

    public void setFilter(ParamEpcFilter filter) {
        this.filter = filter;
    }
}
