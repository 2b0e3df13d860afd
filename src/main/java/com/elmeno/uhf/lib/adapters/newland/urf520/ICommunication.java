/*
 * Defines the reader link: write sends a command in a given mode, readNormalBuffer returns the
 * reply, keepReading runs the receive loop, and stop closes.
 */
package com.elmeno.uhf.lib.adapters.newland.urf520;

import com.elmeno.uhf.lib.serialport.RingBuffer;

public interface ICommunication {
    int TIME_OUT_DEFAULT = 2000;
    void setTimeOut(int millis);

    boolean write(byte[] buffer,boolean isInv,boolean isStopInv);

    /***
     * 获取串口上的返回数据，可能是通过串口获取返回的Frame的数据
     * 也可能是从RingBuffer中取到的Frame数据
     * @return byte[]
     */
    byte[] readNormalBuffer();

    /***
     * 通过此方法主动开始监听串口，连续读取串口中的数据
     *
     */
    void keepReading();

    RingBuffer<Byte> getRingBuffer();

    void stop();
}
