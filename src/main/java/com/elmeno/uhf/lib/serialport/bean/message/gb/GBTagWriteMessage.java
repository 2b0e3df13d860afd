/*
 * Builds the GB tag write request from the Gen2 write payload, overriding its command code and tag
 * after super.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gb;

import com.elmeno.uhf.lib.serialport.bean.message.gen2.tag.Gen2TagWriteMessage;

public class GBTagWriteMessage extends Gen2TagWriteMessage {

    public GBTagWriteMessage(String wordPtr, String memoryBank, String pwd, String data, String tagReply) {
        super(wordPtr, memoryBank, pwd, data, tagReply);
        this.cmdTp = "0216";
        this.tagTLV = "16";
    }
}
