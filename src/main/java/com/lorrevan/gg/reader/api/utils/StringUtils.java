/*
 * Treats a null string and an empty one as the same case.
 */
package com.lorrevan.gg.reader.api.utils;

public class StringUtils {

    public static boolean isNullOfEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
