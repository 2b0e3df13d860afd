/*
 * Decodes a tuning-capacitor record: one channelListIdx byte at offset tl, then two three-byte
 * blocks, each handed to Caps as a HexUtil string. valueOfTLV2Bytes writes channelListIdx, caps1
 * and caps2 in that wire order, even though caps2 is declared first. The builder sets all three
 * fields and the raw payload content without parsing.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.bean.Caps;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class TuningCapsPayload extends AbsPayload {
    /**
     * caps1 is the block right after channelListIdx, and caps2 is the block after caps1.
     */
    Caps caps2, caps1;
    String channelListIdx;

    public String getChannelListIdx() {
        return channelListIdx;
    }

    public void setChannelListIdx(String channelListIdx) {
        this.channelListIdx = channelListIdx;
    }

    public Caps getCaps1() {
        return caps1;
    }

    public void setCaps1(Caps caps1) {
        this.caps1 = caps1;
    }

    public Caps getCaps2() {
        return caps2;
    }

    public void setCaps2(Caps caps2) {
        this.caps2 = caps2;
    }

    @Override
    public String valueOfTLV2Bytes() {
        StringBuilder builder = new StringBuilder();
        // Both Caps must be non-null, or their toString calls throw NullPointerException.
        builder.append(channelListIdx).append(caps1.toString()).append(caps2.toString());
        return builder.toString();
    }

    @Override
    public void toBean() {
        if (null != getTLVs()) {
            channelListIdx = HexUtil.byte2HexString(payLoadContent[tl]);
            // The blocks sit back to back over seven bytes from tl: channelListIdx at tl, caps1 at
            // tl+1 to tl+3 and caps2 at tl+4 to tl+6. With tl of 2, that is index 2, then 3 to 5,
            // then 6 to 8.
            caps1 = new Caps(HexUtil.bytes2HexString(subOfOriginByte(tl + 1, 3)));
            caps2 = new Caps(HexUtil.bytes2HexString(subOfOriginByte(tl + 4, 3)));
        }
    }

    public static final class TuningCapsBuilder {
        private String channelListIdx;
        private Caps caps1;
        private Caps caps2;
        private byte[] originByte;

        private TuningCapsBuilder() {
        }

        public static TuningCapsBuilder aTuningCaps() {
            return new TuningCapsBuilder();
        }

        public TuningCapsBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public TuningCapsBuilder withChannelListIdx(String channelListIdx) {
            this.channelListIdx = channelListIdx;
            return this;
        }

        public TuningCapsBuilder withCaps1(Caps caps1) {
            this.caps1 = caps1;
            return this;
        }

        public TuningCapsBuilder withCaps2(Caps caps2) {
            this.caps2 = caps2;
            return this;
        }

        /**
         * The order of these setters has no effect, since each sets one independent field.
         */
        public TuningCapsPayload build() {
            TuningCapsPayload tuningCapsPayload = new TuningCapsPayload();
            tuningCapsPayload.setPayLoadContent(originByte);
            tuningCapsPayload.setCaps2(caps2);
            tuningCapsPayload.setChannelListIdx(channelListIdx);
            tuningCapsPayload.setCaps1(caps1);
            return tuningCapsPayload;
        }
    }
}
