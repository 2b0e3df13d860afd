package com.elmeno.uhf.lib.serialport.bean.message.gb;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.gb.GBTagErasePayload;

/**
 * Class to set tag memory bank erasing.
 */

public class GBTagEraseMessage extends BaseMessage {

    /**
     * Instantiate class with 4 parameters.
     *
     * @param memoryBank      The memory bank to erase
     * @param numBytesToErase The number of bytes to be erased.
     * @param bytePtr         The starting byte position to erase in the memory bank.
     * @param pwd             Tag password
     */
    public GBTagEraseMessage(String memoryBank, String numBytesToErase, String bytePtr, String pwd) {
        // Command "0219" pairs with tag "19"; the same tag "19" is also used by the Gen2 timings
        // setting, so the tag alone does not identify a message.
        cmdTp = "0219";
        tagTLV = "19";
        // All four values are passed through as strings and encoded by the payload builder into
        // the TLV value.
        valueTLV = GBTagErasePayload.GBTagErasePayloadBuilder.aGBTagErasePayload()
                .withMemoryBank(memoryBank).withNumBytesToErase(numBytesToErase)
                .withBytePtr(bytePtr).withPwd(pwd).build().valueOfTLV2Bytes();
    }
}
