/*
 * Holds the five fields of an ISO6B select payload as lowercase hex strings and converts them to
 * and from the payload bytes. toBean fills them from payLoadContent, starting at the offset tl
 * that the base class supplies. valueOfTLV2Bytes joins them back in the same order. The nested
 * builder sets all five through the public setters, so a built object and a decoded one are filled
 * the same way.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.iso6b;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class ISO6BSelectPayload extends AbsPayload {
    /**
     * When filled by toBean, mode, group, address and bitMask each hold exactly two hex
     * characters, one byte each.
     */
    private String mode;
    private String group;

    private String address;
    private String bitMask;
    /**
     * Holds the hex of the byte run that starts right after bitMask, so its length depends on
     * subOfOriginByte.
     */
    private String filter;

    @Override
    public String valueOfTLV2Bytes() {
        // Wire order is mode, group, address, bitMask, filter, matching the offsets read in
        // toBean; no lengths or separators are added, so each field must already be in its final
        // hex form.
        return  mode + group + address + bitMask + filter;
    }

    @Override
    public void toBean() {
        // Decoding is skipped when the base class has no TLVs, which leaves every field as it was.
        if (getTLVs() != null) {
            // The four single-byte fields sit at tl to tl + 3; byte2HexString pads, so 0x0A
            // becomes "0a".
            mode = HexUtil.byte2HexString(payLoadContent[tl]);
            group = HexUtil.byte2HexString(payLoadContent[tl + 1]);

            address = HexUtil.byte2HexString(payLoadContent[tl + 2]);
            bitMask = HexUtil.byte2HexString(payLoadContent[tl + 3]);

            // The filter begins at tl + 4, with 8 passed as the second argument to
            // subOfOriginByte.
            filter = HexUtil.bytes2HexString(
                    subOfOriginByte(tl + 4, 8)
            );
        }

    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBitMask() {
        return bitMask;
    }

    public void setBitMask(String bitMask) {
        this.bitMask = bitMask;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public static final class ISO6BSelectPayloadBuilder {
        private String mode;
        private String group;
        private String address;
        private String bitMask;
        private String filter;

        private ISO6BSelectPayloadBuilder() {
        }

        public static ISO6BSelectPayloadBuilder anISO6BSelectPayload() {
            return new ISO6BSelectPayloadBuilder();
        }

        public ISO6BSelectPayloadBuilder withMode(String mode) {
            this.mode = mode;
            return this;
        }

        public ISO6BSelectPayloadBuilder withGroup(String group) {
            this.group = group;
            return this;
        }

        public ISO6BSelectPayloadBuilder withAddress(String address) {
            this.address = address;
            return this;
        }

        public ISO6BSelectPayloadBuilder withBitMask(String bitMask) {
            this.bitMask = bitMask;
            return this;
        }

        public ISO6BSelectPayloadBuilder withFilter(String filter) {
            this.filter = filter;
            return this;
        }

        /**
         * Fields never given to the builder stay null on the built payload.
         */
        public ISO6BSelectPayload build() {
            ISO6BSelectPayload iSO6BSelectPayload = new ISO6BSelectPayload();
            iSO6BSelectPayload.setMode(mode);
            iSO6BSelectPayload.setGroup(group);
            iSO6BSelectPayload.setAddress(address);
            iSO6BSelectPayload.setBitMask(bitMask);
            iSO6BSelectPayload.setFilter(filter);
            return iSO6BSelectPayload;
        }
    }
}
