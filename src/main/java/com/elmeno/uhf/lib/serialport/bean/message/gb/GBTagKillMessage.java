/*
 * Builds the GB tag kill request by reusing the Gen2 kill payload, then replacing its command code
 * and tag.
 */
package com.elmeno.uhf.lib.serialport.bean.message.gb;

import com.elmeno.uhf.lib.serialport.bean.message.gen2.tag.Gen2TagKillMessage;

public class GBTagKillMessage extends Gen2TagKillMessage {

    public GBTagKillMessage(String pwd, String killPwd, String recommissionning, String tagReply) {
        super(pwd, killPwd, recommissionning, tagReply);
        this.cmdTp = "0218";
        this.tagTLV = "08";
    }
}
