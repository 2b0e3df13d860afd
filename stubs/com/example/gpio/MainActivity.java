package com.example.gpio;

/**
 * Stand-in for com.example.gpio.MainActivity (the GPIO library's static entry points) (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class MainActivity {
    public static void gpioInit() {
    }

    public static int getGpioMode(int gpio) {
        return 0;
    }

    public static void setGpioMode(int gpio) {
    }

    public static void setGpioOutput(int gpio) {
    }

    public static void setGpioDataHigh(int gpio) {
    }

    public static void setGpioDataLow(int gpio) {
    }
}
