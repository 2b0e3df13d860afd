package com.power.control;

import java.io.IOException;

/**
 * Stand-in for com.power.control.DeviceControl (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class DeviceControl {
    public DeviceControl(String path) throws IOException {
    }

    public void PowerOnDevice() throws IOException {
    }

    public void PowerOffDevice() throws IOException {
    }

    public void PowerOnDevice94() throws IOException {
    }

    public void PowerOffDevice94() throws IOException {
    }
}
