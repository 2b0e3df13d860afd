/*
 * Holds four string fields that toBean fills from six value bytes once getTLVs accepts the
 * content, and that valueOfTLV2Bytes joins in the same order. The builder stores the fields and
 * raw bytes without parsing them.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class FreqLBTPayload extends AbsPayload {

    /**
     * 监听时间 <br>
     * */
    String ListeningTime;

    /**
     * 空闲时间 <br>
     * */
    String idleTime;

    /**
     * RSSI记录阙值 <br>
     * */
    String rssiLogThreshold;


    /**
     * 跳过LBT检测设置 <br>
     * */
    String skipLBTcheck;

    public FreqLBTPayload() {
    }


    @Override
    public String valueOfTLV2Bytes() {
        // The order is ListeningTime, idleTime, rssiLogThreshold, then skipLBTcheck, matching
        // toBean. Unset fields are written as "null".
        return ListeningTime
                + idleTime
                + rssiLogThreshold
                + skipLBTcheck;
    }

    public String getListeningTime() {
        return ListeningTime;
    }

    public void setListeningTime(String listeningTime) {
        // The field name starts with a capital letter, so no this is needed to tell it apart from
        // the parameter.
        ListeningTime = listeningTime;
    }

    public String getIdleTime() {
        return idleTime;
    }

    public void setIdleTime(String idleTime) {
        this.idleTime = idleTime;
    }

    public String getRssiLogThreshold() {
        return rssiLogThreshold;
    }

    public void setRssiLogThreshold(String rssiLogThreshold) {
        this.rssiLogThreshold = rssiLogThreshold;
    }

    public String getSkipLBTcheck() {
        return skipLBTcheck;
    }

    public void setSkipLBTcheck(String skipLBTcheck) {
        this.skipLBTcheck = skipLBTcheck;
    }

    @Override
    public void toBean() {
        // Only a non-null result matters here; the fields come from payLoadContent at offsets that
        // depend on the tl that getTLVs leaves.
        if (getTLVs() != null) {
            // With tl 2, ListeningTime is bytes 2-3 and idleTime is bytes 4-5; if getTLVs set tl
            // to 3, these become bytes 3-4 and 5-6.
            this.setListeningTime(HexUtil.bytes2HexString(this.subOfOriginByte(tl, 2)));
            this.setIdleTime(HexUtil.bytes2HexString(this.subOfOriginByte(tl + 2, 2)));
            // The last two fields are single bytes at tl + 4 and tl + 5, so the content needs at
            // least tl + 6 bytes, which is 8 for tl 2.
            this.setRssiLogThreshold(HexUtil.byte2HexString(payLoadContent[tl + 4]));
            this.setSkipLBTcheck(HexUtil.byte2HexString(payLoadContent[tl + 5]));
        }
    }

    public final static class FreqLBTBuilder {
        private String ListeningTime;
        private String idleTime;
        private String rssiLogThreshold;
        private String skipLBTcheck;
        private int tl;
        private byte[] originByte;

        private FreqLBTBuilder() {
        }

        public static FreqLBTBuilder aFreqLBT() {
            return new FreqLBTBuilder();
        }

        public FreqLBTBuilder withListeningTime(String ListeningTime) {
            this.ListeningTime = ListeningTime;
            return this;
        }

        public FreqLBTBuilder withIdleTime(String idleTime) {
            this.idleTime = idleTime;
            return this;
        }

        public FreqLBTBuilder withRssiLogThreshold(String rssiLogThreshold) {
            this.rssiLogThreshold = rssiLogThreshold;
            return this;
        }

        public FreqLBTBuilder withSkipLBTcheck(String skipLBTcheck) {
            this.skipLBTcheck = skipLBTcheck;
            return this;
        }


        public FreqLBTBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public FreqLBTBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        /**
         * The fields keep the builder's values until toBean is called on the result.
         */
        public FreqLBTPayload build() {
            FreqLBTPayload freqLBT = new FreqLBTPayload();
            freqLBT.setListeningTime(ListeningTime);
            freqLBT.setIdleTime(idleTime);
            freqLBT.setRssiLogThreshold(rssiLogThreshold);
            freqLBT.setSkipLBTcheck(skipLBTcheck);
            // With null raw bytes, a later toBean leaves the fields unchanged, since getTLVs
            // returns null.
            freqLBT.setPayLoadContent(originByte);
            return freqLBT;
        }
    }
}
