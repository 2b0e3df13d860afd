/*
 * Returns the device model string that Android's Build reports for the hardware.
 */
package com.velmetia.libuhf.utils;

import android.os.Build;

public class FileUtils {

    /** The device model. */
    public static String getModel() {
        return Build.MODEL;
    }
}
