/*
 * Stores bits in a byte array, with limit and size counting bits rather than bytes. The offset
 * marks where this view starts in the array. Slices reuse the same array with a new offset and
 * limit instead of copying it.
 */
package com.lorrevan.gg.reader.api.utils;

/**
 * Bitbuffer implementation to handle the offset for slice from ByteArray
 */
public class ArrayBitBuffer extends SimpleBitBuffer {

    private byte[] bytes;

    /**
     * Used by the slice methods: the array is shared rather than copied, limit is the view's
     * length in bits, and offset is its starting bit.
     */
    protected ArrayBitBuffer(byte[] bytes, int limit, int offset) {
        this.bytes = bytes;
        this.limit = limit;
        this.offset = offset;
        size = limit;
    }

    /**
     * The size is given in bits; the backing array is rounded up to whole bytes by paddedByteSize.
     */
    protected ArrayBitBuffer(int size) {
        this.bytes = new byte[paddedByteSize(size)];
        this.limit = size;
        this.size = limit;
    }

    /**
     * Wraps the whole array, so 3 bytes give a limit of 24 bits.
     */
    protected ArrayBitBuffer(byte[] bytes) {
        this.bytes = bytes;
        limit = this.bytes.length * Byte.SIZE;
        this.size = limit;
    }

    private static int paddedByteSize(long bitSize) {
        // Adds the bits missing to the next byte boundary, so 12 bits become 12 + 4 = 16, which is
        // 2 bytes. An exact multiple gets one extra byte: 16 bits become 24, which is 3 bytes, and
        // 0 bits become 1 byte.
        return (int) ((bitSize + (Byte.SIZE - bitSize % Byte.SIZE)) / 8);
    }

    @Override
    protected byte rawGet(int index) {
        return bytes[index];
    }

    @Override
    protected void rawSet(int index, byte value) {
        bytes[index] = value;
    }

    @Override
    protected int rawLength() {
        return limit;
    }

    @Override
    public int limit() {
        return limit;
    }

    @Override
    public BitBuffer slice() {
        // Covers the bits from the current position to the end; the parent's offset is added so
        // that nested slices still point into the same array.
        return new ArrayBitBuffer(bytes, size() - position(), offset + position());
    }

    @Override
    public BitBuffer slice(int startIndex, int length) {
        // The length is clamped to the bits left after startIndex; with size 32, start 24 and
        // length 16, the slice holds 8 bits.
        return new ArrayBitBuffer(bytes, Math.min(length, size() - startIndex),
                offset + startIndex);
    }

    @Override
    public BitBuffer slice(int startIndex) {
        return slice(startIndex, size() - startIndex);
    }
}
