// Stand-in for the GX reader SDK (vendor library, not available): selects the frequency region by index.
package com.gg.reader.api.protocol.gx;

public class MsgBaseSetFreqRange extends Message {
    int freqRangeIndex;

    public void setFreqRangeIndex(int freqRangeIndex) {
        this.freqRangeIndex = freqRangeIndex;
    }
}
