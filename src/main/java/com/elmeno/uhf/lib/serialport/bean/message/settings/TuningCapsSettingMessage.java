/*
 * Tuning capacitor setting under TLV tag 21 for one channel-list index. The two Caps values are
 * serialized into the value, and get or set picks the command.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.Caps;
import com.elmeno.uhf.lib.serialport.bean.payload.TuningCapsPayload;

public class TuningCapsSettingMessage extends BaseSetting {
    public TuningCapsSettingMessage(String channelListIdx, Caps caps1, Caps caps2){
        valueTLV = TuningCapsPayload.TuningCapsBuilder.aTuningCaps().withChannelListIdx(channelListIdx).withCaps1(caps1).withCaps2(caps2).build().valueOfTLV2Bytes();
        tagTLV = "21";
    }
}
