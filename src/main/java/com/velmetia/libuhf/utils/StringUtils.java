package com.velmetia.libuhf.utils;

public class StringUtils {

    /** A password or other hex text as bytes, e.g. "00000000" gives 4 zero bytes. */
    public static byte[] stringToByte(String hex) {
        // Same conversion as HexString2Bytes, with two hex characters per byte.
        return DataConversionUtils.HexString2Bytes(hex);
    }
}
