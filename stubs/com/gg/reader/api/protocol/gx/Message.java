// Stand-in for the GX reader SDK's message base (vendor library, not available).
package com.gg.reader.api.protocol.gx;

/**
 * A command to the reader and its reply: pack() encodes the request into cData, ackUnpack() decodes a
 * reply from cData. The return code is -1 until a reply sets it (0 is success).
 */
public abstract class Message {
    public MsgType msgType;
    public int dataLen;
    public byte[] cData;
    private int rtCode = -1;
    private String rtMsg;

    public void pack() {
    }

    public void ackPack() {
    }

    public void ackUnpack() {
    }

    public int getRtCode() {
        return rtCode;
    }

    public void setRtCode(byte rtCode) {
        this.rtCode = rtCode;
    }

    public String getRtMsg() {
        return rtMsg;
    }

    public void setRtMsg(String rtMsg) {
        this.rtMsg = rtMsg;
    }
}
