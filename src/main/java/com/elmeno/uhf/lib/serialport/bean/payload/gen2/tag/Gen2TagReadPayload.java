/*
 * Holds a Gen2 read payload as hex strings, set by the nested builder or parsed by toBean from the
 * inherited buffer starting at offset tl. Unlike the fixed layouts of the other tag payloads, the
 * length of the trailing data slice comes from a byte inside the buffer itself, so one parse reads
 * a variable number of bytes. valueOfTLV2Bytes rejoins the fields in parse order.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Gen2TagReadPayload extends AbsPayload {

    String wordPtr;
    String memoryBank;
    String numBytesToRead;
    String pwd;
    String numReadBytes;
    String data;

    @Override
    public String valueOfTLV2Bytes() {
        // Fields are concatenated without separators; a null field becomes the text null.
        return wordPtr+memoryBank+numBytesToRead+pwd+numReadBytes+data;
    }

    @Override
    public void toBean() {
        // When getTLVs() is null the fields keep whatever the builder or setters put in them.
        if (getTLVs() != null) {
            // Fixed part from tl: wordPtr 4 bytes, memoryBank at tl + 4, numBytesToRead at tl + 5,
            // pwd 4 bytes from tl + 6, and the length byte at tl + 6 + 4 = tl + 10.
            wordPtr = HexUtil.bytes2HexString(subOfOriginByte(this.tl,4));
            memoryBank = HexUtil.byte2HexString(payLoadContent[this.tl+4]);
            numBytesToRead = HexUtil.byte2HexString(payLoadContent[this.tl+5]);
            pwd = HexUtil.bytes2HexString(subOfOriginByte(this.tl+6,4));
            // The raw length byte is used twice: as hex text in numReadBytes, and, through
            // HexUtil.intToByte, as the length of the data slice that starts right after it at tl
            // + 11.
            byte readLen = payLoadContent[tl+10];
            numReadBytes = HexUtil.byte2HexString(readLen);
            data = HexUtil.bytes2HexString(subOfOriginByte(this.tl+11, HexUtil.intToByte(readLen)));
        }
    }

    public String getWordPtr() {
        return wordPtr;
    }

    public void setWordPtr(String wordPtr) {
        this.wordPtr = wordPtr;
    }

    public String getMemoryBank() {
        return memoryBank;
    }

    public void setMemoryBank(String memoryBank) {
        this.memoryBank = memoryBank;
    }

    public String getNumBytesToRead() {
        return numBytesToRead;
    }

    public void setNumBytesToRead(String numBytesToRead) {
        this.numBytesToRead = numBytesToRead;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getNumReadBytes() {
        return numReadBytes;
    }

    public void setNumReadBytes(String numReadBytes) {
        this.numReadBytes = numReadBytes;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Builder whose password field is named Pwd; withPwd stores into it and build() passes it on
     * to setPwd.
     */
    public static final class TagReadPayloadBuilder {
        private String wordPtr;
        private String memoryBank;
        private String numBytesToRead;
        private String Pwd;
        private String numReadBytes;
        private String data;

        private TagReadPayloadBuilder() {}

        public static TagReadPayloadBuilder aTagReadPayload() {
            return new TagReadPayloadBuilder();
        }

        public TagReadPayloadBuilder withWordPtr(String wordPtr) {
            this.wordPtr = wordPtr;
            return this;
        }

        public TagReadPayloadBuilder withMemoryBank(String memoryBank) {
            this.memoryBank = memoryBank;
            return this;
        }

        public TagReadPayloadBuilder withNumBytesToRead(String numBytesToRead) {
            this.numBytesToRead = numBytesToRead;
            return this;
        }

        public TagReadPayloadBuilder withPwd(String Pwd) {
            this.Pwd = Pwd;
            return this;
        }

        public TagReadPayloadBuilder withNumReadBytes(String numReadBytes) {
            this.numReadBytes = numReadBytes;
            return this;
        }

        public TagReadPayloadBuilder withData(String data) {
            this.data = data;
            return this;
        }

        /**
         * Each call creates a new payload from the current builder values, so one builder can
         * produce several payloads.
         */
        public Gen2TagReadPayload build() {
            Gen2TagReadPayload gen2TagReadPayload = new Gen2TagReadPayload();
            gen2TagReadPayload.setWordPtr(wordPtr);
            gen2TagReadPayload.setMemoryBank(memoryBank);
            gen2TagReadPayload.setNumBytesToRead(numBytesToRead);
            gen2TagReadPayload.setPwd(Pwd);
            gen2TagReadPayload.setNumReadBytes(numReadBytes);
            gen2TagReadPayload.setData(data);
            return gen2TagReadPayload;
        }
    }
}
