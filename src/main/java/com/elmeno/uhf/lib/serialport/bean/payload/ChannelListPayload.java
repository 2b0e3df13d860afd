/*
 * Holds a channel list of three one-byte header values and a list of 12-byte items. toBean splits
 * the raw bytes with getTLVs, and for each record it overwrites the header fields and appends the
 * items it parses. With several records, the header therefore reflects the last record while items
 * from all records accumulate. valueOfTLV2Bytes writes the header strings followed by each item's
 * toString, and the builder sets the fields without any raw bytes.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.bean.Caps;
import com.elmeno.uhf.lib.serialport.bean.ChannelListItem;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelListPayload extends AbsPayload {

    private final static String TAG = "ChannelListPayload";

    /**
     * auto calibration parameter <br>
     * */
    String persistent;

    /**
     * 存放频点的数量 <br>
     * */
    String numFrequencies;

    /**
     * 跳频表索引 <br>
     * */
    String channelListIdx;

    /**
     * 频点列表，每12个字节为一项 <br>
     * */
    List<ChannelListItem> itemList= new ArrayList<>();

    public ChannelListPayload() {
    }


    public String getPersistent() {
        return persistent;
    }

    public void setPersistent(String persistent) {
        this.persistent = persistent;
    }

    public String getNumFrequencies() {
        return numFrequencies;
    }

    public void setNumFrequencies(String numFrequencies) {
        this.numFrequencies = numFrequencies;
    }

    public String getChannelListIdx() {
        return channelListIdx;
    }

    public void setChannelListIdx(String channelListIdx) {
        this.channelListIdx = channelListIdx;
    }

    public List<ChannelListItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<ChannelListItem> itemList) {
        this.itemList = itemList;
    }

    @Override
    public String valueOfTLV2Bytes() {
        StringBuilder itemsStr=new StringBuilder();
        Log.i(TAG, String.format("itemList size: %s", itemList == null ? "null" : itemList.size()));
        // A null item list adds nothing, which leaves only the three header strings.
        if (this.itemList != null) {
            for (ChannelListItem item : this.itemList) {
                itemsStr.append(item.toString());
            }
        }

        // Unset header fields appear as "null" in the concatenated string.
        String result=persistent
                +numFrequencies
                +channelListIdx
                +itemsStr.toString();
        Log.i(TAG, String.format("channelList valueOfTLV2Bytes: %s", result));

        return result;
    }

    @Override
    public void toBean() {
        ArrayList<byte[]> arrayList = getTLVs();
        if (arrayList != null) {
            // Every record is read with the same tl, since getTLVs chooses one header width for
            // all of them.
            for (byte[] bytes : arrayList) {

                this.setPersistent(HexUtil.byte2HexString(bytes[tl]));
                this.setNumFrequencies(HexUtil.byte2HexString(bytes[tl + 1]));
                this.setChannelListIdx(HexUtil.byte2HexString(bytes[tl + 2]));


                Log.i(TAG, String.format("channel-list len : %s,tlv:%s", bytes.length, HexUtil.bytes2HexString(bytes)));

                // Items begin after the header and the three single-byte fields. For tl 2, a
                // 29-byte record has its header values at bytes 2, 3 and 4 and 24 item bytes
                // starting at byte 5.
                int startIdx = tl + 3;

                byte[] originByte = subOfOriginByte(startIdx, bytes.length - 3 - tl,bytes);

                // Reads in steps of 12. A trailing partial item is skipped, since subOfOriginByte
                // would return null for the fields it cannot fill.
                for (int i = 0; i + 12 <= originByte.length; i = i + 12) {
                    // Each item is 4 bytes of frequency, 6 bytes of caps and then two single
                    // bytes, so the 24-byte example yields items at offsets 0 and 12.
                    String freq = HexUtil.bytes2HexString(subOfOriginByte(i, 4, originByte));
                    String caps1 = HexUtil.bytes2HexString(subOfOriginByte(i + 4, 6, originByte));
                    String rfu1 = HexUtil.bytes2HexString(subOfOriginByte(i + 10, 1, originByte));
                    String rfu2 = HexUtil.bytes2HexString(subOfOriginByte(i + 11, 1, originByte));

                    // The six caps bytes are cut as text in two-character steps into two Caps of
                    // three parts each, which relies on HexUtil giving two characters per byte.
                    ChannelListItem item = ChannelListItem.ChannelListItemBuilder.aChannelListItem()
                            .withFreq(freq)
                            .withCaps1(new Caps(caps1.substring(0, 2), caps1.substring(2, 4), caps1.substring(4, 6)))
                            .withCaps2(new Caps(caps1.substring(6, 8), caps1.substring(8, 10), caps1.substring(10, 12)))
                            .withRfu1(rfu1)
                            .withRfu2(rfu2)
                            .build();
                    // Appends rather than replaces, so calling toBean twice on the same object
                    // adds the items again.
                    this.itemList.add(item);
                }
            }
        }
    }


    public final static class ChannelListPayloadBuilder {

        private String persistent;
        private String numFrequencies;
        private String channelListIdx;
        private List<ChannelListItem> itemList;

        private ChannelListPayloadBuilder() {
        }

        public static ChannelListPayloadBuilder aChannelListPayload() {
            return new ChannelListPayloadBuilder();
        }

        public ChannelListPayloadBuilder withPersistent(String persistent) {
            this.persistent = persistent;
            return this;
        }

        public ChannelListPayloadBuilder withNumFrequencies(String numFrequencies) {
            this.numFrequencies = numFrequencies;
            return this;
        }

        public ChannelListPayloadBuilder withChannelListIdx(String channelListIdx) {
            this.channelListIdx = channelListIdx;
            return this;
        }

        public ChannelListPayloadBuilder withItemList(List<ChannelListItem> itemList) {
            this.itemList = itemList;
            return this;
        }

        /**
         * build copies the fields only and leaves payLoadContent null, so toBean on a built
         * payload finds no records until setPayLoadContent is called. itemList is taken as given,
         * which replaces the empty starting list and is null if withItemList was not called.
         */
        public ChannelListPayload build() {
            ChannelListPayload channelListPayload = new ChannelListPayload();
            channelListPayload.persistent = this.persistent;
            channelListPayload.channelListIdx = this.channelListIdx;
            channelListPayload.itemList = this.itemList;
            channelListPayload.numFrequencies = this.numFrequencies;
            return channelListPayload;
        }
    }
}
