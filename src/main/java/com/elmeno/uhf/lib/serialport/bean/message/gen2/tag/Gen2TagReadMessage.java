/*
 * Builds the tag read command with command type 0205 and TLV tag 05. All six strings, numReadBytes
 * and data included, go into the read payload that supplies the TLV value.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gen2.tag;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagReadPayload;

public class Gen2TagReadMessage extends BaseMessage {
    public Gen2TagReadMessage(String wordPtr, String memoryBank, String numBytesToRead, String pwd, String numReadBytes, String data){
        cmdTp = "0205";
        tagTLV = "05";
        valueTLV = Gen2TagReadPayload.TagReadPayloadBuilder.aTagReadPayload().withWordPtr(wordPtr).withMemoryBank(memoryBank).withNumBytesToRead(numBytesToRead).withPwd(pwd).withNumReadBytes(numReadBytes).withData(data).build().valueOfTLV2Bytes();

    }
}
