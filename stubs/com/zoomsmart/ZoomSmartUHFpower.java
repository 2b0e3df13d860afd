package com.zoomsmart;

/**
 * Stand-in for com.zoomsmart.ZoomSmartUHFpower (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class ZoomSmartUHFpower {
    public static void power(boolean on) {
    }
}
