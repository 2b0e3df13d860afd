/*
 * Each byte is masked with 0xFF before shifting, so it never sign-extends; b[offset] is the lowest
 * byte.
 */
package com.elmeno.uhf.lib;

/**
 * Little-endian number reads from the module's byte frames.
 */
public class PubFunc {

    public static int Bytes4Int_LE(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

    /**
     * Bytes FF, 80 give 0x80FF, which the cast turns into -32513.
     */
    public static short Bytes2Short_LE(byte[] b, int offset) {
        return (short) ((b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8);
    }
}
