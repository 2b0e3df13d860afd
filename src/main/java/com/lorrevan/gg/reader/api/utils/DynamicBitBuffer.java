package com.lorrevan.gg.reader.api.utils;

import java.util.Arrays;

/** A bit buffer that grows as it is written; its size is the bits written so far. */
public class DynamicBitBuffer extends SimpleBitBuffer {

    private byte[] bytes = new byte[16];

    protected DynamicBitBuffer() {
        // The limit caps how many bits may be written, and the byte array grows on demand below
        // it.
        limit = Integer.MAX_VALUE;
    }

    @Override
    protected byte rawGet(int index) {
        // Bytes past the array read as 0, which putBit relies on when it first touches a new byte.
        return index < bytes.length ? bytes[index] : 0;
    }

    @Override
    protected void rawSet(int index, byte value) {
        // The array at least doubles, so repeated writes copy rarely. index + 1 covers a write
        // that jumps past twice the length.
        if (index >= bytes.length) bytes = Arrays.copyOf(bytes, Math.max(2 * bytes.length, index + 1));
        bytes[index] = value;
    }

    @Override
    protected int rawLength() {
        return limit;
    }

    /** Slices share the bytes written so far; what is written to this buffer later may not show in them. */
    @Override
    public BitBuffer slice() {
        return slice(position());
    }

    @Override
    public BitBuffer slice(int startIndex) {
        return slice(startIndex, size() - startIndex);
    }

    @Override
    public BitBuffer slice(int startIndex, int length) {
        return new ArrayBitBuffer(bytes, Math.min(length, size() - startIndex), offset + startIndex);
    }
}
