// Stand-in for the GX reader SDK (vendor library, not available): reads the Gen2 session.
package com.gg.reader.api.protocol.gx;

public class MsgBaseGetBaseband extends Message {
    int session;

    public int getSession() {
        return session;
    }
}
