/*
 * Builds the Gen2 receive filter setting: the builder packs blf, coding and the filter value into
 * the value, which is sent under setting tag 33.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gen2.setting;

import com.elmeno.uhf.lib.serialport.bean.message.settings.BaseSetting;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.Gen2RxFilterPayload;

public class Gen2RxFilterSettingMessage extends BaseSetting {

    public Gen2RxFilterSettingMessage(String blf, String coding, String value) {
        valueTLV = Gen2RxFilterPayload.Gen2RxFilterBuilder.aGen2RxFilter().withBlf(blf).withCoding(coding).withValue(value)
                .build().valueOfTLV2Bytes();
        tagTLV = "33";
    }
}
