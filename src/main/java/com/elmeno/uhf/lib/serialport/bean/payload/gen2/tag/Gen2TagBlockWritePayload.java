/*
 * Holds a Gen2 block-write payload as hex strings, filled either by the nested builder or by
 * toBean slicing the inherited payLoadContent buffer from offset tl. valueOfTLV2Bytes joins the
 * fields back in the same order toBean parses them, so the two stay aligned only while both orders
 * match.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Gen2TagBlockWritePayload extends AbsPayload {

    String wordPtr;//word=2byte。
    String pwd;
    String memoryBank;
    String numBytesToWrite;
    String data;
    String tagReply;

    @Override
    public String valueOfTLV2Bytes() {
        return wordPtr+pwd+memoryBank+numBytesToWrite+data+tagReply;
    }

    @Override
    public void toBean() {
        // Parsing is skipped when getTLVs() returns null, which leaves any values set earlier, for
        // example by build(), untouched.
        if (getTLVs() != null) {
            // Each slice starts where the previous one ends: 4 + 4 + 1 + 1 + 16 bytes put tagReply
            // at tl + 26, so the parsed layout spans 27 bytes from tl.
            wordPtr = HexUtil.bytes2HexString(subOfOriginByte(this.tl,4));
            pwd = HexUtil.bytes2HexString(subOfOriginByte(this.tl+4,4));
            memoryBank = HexUtil.byte2HexString(payLoadContent[this.tl+8]);
            numBytesToWrite = HexUtil.byte2HexString(payLoadContent[this.tl+9]);
            // data is always a fixed 16-byte slice here, whatever value numBytesToWrite holds.
            data = HexUtil.bytes2HexString(subOfOriginByte(this.tl+10,16));
            tagReply = HexUtil.byte2HexString(payLoadContent[this.tl+26]);
        }
    }

    public String getWordPtr() {
        return wordPtr;
    }

    public void setWordPtr(String wordPtr) {
        this.wordPtr = wordPtr;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMemoryBank() {
        return memoryBank;
    }

    public void setMemoryBank(String memoryBank) {
        this.memoryBank = memoryBank;
    }

    public String getNumBytesToWrite() {
        return numBytesToWrite;
    }

    public void setNumBytesToWrite(String numBytesToWrite) {
        this.numBytesToWrite = numBytesToWrite;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTagReply() {
        return tagReply;
    }

    public void setTagReply(String tagReply) {
        this.tagReply = tagReply;
    }

    /**
     * Fluent builder: each with method stores one value and returns the same builder, and build()
     * copies all six values into a new payload through the setters without parsing anything.
     */
    public static final class TagBlockWritePayloadBuilder {
        private String wordPtr;
        private String pwd;
        private String memoryBank;
        private String numBytesToWrite;
        private String data;
        private String tagReply;

        private TagBlockWritePayloadBuilder() {}

        public static TagBlockWritePayloadBuilder aTagBlockWritePayload() {
            return new TagBlockWritePayloadBuilder();
        }

        public TagBlockWritePayloadBuilder withWordPtr(String wordPtr) {
            this.wordPtr = wordPtr;
            return this;
        }

        public TagBlockWritePayloadBuilder withPwd(String pwd) {
            this.pwd = pwd;
            return this;
        }

        public TagBlockWritePayloadBuilder withMemoryBank(String memoryBank) {
            this.memoryBank = memoryBank;
            return this;
        }

        public TagBlockWritePayloadBuilder withNumBytesToWrite(String numBytesToWrite) {
            this.numBytesToWrite = numBytesToWrite;
            return this;
        }

        public TagBlockWritePayloadBuilder withData(String data) {
            this.data = data;
            return this;
        }

        public TagBlockWritePayloadBuilder withTagReply(String tagReply) {
            this.tagReply = tagReply;
            return this;
        }

        /**
         * Can be called repeatedly; each call creates a separate payload from the builder's
         * current values.
         */
        public Gen2TagBlockWritePayload build() {
            Gen2TagBlockWritePayload gen2TagBlockWritePayload = new Gen2TagBlockWritePayload();
            gen2TagBlockWritePayload.setWordPtr(wordPtr);
            gen2TagBlockWritePayload.setPwd(pwd);
            gen2TagBlockWritePayload.setMemoryBank(memoryBank);
            gen2TagBlockWritePayload.setNumBytesToWrite(numBytesToWrite);
            gen2TagBlockWritePayload.setData(data);
            gen2TagBlockWritePayload.setTagReply(tagReply);
            return gen2TagBlockWritePayload;
        }
    }
}
