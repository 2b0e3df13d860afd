/*
 * Builds the tag write command with command type 0206 and TLV tag 06. Its TLV value is the write
 * payload of word pointer, memory bank, password, data and tag reply. Unlike the block write, no
 * byte count is passed.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gen2.tag;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagWritePayload;

public class Gen2TagWriteMessage extends BaseMessage {
    public Gen2TagWriteMessage(String wordPtr, String memoryBank, String pwd, String data, String tagReply) {
        cmdTp = "0206";
        tagTLV = "06";
        valueTLV = Gen2TagWritePayload.TagWritePayloadBuilder.aTagWritePayload()
                .withWordPtr(wordPtr)
                .withMemoryBank(memoryBank)
                .withPwd(pwd)
                .withData(data)
                .withTagReply(tagReply)
                .build().valueOfTLV2Bytes();
    }
}
