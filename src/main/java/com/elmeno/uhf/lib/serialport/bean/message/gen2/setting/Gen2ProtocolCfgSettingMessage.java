/*
 * Builds the Gen2 protocol configuration setting under tag 0c, either from tari, blf, coding and
 * trext or with an empty value.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gen2.setting;

import com.elmeno.uhf.lib.serialport.bean.message.settings.BaseSetting;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.Gen2ProtocolCfgPayload;

/**
 * Class which holds values for settings related to the Gen2 protocol.
 */

public class Gen2ProtocolCfgSettingMessage extends BaseSetting {

    public Gen2ProtocolCfgSettingMessage(String Tari, String Blf, String Coding, String Trext){
        valueTLV = Gen2ProtocolCfgPayload.Gen2ProtocolCfgBuilder.aGen2ProtocolCfg().withTari(Tari).withBlf(Blf).withCoding(Coding).withTrext(Trext).build().valueOfTLV2Bytes();
        tagTLV = "0c";
    }

    /**
     * Packs no parameters and keeps the same tag, leaving the value empty.
     */
    public Gen2ProtocolCfgSettingMessage() {
        valueTLV = "";
        tagTLV = "0c";
    }
}
