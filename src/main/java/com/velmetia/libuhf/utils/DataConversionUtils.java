package com.velmetia.libuhf.utils;

import com.lorrevan.gg.reader.api.utils.HexUtils;

/** Hex text and bytes. */
public class DataConversionUtils {

    /** "3008" gives {0x30, 0x08}; "" gives an empty array. */
    public static byte[] HexString2Bytes(String hex) {
        return HexUtils.hexString2Bytes(hex);
    }

    /** Upper-case hex with no spaces; null gives "". */
    public static String byteArrayToString(byte[] data) {
        if (data == null) return "";
        // Removing the separators turns "30 08" into "3008".
        return byteArrayToStringLog(data, data.length).replace(" ", "");
    }

    /** The first len bytes as space-separated upper-case hex, e.g. "30 08". */
    public static String byteArrayToStringLog(byte[] data, int len) {
        StringBuilder sb = new StringBuilder();
        // A len above data.length throws ArrayIndexOutOfBoundsException; len 0 gives "".
        for (int i = 0; i < len; i++) {
            if (i > 0) sb.append(' ');
            // %02X pads to two digits and prints bytes unsigned: 0x08 gives "08" and -1 gives
            // "FF".
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }
}
