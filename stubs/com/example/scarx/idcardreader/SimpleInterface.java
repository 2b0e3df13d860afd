package com.example.scarx.idcardreader;

/**
 * Stand-in for com.example.scarx.idcardreader.SimpleInterface (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class SimpleInterface {
    public static boolean IOCTL_UHF_POWER_ON() {
        return true;
    }

    public static boolean IOCTL_UHF_POWER_OFF() {
        return true;
    }
}
