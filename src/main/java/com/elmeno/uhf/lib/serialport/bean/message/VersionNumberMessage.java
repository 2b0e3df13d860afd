/*
 * Builds the type 0000 request for the version number.
 */
package com.elmeno.uhf.lib.serialport.bean.message;

//读取软件版本号(no payload)
public class VersionNumberMessage extends BaseMessage {
    public VersionNumberMessage() {
        cmdTp = "0000";
    }

}
