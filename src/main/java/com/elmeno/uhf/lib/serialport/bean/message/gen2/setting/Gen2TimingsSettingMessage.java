package com.elmeno.uhf.lib.serialport.bean.message.gen2.setting;

import com.elmeno.uhf.lib.serialport.bean.message.settings.BaseSetting;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.Gen2TimingsPayload;

/**
 * Class to set the timing for Tag communication.
 */

public class Gen2TimingsSettingMessage extends BaseSetting {

    /**
     * Instantiate class with one parameter.
     *
     * @param t4Min     Minimum T4 time
     */
    public Gen2TimingsSettingMessage(String t4Min) {
        // Only T4 minimum is set; the resulting value goes under tag "19".
        valueTLV = Gen2TimingsPayload.Gen2TimingsBuilder.aGen2Timings()
                .withT4Min(t4Min).build().valueOfTLV2Bytes();
        tagTLV = "19";
    }
}
