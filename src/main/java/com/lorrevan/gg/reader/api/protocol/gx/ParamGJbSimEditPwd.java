/*
 * Builds a payload by decoding the old manager password and then the new one from hex strings and
 * concatenating the bytes.
 */
package com.lorrevan.gg.reader.api.protocol.gx;

import com.lorrevan.gg.reader.api.utils.BitBuffer;
import com.lorrevan.gg.reader.api.utils.HexUtils;

public class ParamGJbSimEditPwd extends Parameter {

    public String getOldManagerPwd() {
        return oldManagerPwd;
    }

    public void setOldManagerPwd(String oldManagerPwd) {
        this.oldManagerPwd = oldManagerPwd;
    }

    public String getNewManagerPwd() {
        return newManagerPwd;
    }

    public void setNewManagerPwd(String newManagerPwd) {
        this.newManagerPwd = newManagerPwd;
    }

    private String oldManagerPwd;
    private String newManagerPwd;


    @Override
    public byte[] toBytes() {
        BitBuffer buffer = BitBuffer.allocateDynamic();
        // The order is fixed at old then new, with no separator; swapping the two setters swaps
        // their meaning on the wire.
        buffer.put(HexUtils.hexString2Bytes(oldManagerPwd));
        buffer.put(HexUtils.hexString2Bytes(newManagerPwd));
        return buffer.asByteArray();
    }
}
