/*
 * Builds the reboot command, type 0004, with no payload.
 */
package com.elmeno.uhf.lib.serialport.bean.message;

public class RebootMessage  extends BaseMessage {

    public RebootMessage() {
        cmdTp = "0004";
        tagTLV = "";
        valueTLV = "";
    }


}
