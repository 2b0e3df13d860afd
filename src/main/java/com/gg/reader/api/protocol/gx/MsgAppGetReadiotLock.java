/*
 * Requests lock states with message id 0x81 and an empty payload. ackUnpack reads the reply one
 * unsigned byte at a time, appends each value to lockState in payload order, and then sets return
 * code 0.
 */
package com.gg.reader.api.protocol.gx;

import com.lorrevan.gg.reader.api.utils.BitBuffer;

import java.util.ArrayList;

/**
 * 锁信息查询
 */
public class MsgAppGetReadiotLock extends Message {

    private ArrayList<Integer> lockState;


    public MsgAppGetReadiotLock() {
        // The list is created up front so ackUnpack can append to it without a null check.
        lockState = new ArrayList<>();
        try {
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "0001";
            this.msgType.msgId = (byte) 0x81;
            this.dataLen = 0;
        } catch (Exception ex) {

        }
    }


    public ArrayList<Integer> getLockState() {
        return lockState;
    }

    public void setLockState(ArrayList<Integer> lockState) {
        this.lockState = lockState;
    }

    @Override
    public void pack() {

    }

    @Override
    public void ackUnpack() {
        if (this.cData == null || this.cData.length <= 0) return;
        BitBuffer bb = BitBuffer.wrap(this.cData);
        bb.position(0);
        // one lock state byte per lock
        for (int i = 0; i < this.cData.length; i++) {
            // The loop index only counts bytes and the reads advance through bb, so a 3-byte
            // payload adds 3 entries.
            this.lockState.add(bb.getIntUnsigned(8));
        }
        this.setRtCode((byte) 0);
    }
}
