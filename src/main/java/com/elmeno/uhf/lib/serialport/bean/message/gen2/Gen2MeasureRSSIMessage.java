package com.elmeno.uhf.lib.serialport.bean.message.gen2;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.Gen2MeasureRSSIPayload;

/**
 * Class for the command that measures the received signal strength (RSSI).
 */

public class Gen2MeasureRSSIMessage extends BaseMessage {

    /**
     * Instantiate class with 7 parameters.
     *
     * @param frequency       The receive frequency to be used.
     * @param measureCnt      The number of measurements to perform.
     * @param Agc             The amplifier gain.
     * @param rssiLogI        The I channel in LOG measurements
     * @param rssiLogQ        The Q channel in LOG measurements
     * @param rssiLinI        The I channel in LIN measurements
     * @param rssiLinQ        The Q channel in LIN measurements
     */
    public Gen2MeasureRSSIMessage(String frequency, String measureCnt, String Agc, String rssiLogI,
                                  String rssiLogQ, String rssiLinI, String rssiLinQ) {
        // Lowercase hex "020a"/"0a" is used here where other messages use uppercase, as in "0D".
        cmdTp = "020a";
        tagTLV = "0a";
        // The four RSSI result fields are written into the request as well as the measurement
        // inputs.
        valueTLV = Gen2MeasureRSSIPayload.Gen2MeasureRSSISendPayloadBuilder.aGen2MeasureRSSISendPayload()
                .withFrequency(frequency).withMeasureCnt(measureCnt).withAgc(Agc)
                .withRssiLogI(rssiLogI).withRssiLogQ(rssiLogQ).withRssiLinI(rssiLinI).withRssiLinQ(rssiLinQ).build()
                .valueOfTLV2Bytes();
    }
}
