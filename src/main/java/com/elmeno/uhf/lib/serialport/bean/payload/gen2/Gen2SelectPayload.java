/*
 * Models a Gen2 Select command as eight strings: mode, target, action, memoryBank, a mask with its
 * bit pointer and bit length, and truncation. Values are placed through setters or the nested
 * builder. valueOfTLV2Bytes joins them into one string in a fixed order for the outgoing payload.
 * toBean only calls getTLVs and fills none of the fields, so decoding leaves the strings
 * unchanged; the builder copies its eight strings to a new instance and sets no payload bytes.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gen2;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;

public class Gen2SelectPayload extends AbsPayload {

    String mode;

    String target;

    String action;

    String memoryBank;

    /**
     * mask sits between memoryBank and maskBitPointer in the output, so its string goes ahead of
     * the pointer and length that describe it.
     */
    String mask;

    String maskBitPointer;

    String maskBitLength;

    String truncation;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getMemoryBank() {
        return memoryBank;
    }

    public void setMemoryBank(String memoryBank) {
        this.memoryBank = memoryBank;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getMaskBitPointer() {
        return maskBitPointer;
    }

    public void setMaskBitPointer(String maskBitPointer) {
        this.maskBitPointer = maskBitPointer;
    }

    public String getMaskBitLength() {
        return maskBitLength;
    }

    public void setMaskBitLength(String maskBitLength) {
        this.maskBitLength = maskBitLength;
    }

    public String getTruncation() {
        return truncation;
    }

    public void setTruncation(String truncation) {
        this.truncation = truncation;
    }

    @Override
    public String valueOfTLV2Bytes() {
        return mode + target + action + memoryBank + mask + maskBitPointer + maskBitLength + truncation;
    }

    @Override
    public void toBean() {
        getTLVs();
    }


    /**
     * Fluent builder whose with methods each store one string and return the builder for chaining.
     */
    public static final class Gen2SelectPayloadBuilder {
        private String mode;
        private String target;
        private String action;
        private String memoryBank;
        private String mask;
        private String maskBitPointer;
        private String maskBitLength;
        private String truncation;

        private Gen2SelectPayloadBuilder() {
        }

        public static Gen2SelectPayloadBuilder aGen2SelectPayload() {
            return new Gen2SelectPayloadBuilder();
        }

        public Gen2SelectPayloadBuilder withMode(String mode) {
            this.mode = mode;
            return this;
        }

        public Gen2SelectPayloadBuilder withTarget(String target) {
            this.target = target;
            return this;
        }

        public Gen2SelectPayloadBuilder withAction(String action) {
            this.action = action;
            return this;
        }

        public Gen2SelectPayloadBuilder withMemoryBank(String memoryBank) {
            this.memoryBank = memoryBank;
            return this;
        }

        public Gen2SelectPayloadBuilder withMask(String mask) {
            this.mask = mask;
            return this;
        }

        public Gen2SelectPayloadBuilder withMaskBitPointer(String maskBitPointer) {
            this.maskBitPointer = maskBitPointer;
            return this;
        }

        public Gen2SelectPayloadBuilder withMaskBitLength(String maskBitLength) {
            this.maskBitLength = maskBitLength;
            return this;
        }

        public Gen2SelectPayloadBuilder withTruncation(String truncation) {
            this.truncation = truncation;
            return this;
        }

        /**
         * Each builder field goes to its same-named setter; no payload content is set on the
         * result.
         */
        public Gen2SelectPayload build() {
            Gen2SelectPayload gen2SelectPayload = new Gen2SelectPayload();
            gen2SelectPayload.setMode(mode);
            gen2SelectPayload.setTarget(target);
            gen2SelectPayload.setAction(action);
            gen2SelectPayload.setMemoryBank(memoryBank);
            gen2SelectPayload.setMask(mask);
            gen2SelectPayload.setMaskBitPointer(maskBitPointer);
            gen2SelectPayload.setMaskBitLength(maskBitLength);
            gen2SelectPayload.setTruncation(truncation);
            return gen2SelectPayload;
        }
    }
}
