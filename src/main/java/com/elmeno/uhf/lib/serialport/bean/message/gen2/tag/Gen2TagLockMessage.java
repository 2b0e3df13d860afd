/*
 * Builds the tag lock command with command type 0207 and TLV tag 07. Its TLV value is the lock
 * payload built from the mask, password and tag-reply strings.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gen2.tag;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagLockPayload;

public class Gen2TagLockMessage extends BaseMessage {
    public Gen2TagLockMessage(String mask, String pwd, String tagReply){
        cmdTp = "0207";
        tagTLV = "07";
        valueTLV = Gen2TagLockPayload.TagLockPayloadBuilder.aTagLockPayload().withMask(mask).withPwd(pwd).withTagReply(tagReply).build().valueOfTLV2Bytes();
    }
}
