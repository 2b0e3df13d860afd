package com.lorrevan.gg.reader.api.utils;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

/**
 * A bit buffer over raw bytes that a subclass keeps: bit i of the buffer is bit (offset + i) of the raw
 * bytes, counted from the most significant bit of byte 0. Bits can be written below rawLength() and read
 * below size().
 */
public abstract class SimpleBitBuffer extends BitBuffer {

    protected int limit;
    protected int offset;
    protected int size;
    private int position;

    protected abstract byte rawGet(int index);

    protected abstract void rawSet(int index, byte value);

    /** How many bits may be written. */
    protected abstract int rawLength();

    @Override
    public int position() {
        return position;
    }

    @Override
    public BitBuffer position(int position) {
        // There is no bounds check here, so a bad position shows up only on the next get or put.
        this.position = position;
        return this;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int limit() {
        return limit;
    }

    @Override
    protected boolean getBit() {
        if (position >= size) throw new BufferUnderflowException();
        int at = offset + position++;
        // Example: offset 3 and position 6 read raw bit 9, which is mask 0x40 of byte 1.
        return (rawGet(at / 8) & (0x80 >>> (at % 8))) != 0;
    }

    @Override
    protected void putBit(boolean bit) {
        if (position >= rawLength()) throw new BufferOverflowException();
        int at = offset + position++;
        int mask = 0x80 >>> (at % 8);
        byte b = rawGet(at / 8);
        // Read-modify-write keeps the other seven bits of the byte as they were.
        rawSet(at / 8, (byte) (bit ? b | mask : b & ~mask));
        // size only grows, so rewriting earlier bits after moving the position back does not
        // shrink it.
        size = Math.max(size, position);
    }
}
