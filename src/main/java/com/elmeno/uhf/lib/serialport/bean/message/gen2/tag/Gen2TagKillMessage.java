/*
 * Builds the tag kill command with command type 0208 and TLV tag 08. The TLV value is the
 * serialized kill payload of access password, kill password, recommissioning field and tag reply.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gen2.tag;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagKillPayload;

public class Gen2TagKillMessage extends BaseMessage {
    public Gen2TagKillMessage(String pwd, String killPwd, String recommissionning, String tagReply){
        cmdTp = "0208";
        tagTLV = "08";
        valueTLV = Gen2TagKillPayload.TagKillPayloadBuilder.aTagKillPayload().withKillPwd(killPwd).withPwd(pwd).withRecommissionning(recommissionning).withTagReply(tagReply).build().valueOfTLV2Bytes();
    }
}
