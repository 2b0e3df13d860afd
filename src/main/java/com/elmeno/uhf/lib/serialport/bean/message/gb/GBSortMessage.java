package com.elmeno.uhf.lib.serialport.bean.message.gb;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.gb.GBSortPayload;

/**
 * Message carrying the GB sort parameters.
 */
public class GBSortMessage extends BaseMessage {

    /**
     * Instantiate class with all parameters.
     *
     * @param mode           Sort mode
     * @param target         Sort target
     * @param rule           Sort rule
     * @param memoryBank     Memory bank the mask applies to
     * @param mask           Mask data
     * @param maskBitPointer Bit position of the mask in the memory bank
     * @param maskBitLength  Length of the mask in bits
     */
    public GBSortMessage(String mode, String target, String rule, String memoryBank, String mask, String maskBitPointer, String maskBitLength) {
        // Command code "0214" and TLV tag "14" share the low byte, as in the other GB messages
        // here.
        cmdTp = "0214";
        tagTLV = "14";
        // Builder order differs from the constructor order (length before pointer); the payload,
        // not this call order, decides the byte layout.
        valueTLV = GBSortPayload.GBSortPayloadBuilder.aGBSortPayload()
                .withMode(mode).withTarget(target).withRule(rule).withMemoryBank(memoryBank)
                .withMask(mask).withMaskBitLength(maskBitLength).withMaskBitPointer(maskBitPointer).build().valueOfTLV2Bytes();
    }
}
