// Stand-in for the GX reader SDK (vendor library, not available): reads automatic dormancy.
package com.gg.reader.api.protocol.gx;

public class MsgBaseGetAutoDormancy extends Message {
    int freeTime;
    int readTime;

    public int getFreeTime() {
        return freeTime;
    }

    public int getReadTime() {
        return readTime;
    }
}
