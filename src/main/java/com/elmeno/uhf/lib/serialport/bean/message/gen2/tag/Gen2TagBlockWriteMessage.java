/*
 * Builds the tag block-write command. The constructor fixes command type 020C and TLV tag 0c, and
 * takes its TLV value from a block-write payload built from all six string fields, including
 * numBytesToWrite.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gen2.tag;

import com.elmeno.uhf.lib.serialport.bean.message.Message;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagBlockWritePayload;

public class Gen2TagBlockWriteMessage extends Message {
    public Gen2TagBlockWriteMessage(String wordPtr, String pwd, String memoryBank, String numBytesToWrite, String data, String tagReply){
        this.cmdTp = "020C";
        this.tagTLV = "0c";
        this.valueTLV = Gen2TagBlockWritePayload.TagBlockWritePayloadBuilder.aTagBlockWritePayload().withWordPtr(wordPtr).withPwd(pwd).withMemoryBank(memoryBank).withNumBytesToWrite(numBytesToWrite).withData(data).withTagReply(tagReply).build().valueOfTLV2Bytes();
    }

}
