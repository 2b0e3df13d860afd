/*
 * Builds the ISO 6B select command with command type 0221 and TLV tag 21. Its TLV value comes from
 * the select payload of mode, group, address, bit mask and filter.
 */
package com.elmeno.uhf.lib.serialport.bean.message.iso6b;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.iso6b.ISO6BSelectPayload;

public class ISO6BSelectMessage extends BaseMessage {
    public ISO6BSelectMessage(String mode, String group, String address, String bitMask, String filter){
        cmdTp = "0221";
        tagTLV = "21";
        valueTLV = ISO6BSelectPayload.ISO6BSelectPayloadBuilder.anISO6BSelectPayload().withMode(mode).withGroup(group).withAddress(address).withBitMask(bitMask).withFilter(filter).build().valueOfTLV2Bytes();
    }
}
