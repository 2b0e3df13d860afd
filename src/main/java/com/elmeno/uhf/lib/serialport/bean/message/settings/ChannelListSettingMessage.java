/*
 * Channel list setting under TLV tag 22, built from a persistence flag, a frequency count, a list
 * index and the channel items.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.ChannelListItem;
import com.elmeno.uhf.lib.serialport.bean.payload.ChannelListPayload;

import java.util.List;

public class ChannelListSettingMessage extends BaseSetting {
    public ChannelListSettingMessage(String persistent, String numFrequencies, String channelListIdx, List<ChannelListItem> itemList) {
        valueTLV = ChannelListPayload.ChannelListPayloadBuilder.aChannelListPayload().withPersistent(persistent).withNumFrequencies(numFrequencies).withChannelListIdx(channelListIdx).withItemList(itemList).build().valueOfTLV2Bytes();
        tagTLV = "22";
    }

    /**
     * A read sends value 00 in place of the payload. It also overwrites valueTLV, so a later set()
     * on the same object sends 00 as well.
     */
    @Override
    public String get() {
        cmdTp = GET_CMD;
        valueTLV = "00";
        tagTLV = "22";
        return bean2Msg();
    }

    public ChannelListSettingMessage(){

    }
}
