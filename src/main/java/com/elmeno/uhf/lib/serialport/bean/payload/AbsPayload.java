/*
 * Base for payloads kept as raw tag-length-value bytes. getTLVs reads the first length and decides
 * between one and two length bytes. It then returns the whole content as one record, or splits it
 * into several records whose sizes must add up to the content length, and otherwise returns null.
 * Subclasses call getTLVs in toBean before reading fields at offsets counted from tl, because
 * getTLVs may raise tl from 2 to 3.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.util.ArrayList;

public abstract class AbsPayload implements IPayload {

    private String TAG = "MainActivity";

    /**
     * type and length 占位字节;<br>
     *
     * */
    protected int tl = 2;

    /**
     * payLoad中可能有多个子TL信息，长度用一个字节表示;<br>
     * 长度需两个字节表示时:<br>
     * 1.长度字节最高位设置为0；
     * 2.其后为两个长度字节；
     * 3.占位字节数需要设置为3；
     * */
    protected byte[] payLoadContent;

    public void setPayLoadContent(byte[] payLoadContent) {
        this.payLoadContent = payLoadContent;
    }


    /**
     * 获取payLoad中所有的TLV
     * */
    protected ArrayList<byte[]> getTLVs() {

        // Null or too-short content, and lengths that do not add up, all fall through to the
        // failure log and a null result.
        if (this.payLoadContent != null) {
            Log.i(TAG, "getTLVs: " + String.format("plContent:%s",  HexUtil.bytes2HexString(payLoadContent)));
            if (this.payLoadContent.length > tl) {

                // Byte 1 is the first length byte, and HexUtil.lOfTLVIs2 decides from it whether
                // the length spans two bytes.
                boolean lOfTLVIs2 = HexUtil.lOfTLVIs2(this.subOfOriginByte(1, 1)[0]);

                byte[] valueLenB;
                if (lOfTLVIs2) {
                    valueLenB = this.subOfOriginByte(1, 2);
                } else {
                    valueLenB = this.subOfOriginByte(1, 1);
                }


                if (lOfTLVIs2) {
                    // tl stays 3 on this object from here on, and the subclass toBean offsets
                    // shift by one with it.
                    tl = 3;
                    // Clears the flag bit in the copy only, because subOfOriginByte returns a new
                    // array and payLoadContent keeps its original bytes.
                    valueLenB[0] = HexUtil.setHighestBit0(valueLenB[0]);
                }

                int valueLenD = HexUtil.bytes2int(valueLenB);


                Log.i(TAG, String.format("payLoadContent.length:%s,valueLenD + tl : %d,valueLenD:%d,valueLenB:%s", this.payLoadContent.length, valueLenD + tl, valueLenD, HexUtil.bytes2HexString(valueLenB)));

                //只有一个TLV记录
                if (this.payLoadContent.length == valueLenD + tl) {
                    // Example: 7 bytes with tl 2 and a length byte of 5 give 5 + 2 = 7, so there
                    // is one record that is a copy of the whole content.
                    return new ArrayList<byte[]>() {{
                        byte[] bytes = subOfOriginByte(0, payLoadContent.length);
                        add(bytes);
                    }};
                }
                //存在多个子TLV记录
                else if (this.payLoadContent.length > valueLenD + tl) {

                    Log.i(TAG, String.format("payLoadOriginByte：%s", HexUtil.bytes2HexString(this.payLoadContent)));


                    int lenCount = 0;
                    int forTimes = 0;

                    int start = 0;
                    ArrayList<byte[]> result = new ArrayList<>();
                    // Each record's length is read as the first one's: from byte i+1 as an
                    // unsigned byte, or when tl is 3 from bytes i+1 and i+2 with the flag bit
                    // cleared.
                    for (int i = 0; i < payLoadContent.length; i = i + valueLenD + tl) {
                        // start always equals i, since both advance by each record's length plus
                        // tl.
                        start = forTimes * tl + lenCount;
                        valueLenD = tl == 3 ? (payLoadContent[i + 1] & 0x7F) << 8 | (payLoadContent[i + 2] & 0xFF) : payLoadContent[i + 1] & 0xFF;
                        int rst = valueLenD + tl;
                        byte[] rstArray = new byte[rst];

                        Log.i(TAG, String.format("start idx:%d,lenCount:%d,forTimes:%d,lenOfV:%d,rst:%d,rstArray:%s", start, lenCount, forTimes, valueLenD, rst, HexUtil.bytes2HexString(rstArray)));
                        System.arraycopy(payLoadContent, start, rstArray, 0, rst);
                        lenCount += valueLenD;
                        forTimes++;
                        result.add(rstArray);
                    }

                    // Example with one-byte lengths: 10 bytes holding two records of length 3 give
                    // lenCount 6 and forTimes 2, and 6 + 2 * 2 = 10, so the list is returned.
                    if (lenCount + forTimes * tl == payLoadContent.length) {
                        return result;
                    }
                }
            }
        }

        Log.i(TAG, String.format("payload verify failed : %s", this.getClass().getSimpleName()));
        return null;
    }

    public byte[] getPayLoadContent() {
        return payLoadContent;
    }

    protected byte[] subOfOriginByte(int idxS, int len) {
        return subOfOriginByte(idxS, len, this.payLoadContent);
    }

    /**
     * Returns a copy of len bytes from idxS, or null for a negative start, a non-positive length
     * or a range past the end. For 8 bytes, (6, 2) copies the last two and (6, 3) gives null.
     */
    protected byte[] subOfOriginByte(int idxS, int len, byte[] srcBytes) {
        byte[] result = null;
        if (!(idxS < 0 || len <= 0 || len + idxS > srcBytes.length)) {
            result = new byte[len];
            System.arraycopy(srcBytes, idxS, result, 0, len);
        }

        return result;
    }
}
