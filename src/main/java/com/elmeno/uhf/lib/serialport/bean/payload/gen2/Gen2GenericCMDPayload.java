/*
 * Describes a generic Gen2 command exchange as nine string fields, from a password and command
 * byte through send data and receive data, and moves them between string form and a payload byte
 * array from AbsPayload. valueOfTLV2Bytes concatenates the fields in declaration order. toBean
 * decodes them from fixed offsets counted from index tl of payLoadContent. The nested builder only
 * copies the nine strings onto a new instance and attaches no byte array.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Gen2GenericCMDPayload extends AbsPayload {

    String pwd;

    String cmd;

    String noResponseTime;

    String expectedRcvDataBitLength;

    String sndDataBitLength;

    String appendRN16;

    String sndData;

    String rcvDataLength;

    String rcvData;

    @Override
    public String valueOfTLV2Bytes() {
        return pwd + cmd + noResponseTime + expectedRcvDataBitLength + sndDataBitLength + appendRN16 + sndData + rcvDataLength + rcvData;
    }

    @Override
    public void toBean() {
        // Layout read after tl: pwd 4 bytes, cmd 1, noResponseTime 1, expectedRcvDataBitLength 2,
        // sndDataBitLength 2, appendRN16 1, sndData 64, rcvDataLength 2 and rcvData 128, 205 bytes
        // in all, with each start being the previous start plus its length.
        if (getTLVs() != null) {
            pwd = HexUtil.bytes2HexString(subOfOriginByte(tl, 4));
            // Single-byte fields index payLoadContent directly and use byte2HexString, while
            // multi-byte fields take a slice from subOfOriginByte and use bytes2HexString.
            cmd = HexUtil.byte2HexString(payLoadContent[tl + 4]);
            noResponseTime = HexUtil.byte2HexString(payLoadContent[tl + 5]);
            expectedRcvDataBitLength = HexUtil.bytes2HexString(subOfOriginByte(tl + 6, 2));
            sndDataBitLength = HexUtil.bytes2HexString(subOfOriginByte(tl + 8, 2));
            appendRN16 = HexUtil.byte2HexString(payLoadContent[tl + 10]);
            // sndData and rcvData are always read at full width, 64 and 128 bytes, whatever the
            // length fields say, so with tl at 3 the last byte read is index 3+77+127 = 207 and
            // payLoadContent needs at least 208 bytes.
            sndData = HexUtil.bytes2HexString(subOfOriginByte(tl + 11, 64));
            rcvDataLength = HexUtil.bytes2HexString(subOfOriginByte(tl + 75, 2));
            rcvData = HexUtil.bytes2HexString(subOfOriginByte(tl + 77, 128));
        }
    }


    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getNoResponseTime() {
        return noResponseTime;
    }

    public void setNoResponseTime(String noResponseTime) {
        this.noResponseTime = noResponseTime;
    }

    public String getExpectedRcvDataBitLength() {
        return expectedRcvDataBitLength;
    }

    public void setExpectedRcvDataBitLength(String expectedRcvDataBitLength) {
        this.expectedRcvDataBitLength = expectedRcvDataBitLength;
    }

    public String getSndDataBitLength() {
        return sndDataBitLength;
    }

    public void setSndDataBitLength(String sndDataBitLength) {
        this.sndDataBitLength = sndDataBitLength;
    }

    public String getAppendRN16() {
        return appendRN16;
    }

    public void setAppendRN16(String appendRN16) {
        this.appendRN16 = appendRN16;
    }

    public String getSndData() {
        return sndData;
    }

    public void setSndData(String sndData) {
        this.sndData = sndData;
    }

    public String getRcvDataLength() {
        return rcvDataLength;
    }

    public void setRcvDataLength(String rcvDataLength) {
        this.rcvDataLength = rcvDataLength;
    }

    public String getRcvData() {
        return rcvData;
    }

    public void setRcvData(String rcvData) {
        this.rcvData = rcvData;
    }


    /**
     * Fluent builder: each with method stores one string and returns the same builder, so calls
     * can be chained before build.
     */
    public static final class Gen2GenericCMDPayloadBuilder {
        private String pwd;
        private String cmd;
        private String noResponseTime;
        private String expectedRcvDataBitLength;
        private String sndDataBitLength;
        private String appendRN16;
        private String sndData;
        private String rcvDataLength;
        private String rcvData;

        private Gen2GenericCMDPayloadBuilder() {
        }

        public static Gen2GenericCMDPayloadBuilder aGen2GenericCMDPayload() {
            return new Gen2GenericCMDPayloadBuilder();
        }

        public Gen2GenericCMDPayloadBuilder withPwd(String pwd) {
            this.pwd = pwd;
            return this;
        }

        public Gen2GenericCMDPayloadBuilder withCmd(String cmd) {
            this.cmd = cmd;
            return this;
        }

        public Gen2GenericCMDPayloadBuilder withNoResponseTime(String noResponseTime) {
            this.noResponseTime = noResponseTime;
            return this;
        }

        public Gen2GenericCMDPayloadBuilder withExpectedRcvDataBitLength(String expectedRcvDataBitLength) {
            this.expectedRcvDataBitLength = expectedRcvDataBitLength;
            return this;
        }

        public Gen2GenericCMDPayloadBuilder withSndDataBitLength(String sndDataBitLength) {
            this.sndDataBitLength = sndDataBitLength;
            return this;
        }

        public Gen2GenericCMDPayloadBuilder withAppendRN16(String appendRN16) {
            this.appendRN16 = appendRN16;
            return this;
        }

        public Gen2GenericCMDPayloadBuilder withSndData(String sndData) {
            this.sndData = sndData;
            return this;
        }

        public Gen2GenericCMDPayloadBuilder withRcvDataLength(String rcvDataLength) {
            this.rcvDataLength = rcvDataLength;
            return this;
        }

        public Gen2GenericCMDPayloadBuilder withRcvData(String rcvData) {
            this.rcvData = rcvData;
            return this;
        }

        /**
         * Each of the nine builder fields is copied through its matching setter; unlike the
         * builders that take withOriginByte, this one sets no payload content.
         */
        public Gen2GenericCMDPayload build() {
            Gen2GenericCMDPayload gen2GenericCMDPayload = new Gen2GenericCMDPayload();
            gen2GenericCMDPayload.setPwd(pwd);
            gen2GenericCMDPayload.setCmd(cmd);
            gen2GenericCMDPayload.setNoResponseTime(noResponseTime);
            gen2GenericCMDPayload.setExpectedRcvDataBitLength(expectedRcvDataBitLength);
            gen2GenericCMDPayload.setSndDataBitLength(sndDataBitLength);
            gen2GenericCMDPayload.setAppendRN16(appendRN16);
            gen2GenericCMDPayload.setSndData(sndData);
            gen2GenericCMDPayload.setRcvDataLength(rcvDataLength);
            gen2GenericCMDPayload.setRcvData(rcvData);
            return gen2GenericCMDPayload;
        }
    }
}
