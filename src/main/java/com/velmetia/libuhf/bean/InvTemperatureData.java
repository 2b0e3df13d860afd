package com.velmetia.libuhf.bean;

/** The module temperature that getTemperature fills in. */
public class InvTemperatureData {
    /**
     * Public field that stays 0 until the code filling it writes a value.
     */
    public int temperature;
}
