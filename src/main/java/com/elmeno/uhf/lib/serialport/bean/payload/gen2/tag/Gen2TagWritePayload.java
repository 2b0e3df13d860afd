/*
 * Holds a Gen2 write payload as five hex strings, filled by the nested builder or by toBean
 * reading fixed-width slices from the inherited buffer at offset tl. valueOfTLV2Bytes joins them
 * in the order they are parsed, so changing one order without the other would misalign a round
 * trip.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class Gen2TagWritePayload extends AbsPayload {

    String wordPtr;
    String memoryBank;
    String pwd;
    String data;
    String tagReply;

    @Override
    public String valueOfTLV2Bytes() {
        // Concatenation has no separators; a field left null adds the text null.
        return wordPtr+memoryBank+pwd+data+tagReply;
    }

    @Override
    public void toBean() {
        // Nothing is read when getTLVs() is null, leaving prior values in place.
        if (getTLVs() != null) {
            // Offsets chain as tl, tl + 4, tl + 5, tl + 9, tl + 11: wordPtr 4 bytes, memoryBank 1,
            // pwd 4, data 2, tagReply 1, for 12 bytes in total.
            wordPtr = HexUtil.bytes2HexString(subOfOriginByte(this.tl,4));
            memoryBank = HexUtil.byte2HexString(payLoadContent[this.tl+4]);
            pwd = HexUtil.bytes2HexString(subOfOriginByte(this.tl+5,4));
            // data is always exactly 2 bytes here, with no length field read from the buffer.
            data = HexUtil.bytes2HexString(subOfOriginByte(this.tl+9,2));
            tagReply = HexUtil.byte2HexString(payLoadContent[this.tl+11]);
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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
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
     * Chained with methods store values on the builder; the password field is named Pwd and
     * reaches the payload through setPwd in build().
     */
    public static final class TagWritePayloadBuilder {
        private String wordPtr;
        private String memoryBank;
        private String Pwd;
        private String data;
        private String tagReply;

        private TagWritePayloadBuilder() {}

        public static TagWritePayloadBuilder aTagWritePayload() {
            return new TagWritePayloadBuilder();
        }

        public TagWritePayloadBuilder withWordPtr(String wordPtr) {
            this.wordPtr = wordPtr;
            return this;
        }

        public TagWritePayloadBuilder withMemoryBank(String memoryBank) {
            this.memoryBank = memoryBank;
            return this;
        }

        public TagWritePayloadBuilder withPwd(String Pwd) {
            this.Pwd = Pwd;
            return this;
        }

        public TagWritePayloadBuilder withData(String data) {
            this.data = data;
            return this;
        }

        public TagWritePayloadBuilder withTagReply(String tagReply) {
            this.tagReply = tagReply;
            return this;
        }

        /**
         * Builds a new payload on each call by passing every stored value to its setter; toBean is
         * not invoked, so nothing is read from a buffer.
         */
        public Gen2TagWritePayload build() {
            Gen2TagWritePayload gen2TagWritePayload = new Gen2TagWritePayload();
            gen2TagWritePayload.setWordPtr(wordPtr);
            gen2TagWritePayload.setMemoryBank(memoryBank);
            gen2TagWritePayload.setPwd(Pwd);
            gen2TagWritePayload.setData(data);
            gen2TagWritePayload.setTagReply(tagReply);
            return gen2TagWritePayload;
        }
    }
}
