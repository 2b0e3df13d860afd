/*
 * Builds the setting message with tag "15", whose value comes from a TuningTableInfoPayload built
 * from a profile and an entry count.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.TuningTableInfoPayload;

public class TuningTableInfoSettingMessage extends BaseSetting {

    public TuningTableInfoSettingMessage(
                                         String profile,
                                         String numEntries
    ) {
        tagTLV= "15";
        // Both arguments go to the payload unchanged, and the value string is fixed at
        // construction.
        valueTLV= TuningTableInfoPayload.TuningTableInfoPayloadBuilder.aTuningTableInfoPayload()
                .withProfile(profile)
                .withNumEntries(numEntries)
                .build()
                .valueOfTLV2Bytes();
    }

}
