/*
 * Package-wide wrapper around android.util.Log that a static enabled flag can silence. Each level
 * has a plain overload and a format-args overload, and both funnel into triggerLogger. The args
 * form first runs String.format and then calls the plain form, which picks the Log method by
 * level.
 */
package com.quarirex.ble;

import android.util.Log;

class Logger {
    /**
     * Checked at the start of each triggerLogger, so clearing it skips both the String.format work
     * and the Log call.
     */
    static boolean                  enabled = true;

    public static void v(final String TAG, String message) {
        triggerLogger(Log.VERBOSE, TAG, message);
    }

    public static void v(final String TAG, String message, Object... args) {
        triggerLogger(Log.VERBOSE, TAG, message, args);
    }

    public static void d(final String TAG, String message) {
        triggerLogger(Log.DEBUG, TAG, message);
    }

    public static void d(final String TAG, String message, Object... args) {
        triggerLogger(Log.DEBUG, TAG, message, args);
    }

    public static void i(final String TAG, String message) {
        triggerLogger(Log.INFO, TAG, message);
    }

    public static void i(final String TAG, String message, Object... args) {
        triggerLogger(Log.INFO, TAG, message, args);
    }

    public static void w(final String TAG, String message) {
        triggerLogger(Log.WARN, TAG, message);
    }

    public static void w(final String TAG, String message, Object... args) {
        triggerLogger(Log.WARN, TAG, message, args);
    }

    public static void e(final String TAG, String message) {
        triggerLogger(Log.ERROR, TAG, message);
    }

    public static void e(final String TAG, String message, Object... args) {
        triggerLogger(Log.ERROR, TAG, message, args);
    }

    private static void triggerLogger(int level, String tag, String message, Object... args) {
        if (!enabled) {
            return;
        }
        // Formatting runs only when enabled, and the result goes through the plain overload, which
        // checks the flag again; a specifier without a matching argument makes String.format
        // throw.
        triggerLogger(level, tag, String.format(message, args));
    }

    private static void triggerLogger(int level, String tag, String message) {
        if (!enabled) {
            return;
        }
        // A level outside the five Log constants matches no case, so the message is dropped
        // without any output.
        switch (level) {
            case Log.VERBOSE:
                Log.v(tag, message);
                break;
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
        }
    }
}
