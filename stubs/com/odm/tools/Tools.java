package com.odm.tools;

/**
 * Stand-in for com.odm.tools.Tools (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class Tools {
    public static void system(String command) {
    }
}
