/*
 * Builds the type 0001 request for version information, with no payload.
 */
package com.elmeno.uhf.lib.serialport.bean.message;

//读取软件版本信息
public class VersionInfoMessage extends BaseMessage {
    public VersionInfoMessage() {
        cmdTp = "0001";

    }

}
