/*
 * Reads inventory frames byte by byte from a ring buffer, checks them and hands decoded tags to a
 * ResultSender. startLoop runs on the caller's thread until stop() clears the volatile run flag;
 * each byte read polls take() with 10 ms sleeps and gives up once run is false. A frame is header
 * AA 55 BB CC, two length bytes, the payload and one XOR check byte over everything before it.
 * Tags with an EPC are counted, merged into the pool by EPC and TID and sent at once; tags with
 * only an SWR hex string are broadcast from a thread pool.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import android.util.Log;

import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.adapters.ResultSender;
import com.elmeno.uhf.lib.adapters.newland.urf520.Mapper;
import com.elmeno.uhf.lib.serialport.RingBuffer;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TagsPool {
    private static final String TAG = TagsPool.class.getSimpleName();
    /**
     * One entry per distinct EPC/TID pair; copy-on-write lets callers iterate getPool() while the
     * loop adds.
     */
    private CopyOnWriteArrayList<Tag> pool = new CopyOnWriteArrayList<>();
    /**
     * Volatile because stop() runs on a different thread from the one blocked in startLoop and its
     * polling reads.
     */
    private volatile boolean run = false;
    private long mStartReadTime = 0L;

    public TagsPool(RingBuffer ringBuffer, ResultSender rstSender) {
        mRingBuffer = ringBuffer;
        mResultSender = rstSender;
    }

    /**
     * Returns the live counter, which counts every frame with an EPC, repeats included; pool size
     * counts distinct tags.
     */
    public AtomicInteger getTagsCount() {
        return tagsCount;
    }

    public void clearTagsCount() {
        tagsCount.set(0);
    }

    public CopyOnWriteArrayList<Tag> getPool() {
        return pool;
    }

    public void clearPool() {
        pool.clear();
    }

    /**
     * Clearing run lets the pending take() wait and startLoop exit; pool, counter and ring buffer
     * are reset so a later start begins empty.
     */
    public void stop() {
        Log.i(TAG, "stop,currentTimeMillis: " + System.currentTimeMillis());

        run = false;

        clearPool();
        clearTagsCount();
        mRingBuffer.reset();
    }

    private TagFactory tagFactory = new TagFactory(new TLVsSplitRuleT1L1(), ValueOfTLVAnalyticRules.urf520);
    public RingBuffer<Byte> mRingBuffer;

    /**
     * Blocks until stop(). Each pass either finds a full header or has consumed the bytes that
     * broke it and tries again from the next byte.
     */
    public void startLoop() throws InterruptedException {
        run = true;
        IInvDataHeader invDataHeader = new InvDataHeaderUrf520();

        long startTime = System.currentTimeMillis();
        while (run) {
            long start = System.currentTimeMillis();
            if (invDataHeader.isHeader()) {
                byte[] msgLen = getTagMessageLen();
                int payLoadLen = HexUtil.bytes2int(msgLen);
                // Lengths outside 3..128 drop the frame; the two length bytes are already
                // consumed, so the search resumes with the byte after them.
                if (payLoadLen < 3 || payLoadLen > 128) {
                    Log.w(TAG, payLoadLen + " payload Length mismatch XJS");
                    continue;
                }


                byte[] msgPayLoad = getMsgPayload(payLoadLen);
                byte crcByte = getCRCByte();

                // Header bytes alone fold to 0x88; with length bytes 00 03 and payload 01 02 03
                // the XOR is 0x8B, which the check byte must equal.
                byte[] forCrc = new byte[HEADER.length + msgLen.length + payLoadLen];
                System.arraycopy(HEADER, 0, forCrc, 0, HEADER.length);
                System.arraycopy(msgLen, 0, forCrc, HEADER.length, msgLen.length);
                System.arraycopy(msgPayLoad, 0, forCrc, HEADER.length + msgLen.length, msgPayLoad.length);

                boolean verifyRst = verifyCRC(forCrc, crcByte);
                if (!verifyRst) {
                    Log.w(TAG, "XJS CRC error forCrc:" + com.elmeno.uhf.lib.HexUtil.bytes2BinaryStr(forCrc) + ";crcByte:");
                    continue;
                }

                long prerunEnd = System.currentTimeMillis();
                Tag finalTagRstToSend = tagFactory.toTag(msgPayLoad);
                long endTime = System.currentTimeMillis();
                // Only frames with an EPC take this path; a frame decoding to neither EPC nor swr
                // falls through and is dropped.
                if (finalTagRstToSend != null && finalTagRstToSend.getEPC() != null) {
                    tagsCount.incrementAndGet();
                    // contains and indexOf use Tag.equals, so repeats keep the first pooled
                    // instance. On a third read of a pair the pooled invTimes goes from 2 to 3 and
                    // the sent tag carries 3; a first read is sent with 1.
                    if (!pool.contains(finalTagRstToSend)) {
                        pool.add(finalTagRstToSend);
                    } else {
                        int index = pool.indexOf(finalTagRstToSend);
                        // index is -1 if stop() emptied the pool after the contains check; the
                        // frame is then not sent.
                        if (index != -1 && index <= pool.size() - 1) {
                            Tag tagFromPool = pool.get(index);
                            tagFromPool.setInvTimes(tagFromPool.getInvTimes() + 1);
                            finalTagRstToSend.setInvTimes(tagFromPool.getInvTimes());
                        } else {
                            continue;
                        }
                    }

                    long start1 = System.currentTimeMillis();
                    sendResult(new TagInfo[] {Mapper.Bean.mapSerial2NlsTags(finalTagRstToSend)});
                    long end1 = System.currentTimeMillis();

                    String epc = finalTagRstToSend.getEPC();
                    continue;
                }

                //send swr
                if (finalTagRstToSend != null && finalTagRstToSend.getSwr() != null) {
                    Log.i(TAG, "startLoop: " + String.format("toTag: %s", finalTagRstToSend.toString()));
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (finalTagRstToSend != null && finalTagRstToSend.getSwr() != null) {
                                byte[] swr = com.elmeno.uhf.lib.HexUtil.hex2byte(finalTagRstToSend.getSwr());
                                final SWRParcelable bodyObject = new SWRParcelable();
                                bodyObject.onCustomData(swr);
                                mResultSender.sendResultByBroadcast(bodyObject, "elmeno.intent.action.uhf.SWR");
                            }
                        }
                    });
                }
                continue;
            } else {
                Log.w(TAG, "XJS AddTagFail startLoop");
                continue;
            }
        }
        long endTime = System.currentTimeMillis();
        Log.i(TAG, "startLoop stoped: " + String.format("total ana time:%d ms,run:%b", endTime - startTime, run));
    }

    /**
     * Worker threads serve only the swr broadcasts; tag results are sent inline on the loop's
     * thread.
     */
    ExecutorService executor = Executors.newFixedThreadPool(10);

    private boolean verifyCRC(byte[] bytes, byte byte6) {
        return XOR(bytes) == byte6;
    }

    /**
     * Folds every byte with XOR starting from 0; an empty array gives 0.
     */
    private byte XOR(byte[] array) {
        byte xor = 0;
        for (int i = 0; i < array.length; i++) {
            xor ^= array[i];
        }
        return xor;
    }


    public interface IInvDataHeader {
        boolean isHeader();
    }

    class InvDataHeaderUrf520 implements IInvDataHeader {

        @Override
        public boolean isHeader() {
            return isEquals(HEADER);
        }
    }

    /**
     * Same byte-by-byte matching as the URF520 header, against the two bytes 03 02.
     */
    class InvDataHeaderUrm300 implements IInvDataHeader {

        @Override
        public boolean isHeader() {
            return isEquals(new byte[] {0x03, 0x02});
        }
    }

    /**
     * Takes one byte per header position and returns false at the first mismatch, that byte
     * already consumed.
     */
    private boolean isEquals(byte[] header) {
        if (header == null) {
            return false;
        }
        for (int i = 0; header != null && i < header.length; i++) {
            if (!isEquals(header[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Waits for one byte, retrying every 10 ms while run holds; an interrupt is printed and the
     * wait goes on. Returns false both on a different byte and when reading stops first.
     */
    private boolean isEquals(byte head) {
        Byte aByte = null;

        if (mRingBuffer != null) {
            while (run) {
                aByte = mRingBuffer.take();
                if (aByte == null) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                } else {
                    break;
                }
            }
            // loop left because reading was stopped before a byte arrived
            if (aByte == null) {
                return false;
            }
            if (aByte == head) {
                return true;
            } else {
                Log.w(TAG, "XJS isEquals- false: " + String.format("take:%02x,target:%02x", aByte, head));
                return false;
            }

        } else {
            return false;
        }
    }

    /**
     * Four-byte frame start, matched by InvDataHeaderUrf520 and included in the XOR check.
     */
    private final byte[] HEADER = new byte[] {
        (byte) 0xAA, 0x55, (byte) 0xBB, (byte) 0xCC
    };

    /**
     * Like the other readers this stops waiting once run clears; the rest of the array then stays
     * zero.
     */
    private byte[] getTagMessageLen() {

        byte[] TagMessageLen = new byte[2];
        for (int i = 0; run && i < TagMessageLen.length; ) {
            Byte aByte = mRingBuffer.take();
            if (aByte == null) {
                try {
                    Thread.sleep(10);
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    continue;
                }
            } else {
                TagMessageLen[i] = aByte;
                i++;
                continue;
            }
        }

        return TagMessageLen;
    }

    /**
     * Fills payLoadLen bytes in order; if run clears midway the tail stays zero and the partial
     * array is returned.
     */
    private byte[] getMsgPayload(int payLoadLen) {
        byte[] Value = new byte[payLoadLen];

        for (int i = 0; i < Value.length; ) {
            if (run) {
                Byte aByte = mRingBuffer.take();
                if (aByte == null) {
                    try {
                        Thread.sleep(10);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                } else {
                    Value[i] = aByte;
                    i++;
                    continue;
                }
            } else {
                break;
            }
        }
        return Value;
    }

    /**
     * Returns 0 when reading stops before the check byte arrives.
     */
    private byte getCRCByte() {
        byte[] bytes = new byte[1];
        for (int i = 0; i < bytes.length; ) {
            if (run) {
                Byte aByte = mRingBuffer.take();
                if (aByte == null) {
                    try {
                        Thread.sleep(10);
                        continue;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        continue;
                    }
                } else {
                    bytes[i] = aByte;
                    i++;
                    continue;
                }
            } else {
                break;
            }

        }
        return bytes[0];
    }


    private ResultSender mResultSender;

    private void sendResult(TagInfo[] strings) {
        mResultSender.sendResult(strings, null);
    }

    private AtomicInteger tagsCount = new AtomicInteger(0);

    /**
     * Bytes still waiting in the ring buffer, as reported by its available().
     */
    public int getRingBufferLen() {
        return mRingBuffer.available();
    }
}
