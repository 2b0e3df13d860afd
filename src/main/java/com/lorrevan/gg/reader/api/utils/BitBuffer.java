package com.lorrevan.gg.reader.api.utils;

/**
 * A buffer of bits for the reader protocol's fields: numbers are written and read most significant bit
 * first, so consecutive fields pack big-endian (a 4-bit field then another fill one byte, high nibble
 * first). Positions and sizes are in bits.
 */
public abstract class BitBuffer {

    /** An empty buffer that grows as it is written. */
    public static BitBuffer allocateDynamic() {
        return new DynamicBitBuffer();
    }

    /** A buffer over the bytes, all of them readable, sharing the array. */
    public static BitBuffer wrap(byte[] bytes) {
        return new ArrayBitBuffer(bytes);
    }

    public abstract int position();

    public abstract BitBuffer position(int position);

    /** The number of bits held (for a growing buffer, the bits written so far). */
    public abstract int size();

    public abstract int limit();

    public abstract BitBuffer slice();

    public abstract BitBuffer slice(int startIndex);

    public abstract BitBuffer slice(int startIndex, int length);

    /** The bit at the position, which then moves on by one. */
    protected abstract boolean getBit();

    protected abstract void putBit(boolean bit);

    public BitBuffer putLong(long value, int bits) {
        // Only the low bits are written, high bit first, so putInt(0x12C, 8) writes 0x2C.
        for (int i = bits - 1; i >= 0; i--) putBit(((value >>> i) & 1) != 0);
        return this;
    }

    public BitBuffer putInt(int value, int bits) {
        return putLong(value, bits);
    }

    public BitBuffer put(byte[] bytes) {
        // Each byte is written as exactly 8 bits, with sign extension dropped, so (byte) 0x9A
        // writes 1001 1010.
        for (byte b : bytes) putLong(b, 8);
        return this;
    }

    public int getIntUnsigned(int bits) {
        int value = 0;
        // Example: reading 16 bits from 0x01 0x2C gives 300. At 32 bits the first bit lands in the
        // sign, so the result can be negative.
        for (int i = 0; i < bits; i++) value = (value << 1) | (getBit() ? 1 : 0);
        return value;
    }

    /** The bits held, from the first, as bytes; a last partial byte is padded with zero bits. */
    public byte[] asByteArray() {
        // The position is restored afterwards, so encoding does not disturb later reads or writes.
        int keep = position();
        position(0);
        // This rounds up, so 12 bits need 2 bytes.
        byte[] bytes = new byte[(size() + 7) / 8];
        for (int i = 0; i < size(); i++) {
            if (getBit()) bytes[i / 8] |= (byte) (0x80 >>> (i % 8));
        }
        position(keep);
        return bytes;
    }
}
