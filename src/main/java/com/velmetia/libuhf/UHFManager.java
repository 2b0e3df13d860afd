package com.velmetia.libuhf;

import android.content.Context;

/**
 * The library's entry point: whoever creates an adapter sets the application context here, and the
 * adapters read their settings (port, power) through it.
 */
public class UHFManager {
    /**
     * Static, and null until the code that creates an adapter assigns it.
     */
    public static Context mContext;
}
