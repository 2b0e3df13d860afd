package com.baifu.pow;

/**
 * Stand-in for com.baifu.pow.bfPower (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class bfPower {
    public static int Bfpowup() {
        return 0;
    }

    public static int Bfpowdown() {
        return 0;
    }
}
