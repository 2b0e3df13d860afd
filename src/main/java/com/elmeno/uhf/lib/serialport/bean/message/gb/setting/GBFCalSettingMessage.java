/*
 * Builds a GB FCal setting: the builder packs blf, coding and both filter values into the value,
 * which is sent under setting tag 36.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gb.setting;

import com.elmeno.uhf.lib.serialport.bean.message.settings.BaseSetting;
import com.elmeno.uhf.lib.serialport.bean.payload.gb.GBFCalPayload;

public class GBFCalSettingMessage extends BaseSetting {

    public GBFCalSettingMessage(String blf, String coding, String highPass, String lowPass) {
        valueTLV = GBFCalPayload.GBFCalPayloadBuilder.aGBFCalPayload()
                .withBlf(blf).withCoding(coding).withHighPass(highPass)
                .withLowPass(lowPass).build().valueOfTLV2Bytes();
        tagTLV = "36";
    }

}
