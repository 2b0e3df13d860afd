/*
 * Sends a lock command with message id 0x80. pack writes cabinet number, lock number and delay as
 * one byte each, in that order, into cData. The setters therefore have to be called before pack.
 * ackUnpack takes a one-byte reply as the return code and, for 0x00 or 0x01, also sets a text
 * message.
 */
package com.gg.reader.api.protocol.gx;

import com.lorrevan.gg.reader.api.utils.BitBuffer;

import java.util.Hashtable;

public class MsgAppSetReadiotLock extends Message {

    private int cabinetNo;

    private int lockNo;

    private int delay;


    public MsgAppSetReadiotLock() {
        try {
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "0001";
            this.msgType.msgId = (byte) 0x80;
            this.dataLen = 0;
        } catch (Exception ex) {
        }
    }

    public int getCabinetNo() {
        return cabinetNo;
    }

    public void setCabinetNo(int cabinetNo) {
        this.cabinetNo = cabinetNo;
    }

    public int getLockNo() {
        return lockNo;
    }

    public void setLockNo(int lockNo) {
        this.lockNo = lockNo;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    @Override
    public void pack() {
        BitBuffer bb = BitBuffer.allocateDynamic();

        // Each field is 8 bits wide, so values from 0 to 255 fit. For example, cabinet 2, lock 5
        // and delay 10 give the payload bytes 2, 5, 10.
        bb.putInt(this.cabinetNo ,8);
        bb.putInt(this.lockNo ,8);
        bb.putInt(this.delay ,8);

        this.cData = bb.asByteArray();
        this.dataLen = this.cData.length;
    }

    @Override
    public void ackUnpack() {
        Hashtable<Byte, String> htbCMDToMsg =
                new Hashtable<Byte, String>() {{
                    put((byte) 0x00, "Success.");
                    put((byte) 0x01, "Set Fail.");

                }};

        // A reply of any other length leaves both the return code and the message unchanged.
        if (cData != null && cData.length == 1) {
            this.setRtCode(cData[0]);
            // A code other than 0x00 or 0x01 still sets the return code but leaves the message
            // unchanged.
            if (htbCMDToMsg.containsKey(cData[0])) {
                this.setRtMsg(htbCMDToMsg.get(cData[0]));
            }
        }
    }
}
