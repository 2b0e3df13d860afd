package com.lsc.gpio;

/**
 * Stand-in for com.lsc.gpio.Scan (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class Scan {
    public int ctrl(int cmd) {
        return 0;
    }
}
