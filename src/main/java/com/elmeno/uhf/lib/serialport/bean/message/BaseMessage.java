/*
 * Assembles outgoing frames as hex strings. bean2Msg first wraps tagTLV and valueTLV into a TLV
 * payload, then puts the header, flow id, status, command type and payload length in front of it.
 * Subclasses only set cmdTp, and optionally tagTLV and valueTLV, in their constructors. The flow
 * id counter is static, so every message of every subclass shares it and each bean2Msg call
 * advances it. Received bytes are stored with setOriginByte and cut with subOfOriginByte.
 */
package com.elmeno.uhf.lib.serialport.bean.message;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

/*
* 基本消息对象
* 支持： 组包 bean2Msg
* */
public abstract class BaseMessage implements IMessage {
    private static final String TAG = "BaseMessage";
    //消息头
    protected String mode = "55AA";
    //消息流标识，两个字节
    // 第一个字节序号递增，第二个字节为第一个字节的反码
    protected static byte idFlowFirstByte = 0x00;
    protected static byte idFlowSecondByte;
    //错误码 00 00表示无错误码
    protected String status = "0000";
    //消息命令类型
    protected String cmdTp;
    //构建payload的TLV里面tag部分
    protected String tagTLV = "";
    protected String valueTLV = "";
    //payloadlen 2字节 payload长度
    protected String payLoadLen;
    //payload内容
    private String payLoad;
    protected String id;

    private byte[] originByte;

    public void setOriginByte(byte[] originByte) {
        this.originByte = originByte;
    }

    protected byte[] getOriginByte() {
        Log.i(TAG, "getOriginByte: " + HexUtil.bytes2HexString(originByte));

        return originByte;
    }

    //将Bean对象转原始byte流
    @Override
    public String bean2Msg() {
        genPayloadIfTagNotEmpty();
        return genMessage();
    }

    //默认空实现
    @Override
    public void msg2Bean(byte[] bytes) {

    }

    //在tag不为“” 即消息带数据时生成payload，否则payload为 “”
    private void genPayloadIfTagNotEmpty() {

        // The strings hold two hex characters per byte, so the byte count is half the length; for
        // example, valueTLV "0A0B0C" gives 3 and the length byte "03".
        int valueLen = valueTLV.length() / 2;
        String valueLenH;
        if (valueLen > 127) {//用2个字节表示长度
            valueLenH = HexUtil.bytes2HexString(
                    HexUtil.setHighest1(HexUtil.intTo2Bytes(valueLen)));
        } else {//只占一个字节
            valueLenH = HexUtil.byte2HexString((byte) valueLen);
        }

        // With an empty tag the payload is empty, so a command without data gets a payload length
        // of zero.
        payLoad = tagTLV == "" ? "" : tagTLV + valueLenH + valueTLV;
        Log.i(TAG, String.format("valueTLVH:%s,valueTLVD:%d,valueTLV:%s,", valueLenH, valueLen, valueTLV));
    }

    private String genMessage() {
        payLoadLen = HexUtil.bytes2HexString(HexUtil.intTo2Bytes(payLoad.length() / 2));
        Log.i(TAG, String.format("payloadLenH:%s,payloadLenD:%d,payload:%s,", payLoadLen, payLoad.length() / 2, payLoad));
        //每次生成消息时消息流标识自增1
        return mode + genIdFlow() + status + cmdTp + payLoadLen + payLoad;
    }

    private String genIdFlow() {
        // As a signed byte the counter goes from 0x7F to 0x80 and after 0xFF back to 0x00; for
        // example, starting from 0x00 the first byte becomes 0x01 and the second byte 0xFE.
        idFlowFirstByte += 1;
        idFlowSecondByte = (byte) (idFlowFirstByte ^ (byte) 0xFF);
        return HexUtil.bytes2HexString(new byte[]{idFlowFirstByte, idFlowSecondByte});
    }

    protected byte[] subOfOriginByte(int idxS, int len) {
        // Returns null for any slice that falls outside the stored bytes instead of throwing.
        if (idxS < 0 || len <= 0 || idxS + len > originByte.length) {
            return null;
        }
        byte[] bytes = new byte[len];
        System.arraycopy(originByte, idxS, bytes, 0, len);
        return bytes;
    }
}
