package com.elmeno.uhf.lib.serialport.bean.message.gen2.setting;

import com.elmeno.uhf.lib.serialport.bean.message.settings.BaseSetting;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.Gen2FCalPayload;

/**
 * Setting message carrying the Gen2 FCal values.
 */

public class Gen2FCalSettingMessage extends BaseSetting {

    /**
     * Instantiate class with 4 parameters.
     *
     * @param blf      Backscatter link frequency
     * @param coding   Coding
     * @param highPass High-pass filter value
     * @param lowPass  Low-pass filter value
     */
    public Gen2FCalSettingMessage(String blf, String coding, String highPass, String lowPass) {
        // Value is built before the tag; only the tag "35" distinguishes it from the GB FCal
        // setting "36".
        valueTLV = Gen2FCalPayload.Gen2FCalBuilder.aGen2FCal()
                .withBlf(blf).withCoding(coding).withHighPass(highPass).withLowPass(lowPass).build().valueOfTLV2Bytes();
        tagTLV = "35";
    }
}
