/*
 * Reads fields out of a received frame stored with setOriginByte. Bytes 0-1 are the head, 2-3 the
 * flow id, 4-5 the status, 8-9 the payload length, and the payload starts at byte 10. Each getter
 * returns null, or -1 for the length, when the frame is too short.
 */
package com.elmeno.uhf.lib.serialport.bean.message;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Message extends BaseMessage {
    private static final String TAG = "Message";

    //byte[8]-byte[9]为负载长度L，负载从byte[10]开始
    public byte[] getPayLoadFromOriginByte() {
        Log.i(TAG, String.format("getPayload originByte:%s", getOriginByte() == null ? "null" : HexUtil.bytes2HexString(getOriginByte())));
        if (getOriginByte() == null || getOriginByte().length <= 9) {
            return null;
        }
        int payLoadLen = HexUtil.bytes2int(subOfOriginByte(8, 2));
        System.out.println(String.format("payLoadLen:%d", payLoadLen));

        // For example, length bytes that give 4 need at least 14 bytes, and a shorter frame yields
        // null instead of a partial payload.
        if (getOriginByte().length >= 10 + payLoadLen) {
            return subOfOriginByte(10, payLoadLen);
        } else
            return null;
    }

    public byte[] getStatusCode() {

        // Requires at least six bytes so that both status bytes exist.
        if (getOriginByte() == null || getOriginByte().length <= 5) {
            return null;
        }
        return subOfOriginByte(4, 2);
    }

    public byte[] getHead() {
        if (getOriginByte() == null || getOriginByte().length <= 1) {
            return null;
        }
        return subOfOriginByte(0, 2);
    }

    public byte[] getIDFlow() {
        if (getOriginByte() == null || getOriginByte().length <= 3) {
            return null;
        }
        return subOfOriginByte(2, 2);
    }

    public int getContentLen() {
        if (getOriginByte() == null || getOriginByte().length <= 9) {
            return -1;
        }
        return HexUtil.bytes2int(subOfOriginByte(8, 2));
    }


}
