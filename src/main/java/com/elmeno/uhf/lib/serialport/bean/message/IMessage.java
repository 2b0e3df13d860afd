/*
 * Defines how message objects convert to hex frames and are filled back from bytes.
 */
package com.elmeno.uhf.lib.serialport.bean.message;

public interface IMessage {

    /*
     * 本地消息Bean对象转应用端串口byte消息流
     * */
    String bean2Msg();

    //将串口发送的byte流转bean对象
    void msg2Bean(byte[] bytes);

}
