/*
 * Holds the selection settings of a GB sort command as strings: mode, target, rule, memory bank,
 * mask, mask bit pointer and mask bit length. Values are supplied through the setters or the
 * nested builder. valueOfTLV2Bytes concatenates them in a fixed order with no separators, padding
 * or length checks, so each string must already be in the exact text form the command expects.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gb;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;

public class GBSortPayload extends AbsPayload {
    /**
     * 盘存后标签处理
     */
    private String mode;
    /**
     * 选择带标志的标签进行盘存
     */
    private String target;
    /**
     * 选择规则
     */
    private String rule;
    /**
     * 在这个过滤操作里指定标签存储器数据
     */
    private String memoryBank;
    /**
     * 要匹配的掩码
     */
    private String mask;
    /**
     * 从哪里开始掩码，以位为单位
     */
    private String maskBitPointer;
    /**
     * 要匹配的掩码的位长度
     */
    private String maskBitLength;

    @Override
    public String valueOfTLV2Bytes() {
        // The order is mode, target, rule, memoryBank, mask, maskBitPointer, maskBitLength. For
        // example "00", "01", "02", "03", "AABB", "0000" and "0010" give "00010203AABB00000010".
        // The mask comes before its bit pointer and bit length in this string. Any null field is
        // written as "null".
        return this.mode+this.target+this.rule+this.memoryBank+this.mask+this.maskBitPointer+this.maskBitLength;
    }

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

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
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

    @Override
    public void toBean() {

    }

    /**
     * Builder holding the same seven values. Its rule value is kept in a field named Rule, set by
     * withRule and handed to setRule in build.
     */
    public static final class GBSortPayloadBuilder {
        private String mode;
        private String target;
        private String Rule;
        private String memoryBank;
        private String mask;
        private String maskBitPointer;
        private String maskBitLength;

        private GBSortPayloadBuilder() {
        }

        public static GBSortPayloadBuilder aGBSortPayload() {
            return new GBSortPayloadBuilder();
        }

        public GBSortPayloadBuilder withMode(String mode) {
            this.mode = mode;
            return this;
        }

        public GBSortPayloadBuilder withTarget(String target) {
            this.target = target;
            return this;
        }

        public GBSortPayloadBuilder withRule(String Rule) {
            this.Rule = Rule;
            return this;
        }

        public GBSortPayloadBuilder withMemoryBank(String memoryBank) {
            this.memoryBank = memoryBank;
            return this;
        }

        public GBSortPayloadBuilder withMask(String mask) {
            this.mask = mask;
            return this;
        }

        public GBSortPayloadBuilder withMaskBitPointer(String maskBitPointer) {
            this.maskBitPointer = maskBitPointer;
            return this;
        }

        public GBSortPayloadBuilder withMaskBitLength(String maskBitLength) {
            this.maskBitLength = maskBitLength;
            return this;
        }

        /**
         * Copies each of the seven builder values into a new GBSortPayload through its setter.
         * Values never set stay null and would serialize as "null". Calling build again gives a
         * separate object.
         */
        public GBSortPayload build() {
            GBSortPayload gBSortPayload = new GBSortPayload();
            gBSortPayload.setMode(mode);
            gBSortPayload.setTarget(target);
            gBSortPayload.setRule(Rule);
            gBSortPayload.setMemoryBank(memoryBank);
            gBSortPayload.setMask(mask);
            gBSortPayload.setMaskBitPointer(maskBitPointer);
            gBSortPayload.setMaskBitLength(maskBitLength);
            return gBSortPayload;
        }
    }
}
