/*
 * Builds the GB tag read request from the Gen2 read payload, reassigning the command code and tag
 * after super so the GB values replace the Gen2 ones.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gb;

import com.elmeno.uhf.lib.serialport.bean.message.gen2.tag.Gen2TagReadMessage;

public class GBTagReadMessage extends Gen2TagReadMessage {

    public GBTagReadMessage(String wordPtr, String memoryBank,
                            String numBytesToRead, String pwd, String numReadBytes, String data) {
        super(wordPtr, memoryBank, numBytesToRead, pwd, numReadBytes, data);
        this.cmdTp = "0215";
        this.tagTLV = "15";
    }

}
