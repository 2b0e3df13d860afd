// Stand-in for the GX reader SDK (vendor library, not available): the reader's limits.
package com.gg.reader.api.protocol.gx;

public class MsgBaseGetCapabilities extends Message {
    int maxPower;

    public int getMaxPower() {
        return maxPower;
    }
}
