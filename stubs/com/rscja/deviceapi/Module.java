package com.rscja.deviceapi;

import com.rscja.deviceapi.exception.ConfigurationException;

/**
 * Stand-in for com.rscja.deviceapi.Module (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class Module {
    private static final Module INSTANCE = new Module();

    public static Module getInstance() throws ConfigurationException {
        return INSTANCE;
    }

    public void powerOn(int module) {
    }

    public boolean powerOff(int module) {
        return true;
    }

    public boolean init(int module) {
        return true;
    }

    public boolean free() {
        return true;
    }
}
