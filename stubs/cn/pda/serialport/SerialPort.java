package cn.pda.serialport;

import java.io.IOException;

/**
 * Stand-in for cn.pda.serialport.SerialPort (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class SerialPort {
    public SerialPort() {
    }

    public SerialPort(int port, int baudrate, int flags) throws IOException {
    }

    public void close(int port) {
    }

    public void scaner_poweron() {
    }

    public void power_5Von() {
    }

    public void power_5Voff() {
    }

    public void setGPIOhigh(int gpio) {
    }

    public void setGPIOlow(int gpio) {
    }
}
