// Stand-in for the GX reader SDK (vendor library, not available): sets automatic dormancy (times in units of 10 ms).
package com.gg.reader.api.protocol.gx;

public class MsgBaseSetAutoDormancy extends Message {
    int onOff;
    int freeTime;
    int readTime;

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public void setFreeTime(int freeTime) {
        this.freeTime = freeTime;
    }

    public void setReadTime(int readTime) {
        this.readTime = readTime;
    }
}
