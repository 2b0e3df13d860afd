package com.slr2000.power;

/**
 * Stand-in for com.slr2000.power.Emgpio (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class Emgpio {
    public static boolean poweron() {
        return true;
    }

    public static boolean poweroff() {
        return true;
    }
}
