// Stand-in for the GX reader SDK (vendor library, not available): reads the power (dBm) per antenna.
package com.gg.reader.api.protocol.gx;

import java.util.Hashtable;

public class MsgBaseGetPower extends Message {
    Hashtable<Integer, Integer> dicPower;

    public Hashtable<Integer, Integer> getDicPower() {
        return dicPower;
    }

    @Override
    public String toString() {
        return "MsgBaseGetPower{dicPower=" + dicPower + "}";
    }
}
