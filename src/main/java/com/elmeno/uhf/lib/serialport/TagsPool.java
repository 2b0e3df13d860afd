/*
 * Turns the byte stream in a RingBuffer into tag reports: getMessages loops on the calling thread,
 * finding a 0x03 0x02 header with is0302, reading a two-byte length and that many payload bytes,
 * then walking the payload's type-length-value records in getTLVsWithCareTags. EPC records are
 * de-duplicated in pool and counted in tagsCount; a TID record that follows an EPC completes a
 * TagInfo, which sendResult passes to the ResultSender with a timestamp. stop, called from another
 * thread, clears run so every polling loop ends, then empties the pool, the counter and the ring
 * buffer.
 */
package com.elmeno.uhf.lib.serialport;

import android.os.Bundle;
import android.util.Log;

import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.adapters.ResultSender;
import com.elmeno.uhf.lib.adapters.UHFBaseAdapter;
import com.elmeno.uhf.lib.adapters.newland.Mapper;
import com.elmeno.uhf.lib.serialport.bean.Tag;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class TagsPool {
    private static final String TAG = "TagsPool";
    /**
     * A CopyOnWriteArrayList lets callers iterate the list from getPool while the reading thread
     * adds to it.
     */
    private CopyOnWriteArrayList<Tag> pool;
    /**
     * Volatile, so the reading loops see stop() from another thread.
     */
    private volatile boolean run;
    private RingBuffer<Byte> mRingBuffer;
    private long mStartReadTime;
    private ResultSender mResultSender;
    private UHFBaseAdapter mAdapter;
    /**
     * Incremented for every EPC record, repeats included, whereas pool holds one entry per
     * distinct tag.
     */
    private AtomicInteger tagsCount;

    public TagsPool(RingBuffer ringBuffer, ResultSender rstSender, UHFBaseAdapter nl) {
        super();
        pool = new CopyOnWriteArrayList<Tag>();
        run = false;
        mStartReadTime = 0;
        tagsCount = new AtomicInteger(0);
        mRingBuffer = ringBuffer;
        mResultSender = rstSender;
        mAdapter = nl;
    }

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


    public void stop() {
        run = false;
        clearPool();
        clearTagsCount();
        mRingBuffer.reset();
    }

    /**
     * Busy-polls on the calling thread until stop, since take returns null instead of blocking. If
     * run clears mid-frame, the partly filled length and payload are still parsed once before the
     * loop ends.
     */
    public void getMessages() throws InterruptedException {
        run = true;
        while (run) {
            boolean is0302 = is0302();
            Log.i(TAG, "getMessages: is0302 rst" + is0302);
            if (is0302) {
                //提取 0x03 0x02 之后的 payload
                int payLoadLen = getPayloadLen();
                byte[] payLoad = getMsgPayload(payLoadLen);
                getTLVsWithCareTags(payLoad, payLoadLen);
            }
        }
    }


    /**
     * 获取payload里面的TLV，筛选需要关注的TAG()
     * @param payLoad payload
     * @param payLoadLen payload 长度
     */
    private void getTLVsWithCareTags(byte[] payLoad, int payLoadLen) {

        Log.i(TAG, "getTLVsWithCareTags: payload:" + HexUtil.bytes2HexString(payLoad) + " payloadLen:" + payLoadLen);

        // Payloads whose first byte is not 0x02, or shorter than two bytes, are dropped whole.
        if (!verifyPayload(payLoad)) return;

        String payload = HexUtil.bytes2HexString(payLoad);

        byte t;
        int l;
        byte[] v;
        Tag tag;
        TagInfo tagNls = null;

        //如果返回多个 RSSI\FREQUENCY TLV，则按照最新的一个算
        double _rssi = 0;
        int _frequency = 0;

        byte[] frequencyBytes = new byte[4];

        Log.i(TAG, "getTLVsWithCareTags-tags--t -------------------");
        int left = 0;
        // Each record is a type byte, a length byte and l value bytes, so i advances by l + 2;
        // e.g. 04 02 AA BB is an EPC of AABB with the next record at i + 4. The bound i <
        // payLoadLen - 1 guarantees the length byte exists.
        for (int i = 0; i < payLoadLen - 1; ) {
            t = payLoad[i];
            l = HexUtil.byte2int(payLoad[i + 1]);
            left = payLoad.length - i;

            //帧长度异常
            if (l > left) {
                System.out.println("left:" + l + ">" + left);
                break;
            }

            // 2: FREQUENCY, 3: RSSI, 4: EPC, 5: TID
            if (t == 4 || t == 5 || t == 2 || t == 3) {
                byte[] tlv = new byte[l + 2];

                if (payLoad.length - i < l + 2) {
                    return;
                }

                System.arraycopy(payLoad, i, tlv, 0, l + 2);

                Object[] arrayTLV = new Object[3];
                v = new byte[l];

                System.arraycopy(tlv, 2, v, 0, l);
                arrayTLV[0] = HexUtil.byte2int(t);
                arrayTLV[1] = l;
                arrayTLV[2] = HexUtil.bytes2HexString(v);
                Log.i(TAG, "getTLVsWithCareTags-tags" + String.format("--t:%d,l:%d,v:%s", arrayTLV));

                // Needs at least 16 value bytes; bytes 12 to 15 are later read as a little-endian
                // int.
                if ((t == 2) && (l > 0x0f)) {//如果是频率TLV，取出频率值
                    System.arraycopy(v, 12, frequencyBytes, 0, 4);
                }

                // Bytes 10 and 11 are signed; e.g. 20 and 22 average to 21, 21 * 2.1 - 81 = -36.9,
                // which the int cast below truncates to -36.
                if ((t == 3) && (l > 0x0b)) {//如果是RSSI TLV，计算RSSI值
                    int val1 = v[10];
                    int val2 = v[11];
                    //两个值取平均，乘 2.1 再减掉 81
                    _rssi = (val1 + val2) / 2.0 * 2.1 - 81.0;
                }

                if (t == 4) {
                    // An EPC longer than 16 bytes abandons the rest of the payload.
                    if (l > 16) {
                        return;
                    }

                    tag = new Tag();
                    tag.setEPC(HexUtil.bytes2HexString(v));
                    tagsCount.incrementAndGet();
                    Log.i(TAG, "tagsCount：" + tagsCount.get());
                    // Matching relies on Tag.equals; a repeat is swapped for the pooled instance
                    // so the read count grows on the stored tag.
                    if (!pool.contains(tag)) {
                        pool.add(tag);
                        tagNls = Mapper.Bean.mapSerial2NlsTags(tag);
                    } else {
                        tag = pool.get(pool.indexOf(tag));
                        tag.setInvTimes(tag.getInvTimes() + 1);

                        Object[] arrayEPC = new Object[2];
                        arrayEPC[0] = tag.getEPC();
                        arrayEPC[1] = tag.getInvTimes();
                        Log.i(TAG, "getTLVsWithCareTags-: " + String.format("epc:%s,times:%d", arrayEPC));

                        tagNls = Mapper.Bean.mapSerial2NlsTags(tag);
                    }

                    //是否上报 Frequency 值
                    switch ((int) mAdapter.getAllParams().get("INV_FIELD_FREQUENCE")) {
                        case 0:
                            _frequency = 0;
                            break;
                        default:
                            _frequency = HexUtil.littleEndian4BytesToInt(frequencyBytes);
                            break;
                    }
                    tagNls.Frequency = _frequency;

                    //是否上报 RSSI 值
                    switch ((int) mAdapter.getAllParams().get("INV_FIELD_RSSI")) {
                        case 0:
                            tagNls.RSSI = 0;
                            break;
                        default:
                            tagNls.RSSI = (int) _rssi;
                            break;
                    }

                    Log.i(TAG, "getTLVsWithCareTags: " + tagNls.EmbededData);
                }


                // A TID is sent only after an EPC earlier in the same payload; a TID alone
                // produces nothing.
                if (5 == t && tagNls != null) {
                    Object[] arrayEPC2 = new Object[1];
                    arrayEPC2[0] = HexUtil.bytes2HexString(v);
                    Log.i(TAG, "getTLVsWithCareTags: " + String.format("tid:%s", arrayEPC2));

                    tagNls.EmbededDatalen = (short) l;
                    tagNls.EmbededData = v;
                    sendResult(new TagInfo[]{tagNls});
                }

            }
            i = i + l + 2;
        }
    }


    /***
     * 判断数据是否以 0x02 开头
     * @param payLoad 数据
     * @return 是否以 0x02 开头
     */
    private boolean verifyPayload(byte[] payLoad) {
        boolean isVerify = false;
        isVerify = payLoad != null && payLoad.length > 1 && payLoad[0] == 2;
        return isVerify;
    }

    /**
     * Discards bytes until 0x03, then takes the next byte; if it is not 0x02 both are consumed and
     * false sends getMessages back to scanning. Returns false when stop clears run.
     */
    private boolean is0302() throws InterruptedException {
        while (run) {
            Byte b1 = mRingBuffer.take();
            if (b1 == null) {
                continue;
            }

            if (b1 == (byte) 0x03) {
                while (run) {
                    Byte b2 = mRingBuffer.take();
                    if (b2 == null) {
                        continue;
                    }
                    return b2 == (byte) 0x02;
                }
            } else {
                continue;
            }
        }
        return false;
    }

    /**
     * 获取 0x03 0x02 之后的 payload 的长度
     *
     * @return 长度
     */
    private int getPayloadLen() {
        // The loop checks run, so stop() can interrupt a wait for these two bytes.
        byte[] payLoadLen = new byte[2];
        int i2 = 0;
        // Stops early if run clears, leaving the missing bytes as zero.
        while (i2 < 2 && run) {
            Byte b = mRingBuffer.take();
            if (b == null) {
                continue;
            }

            payLoadLen[i2] = b;
            i2++;
        }
        return HexUtil.bytes2int(payLoadLen);
    }

    /**
     * 获取 payLoad
     *
     * @param payLoadLen payLoad 的字节数
     * @return payLoad
     */
    private byte[] getMsgPayload(int payLoadLen) {
        // A length of 0 yields an empty array, which verifyPayload then rejects.
        byte[] resp = new byte[payLoadLen];
        int i2 = 0;
        while (i2 < payLoadLen && run) {
            Byte b = mRingBuffer.take();
            if (b == null) {
                continue;
            }
            resp[i2] = b;
            i2++;
        }

        Log.i(TAG, "getMsgPayload: payLoad is " + HexUtil.bytes2HexString(resp) + "  payLoadLen is " + payLoadLen);
        return resp;
    }

    /**
     * 发送结果
     *
     * @param tagInfos tagInfos
     */
    private void sendResult(TagInfo[] tagInfos) {
        // Only the first TagInfo is logged; getTLVsWithCareTags always passes exactly one.
        Object[] array1 = new Object[3];
        array1[0] = tagInfos.length;
        array1[1] = HexUtil.bytes2HexString(tagInfos[0].EpcId);
        array1[2] = tagInfos[0].ReadCnt;
        Log.i(TAG, "sendResult: tagsNls length-" + String.format("len:%d,epc:%s,readCnt:%s", array1));

        Bundle b = new Bundle();
        // The extra holds the time of sending, taken when each result is sent.
        b.putLong("extra_start_reading_time", System.currentTimeMillis());
        mResultSender.sendResult(tagInfos, b);
    }
}
