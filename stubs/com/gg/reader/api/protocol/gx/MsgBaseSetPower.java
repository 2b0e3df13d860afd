// Stand-in for the GX reader SDK (vendor library, not available): sets the power (dBm) per antenna.
package com.gg.reader.api.protocol.gx;

import java.util.Hashtable;

public class MsgBaseSetPower extends Message {
    Hashtable<Integer, Integer> dicPower;

    public void setDicPower(Hashtable<Integer, Integer> dicPower) {
        this.dicPower = dicPower;
    }
}
