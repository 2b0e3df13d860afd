/*
 * Builds the GB protocol configuration setting with the Gen2 protocol payload builder, so tari,
 * blf, coding and trext are packed as in Gen2 but tagged 0D instead.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gb.setting;

import com.elmeno.uhf.lib.serialport.bean.message.settings.BaseSetting;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.Gen2ProtocolCfgPayload;

public class GBProtocolCfgSettingMessage extends BaseSetting {

    public GBProtocolCfgSettingMessage(String tari, String blf, String coding, String trext) {
        valueTLV = Gen2ProtocolCfgPayload.Gen2ProtocolCfgBuilder.aGen2ProtocolCfg()
                .withTari(tari).withBlf(blf).withCoding(coding).withTrext(trext).build().valueOfTLV2Bytes();
        tagTLV = "0D";
    }

}
