/*
 * Converts hex text into the bytes it spells, two characters per byte.
 */
package com.lorrevan.gg.reader.api.utils;

public class HexUtils {

    /** "3008" gives {0x30, 0x08}; "" gives an empty array. */
    public static byte[] hexString2Bytes(String hex) {
        // An odd-length string drops its last character ("abc" gives one byte); non-hex digits
        // make parseInt throw.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
