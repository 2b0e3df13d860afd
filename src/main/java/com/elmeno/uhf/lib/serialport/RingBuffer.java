/*
 * Fixed-capacity circular queue: put writes at writePos and take reads at readPos, and flipped
 * records that the writer has wrapped past the array end while the reader has not, so equal
 * pointers mean empty when not flipped and full when flipped. put and take are synchronized on the
 * buffer; reset, available and remainingCapacity are not.
 */
package com.elmeno.uhf.lib.serialport;

public class RingBuffer<Item> {
    int index = 0;


    // 用于存储的数组
    private Item[] buffer = null;
    // 写索引，即写指针；读索引，即读指针
    private int writePos = 0;
    private int readPos = 0;
    private boolean flipped = false;
    private Item[] debug = (Item[]) new Object[1024*1024];

    public RingBuffer(int cap) {
        buffer = (Item[]) new Object[cap];
    }

    public void reset() {
        // 写索引回到起点
        writePos = 0;
        // 读索引回到起点
        readPos = 0;
        // 标记为没有翻转
        flipped = false;
    }

    public synchronized int size() {
        return buffer.length;
    }

    /**
     * Example: capacity 8, flipped, readPos 6, writePos 2 gives 8 - 6 + 2 = 4 items waiting.
     */
    public int available() {
        if (!flipped) {
            return writePos - readPos;
        } else {
            return size() - readPos + writePos;
        }
    }

    public int remainingCapacity() {
        if (!flipped) {
            return size() - writePos;
        } else {
            return readPos - writePos;
        }
    }

    /**
     * Wrapping happens lazily, only when a write finds writePos at the end. If readPos is 0 at
     * that moment, the write is refused but flipped stays set with both pointers at 0, which still
     * reads as full.
     */
    public synchronized boolean put(Item x) {
        if (!flipped) {
            if (writePos == size()) {
                // 写指针已经到达数组尾，翻转数组，刚好适合重复利用
                writePos = 0;
                flipped = true;

                if (readPos > 0) {
                    // 在读指针之前还有位置的话，接着写
                    buffer[writePos++] = x;
                    return true;
                } else {
                    // 读指针已经在起点了，这种情况下不能写，已经满了
                    return false;
                }
            }

            // 没有翻转数组时，直接写
            buffer[writePos++] = x;
        } else {
            if (writePos < readPos) {
                // 翻转数组后，如果写指针已小于读指针，直接写
                buffer[writePos++] = x;
            } else {
                // 翻转数组后，如果写指针已经等于读指针，不能写，已经满了
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null rather than waiting when nothing is stored, so callers must poll.
     */
    public synchronized Item take() {
        if (!flipped) {
            if (readPos < writePos) {
                // 没有翻转数组的情况下，如果读指针已经到达写指针，就不能读了
                return buffer[readPos++];
            } else {
                return null;
            }
        }

        // The reader wraps only on its next take after reaching the end, clearing flipped so the
        // writer can again run to the array end.
        if (readPos == size()) {
            // 读指针已经到达数组尾，翻转数组，刚好适合重复利用
            readPos = 0;
            flipped = false;

            if (writePos > 0) {
                // 在写指针之前还有内容的话，接着读
                return buffer[readPos++];
            } else {
                // 写指针已经在起点了，这种情况下不能读，已经没数据了
                return null;
            }
        }

        return buffer[readPos++];
    }
}
