// Stand-in for the GX reader SDK (vendor library, not available): reads the frequency region index.
package com.gg.reader.api.protocol.gx;

public class MsgBaseGetFreqRange extends Message {
    int freqRangeIndex;

    public int getFreqRangeIndex() {
        return freqRangeIndex;
    }

    @Override
    public String toString() {
        return "MsgBaseGetFreqRange{freqRangeIndex=" + freqRangeIndex + "}";
    }
}
