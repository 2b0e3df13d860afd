// Stand-in for the GX reader SDK (vendor library, not available): a message's category bits and id.
package com.gg.reader.api.protocol.gx;

public class MsgType {
    public String mt_8_11;
    public byte msgId;
}
