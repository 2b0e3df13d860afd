/*
 * Keeps the library's string and int settings in one private SharedPreferences file,
 * libuhf_settings.
 */
package com.velmetia.libuhf.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's settings (port, power_type, gpios, baudRate, AntennaPower), kept in the
 * application's shared preferences.
 */
public class SharedXmlUtil {
    private static final String NAME = "libuhf_settings";
    private final SharedPreferences sp;

    private SharedXmlUtil(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedXmlUtil getInstance(Context context) {
        // Each call builds a new wrapper, but all of them open the same file, so a value written
        // through one is read by any other.
        return new SharedXmlUtil(context);
    }

    public String read(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public int read(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void write(String key, String value) {
        // apply() changes the in-memory value at once and saves it to disk later.
        sp.edit().putString(key, value).apply();
    }

    public void write(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
