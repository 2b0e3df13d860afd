package com.elmeno.uhf.lib.serialport.bean.message.gen2;

import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.Gen2SelectPayload;

/**
 * Class to send the Gen2 Select parameters.
 */
public class Gen2SelectMessage extends BaseMessage {
    /**
     * Instantiate class with 8 parameters.
     *
     * @param mode           Select mode
     * @param target         Select target
     * @param action         Select action
     * @param memoryBank     Memory bank the mask applies to
     * @param mask           Mask data
     * @param maskBitPointer Bit position of the mask in the memory bank
     * @param maskBitLength  Length of the mask in bits
     * @param truncation     Truncation flag
     */
    public Gen2SelectMessage(String mode, String target, String action, String memoryBank,
                             String mask, String maskBitPointer, String maskBitLength, String truncation) {
        cmdTp = "0204";
        tagTLV = "04";
        valueTLV = Gen2SelectPayload.Gen2SelectPayloadBuilder.aGen2SelectPayload()
                .withMode(mode).withTarget(target).withAction(action).withMemoryBank(memoryBank)
                .withMask(mask).withMaskBitPointer(maskBitPointer).withMaskBitLength(maskBitLength)
                .withTruncation(truncation).build().valueOfTLV2Bytes();
    }

    /**
     * Instantiate class with only the mode; all other fields are zero.
     *
     * @param mode Select mode
     */
    public Gen2SelectMessage(String mode) {
        // Default select: the mask is 64 hex digits of zeros, the pointer 8 hex digits of zeros,
        // and length, target, action, bank and truncation are all "00".
        this(mode, "00", "00", "00", "0000000000000000000000000000000000000000000000000000000000000000",
                "00000000", "00", "00");
    }

}
