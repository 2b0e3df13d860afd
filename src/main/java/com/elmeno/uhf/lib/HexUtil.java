package com.elmeno.uhf.lib;

/**
 * Hex and number text conversions of the library's API side (the serial protocol has its own,
 * serialport.utils.HexUtil). Hex text is written upper-case.
 */
public class HexUtil {

    /**
     * The bytes of a hex string; null for null or "".
     */
    public static byte[] hex2byte(String hex) {
        return hex == null || hex.isEmpty() ? null : toByteArray(hex);
    }

    /**
     * The bytes of a hex string ("" gives none); null when a character is not hex, throws on an odd length.
     */
    public static byte[] toByteArray(String hex) {
        return com.elmeno.uhf.lib.serialport.utils.HexUtil.decodeHex(hex.toCharArray());
    }

    /**
     * Upper-case hex, two characters a byte; "" for null.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }

    /**
     * The hex of the string's ASCII bytes: "23" gives "3233".
     */
    public static String stringToHex(String s) {
        return bytesToHexString(s.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    /**
     * Eight binary digits a byte, for logs.
     */
    public static String bytes2BinaryStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%8s", Integer.toBinaryString(b & 0xFF)).replace(' ', '0'));
            }
        }
        return sb.toString();
    }

    public static int hexStr2int(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * A hex number read as two's complement within mask (255 for a byte, 65535 for a word): ("FF", 255) gives -1.
     */
    public static int parseSignedHex(String hex, int mask) {
        int v = Integer.parseInt(hex, 16) & mask;
        return v > mask / 2 ? v - mask - 1 : v;
    }
}
