package com.power.control;

import java.io.IOException;

/**
 * Stand-in for com.power.control.DeviceControlSpd (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class DeviceControlSpd {
    public enum PowerType {MAIN, EXPAND, NEW_MAIN}

    public DeviceControlSpd(PowerType type, int... gpios) throws IOException {
    }

    public void PowerOnDevice() throws IOException {
    }

    public void PowerOffDevice() throws IOException {
    }
}
