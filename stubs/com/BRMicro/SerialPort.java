package com.BRMicro;

/**
 * Stand-in for com.BRMicro.SerialPort (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class SerialPort {
    public void zigbeepoweron() {
    }

    public void rfidPoweron() {
    }

    public void switch2Channel(int channel) {
    }
}
