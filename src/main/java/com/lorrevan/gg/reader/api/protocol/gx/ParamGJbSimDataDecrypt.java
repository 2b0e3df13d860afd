/*
 * Builds a payload by decoding the tid hex string to bytes and appending the decoded decryptData
 * bytes directly after it.
 */
package com.lorrevan.gg.reader.api.protocol.gx;

import com.lorrevan.gg.reader.api.utils.BitBuffer;
import com.lorrevan.gg.reader.api.utils.HexUtils;

public class ParamGJbSimDataDecrypt extends Parameter {

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getDecryptData() {
        return decryptData;
    }

    public void setDecryptData(String decryptData) {
        this.decryptData = decryptData;
    }

    private  String tid;
    private  String decryptData;

    @Override
    public byte[] toBytes() {

        BitBuffer buffer = BitBuffer.allocateDynamic();
        // The tid comes first and the data follows with no separator or length field between them,
        // so both strings must be set.
        buffer.put(HexUtils.hexString2Bytes(tid));
        buffer.put(HexUtils.hexString2Bytes(decryptData));
        return buffer.asByteArray();
    }
}
