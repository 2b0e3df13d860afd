package com.device.serialport;

/**
 * Stand-in for com.device.serialport.SerialPort (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class SerialPort {
    public static int ioctlFromJNI(int cmd) {
        return 0;
    }

    public static String getDevPath(int port) {
        return "/dev/ttyMT" + port;
    }
}
