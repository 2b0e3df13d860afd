/*
 * Builds the setting message with tag "14", whose value is the string that TuningTableEntryPayload
 * produces from the seven given fields.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.TuningTableEntryPayload;

public class TuningTableEntrySettingMessage extends BaseSetting {


    public TuningTableEntrySettingMessage(String entry,
                                          String freq,
                                          String applyCapValues,
                                          String cIn,
                                          String cLen,
                                          String cOut,
                                          String IQ) {
        // The tag and value are inherited fields, and the value is computed once here from the
        // builder, so it is fixed for the life of the message.
        tagTLV = "14";
        valueTLV = TuningTableEntryPayload.TuningTableEntryPayloadBuilder.aTuningTableEntryPayload()
                .withEntry(entry)
                .withFreq(freq)
                .withApplyCapValues(applyCapValues)
                .withCIn(cIn)
                .withCLen(cLen)
                .withCOut(cOut)
                .withIQ(IQ)
                .build()
                .valueOfTLV2Bytes();
    }
}
