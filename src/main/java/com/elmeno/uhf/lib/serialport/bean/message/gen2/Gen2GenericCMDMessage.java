package com.elmeno.uhf.lib.serialport.bean.message.gen2;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.Gen2GenericCMDPayload;

/**
 * Class to send a generic Gen2 protocol command frame.
 */
public class Gen2GenericCMDMessage extends BaseMessage {

    /**
     * Instantiate class with all parameters.
     *
     * @param pwd                      The access password of the tag.
     * @param cmd                      Defines the Gen2 command to be passed to the tag
     * @param noResponseTime           The time to wait for a response from the tag.
     * @param expectedRcvDataBitLength The expected number of bits in the received data.
     * @param sndDataBitLength         The number of valid bits in the sent data.
     * @param appendRN16               Whether the reader includes an RN16 in the request.
     * @param sndData                  Data to send to the tag
     * @param rcvDataLength            Length of the received data
     * @param rcvData                  Data received after the send
     */
    public Gen2GenericCMDMessage(String pwd, String cmd, String noResponseTime,
                                 String expectedRcvDataBitLength, String sndDataBitLength, String appendRN16,
                                 String sndData, String rcvDataLength, String rcvData) {
        // Command "0209" with tag "09"; every argument, including expected receive fields, goes
        // into the value unchanged.
        cmdTp = "0209";
        tagTLV = "09";
        // The rcvDataLength and rcvData arguments are encoded into the sent value too, so callers
        // must supply them even before any reply exists.
        valueTLV = Gen2GenericCMDPayload.Gen2GenericCMDPayloadBuilder.aGen2GenericCMDPayload()
                .withPwd(pwd).withCmd(cmd).withNoResponseTime(noResponseTime)
                .withExpectedRcvDataBitLength(expectedRcvDataBitLength).withSndDataBitLength(sndDataBitLength)
                .withAppendRN16(appendRN16).withSndData(sndData)
                .withRcvDataLength(rcvDataLength).withRcvData(rcvData)
                .build().valueOfTLV2Bytes();
    }

}
