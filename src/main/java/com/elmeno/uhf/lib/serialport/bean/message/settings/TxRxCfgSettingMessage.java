/*
 * Builds the setting message with tag "0e", whose value is the string of a TxRxCfgPayload that is
 * assembled from five fields, filled with zero defaults, or taken ready-made.
 */
package com.elmeno.uhf.lib.serialport.bean.message.settings;

import com.elmeno.uhf.lib.serialport.bean.payload.TxRxCfgPayload;

public class TxRxCfgSettingMessage extends BaseSetting {

    /**
     * 默认值
     * */
    public TxRxCfgSettingMessage(){
        // Delegates with zero strings; the alternate antenna interval gets four characters where
        // the other fields get two.
        this("00", "00", "00", "0000", "00");
    }

    public TxRxCfgSettingMessage(
            String txOutputLevel,
            String rxSensitivity ,
            String usedAntenna ,
            String alternateAntennaInterval,
            String rfu
    ) {
        valueTLV=TxRxCfgPayload.TxRxCfgBuilder.aTxRxCfg()
                .withTxOutputLevel(txOutputLevel)
                .withRxSensitivity(rxSensitivity)
                .withUsedAntenna(usedAntenna)
                .withAlternateAntennaInterval(alternateAntennaInterval)
                .withRfu(rfu)
                .build()
                .valueOfTLV2Bytes();

        tagTLV= "0e";
    }

    public TxRxCfgSettingMessage(TxRxCfgPayload txRxCfgPayload) {
        // valueOfTLV2Bytes is read right away, so later changes to the passed payload do not reach
        // this message.
        valueTLV=txRxCfgPayload.valueOfTLV2Bytes();
        tagTLV= "0e";
    }
}
