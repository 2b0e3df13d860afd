/*
 * Shares one logger instance that sends debug and error lines to Android's log, all under the tag
 * libuhf.
 */
package com.velmetia.libuhf.utils;

import android.util.Log;

/** The library's log, under one tag. */
public class MyLogger {
    private static final MyLogger INSTANCE = new MyLogger();
    private static final String TAG = "libuhf";

    public static MyLogger jLog() {
        return INSTANCE;
    }

    public void d(String msg) {
        Log.d(TAG, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
