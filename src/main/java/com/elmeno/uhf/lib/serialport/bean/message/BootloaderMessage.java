/*
 * Builds the command that enters the bootloader, type 0003, with no payload.
 */
package com.elmeno.uhf.lib.serialport.bean.message;

//进入升级程序(Bootloader)命令
public class BootloaderMessage extends BaseMessage{
    public BootloaderMessage() {
        cmdTp = "0003";
        tagTLV = "";
        valueTLV = "";
    }

}
