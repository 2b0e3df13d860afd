/*
 * Carries four inventory-start parameters as plain strings. valueOfTLV2Bytes joins them in
 * declaration order. toBean calls getTLVs() but assigns no field, so these values come only
 * through the setters or the nested builder, which takes no byte input.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

public class InventoryStartPayload extends AbsPayload {
    
    String rssiMode;
    String roundCnt;
    String inventoryDelay;
    String options;

    public String getRssiMode() {
        return rssiMode;
    }

    public void setRssiMode(String rssiMode) {
        this.rssiMode = rssiMode;
    }

    public String getRoundCnt() {
        return roundCnt;
    }

    public void setRoundCnt(String roundCnt) {
        this.roundCnt = roundCnt;
    }

    public String getInventoryDelay() {
        return inventoryDelay;
    }

    public void setInventoryDelay(String inventoryDelay) {
        this.inventoryDelay = inventoryDelay;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    @Override
    public String valueOfTLV2Bytes() {
        // The output order is rssiMode, roundCnt, inventoryDelay, then options. An unset field
        // appears as the text "null".
        return rssiMode+roundCnt+inventoryDelay+options;
    }

    @Override
    public void toBean() {
        // The return value is discarded and no field is parsed from bytes; any effect comes only
        // from getTLVs() itself.
        getTLVs();
    }


    @SuppressWarnings("unused")
    public static final class InventoryStartPayloadBuilder {
        private String rssiMode;
        private String roundCnt;
        private String inventoryDelay;
        private String options;

        private InventoryStartPayloadBuilder() {
        }

        public static InventoryStartPayloadBuilder anInventoryStartPayload() {
            return new InventoryStartPayloadBuilder();
        }

        public InventoryStartPayloadBuilder withRssiMode(String rssiMode) {
            this.rssiMode = rssiMode;
            return this;
        }

        public InventoryStartPayloadBuilder withRoundCnt(String roundCnt) {
            this.roundCnt = roundCnt;
            return this;
        }

        public InventoryStartPayloadBuilder withInventoryDelay(String inventoryDelay) {
            this.inventoryDelay = inventoryDelay;
            return this;
        }

        public InventoryStartPayloadBuilder withOptions(String options) {
            this.options = options;
            return this;
        }

        public InventoryStartPayload build() {
            InventoryStartPayload inventoryStartPayload = new InventoryStartPayload();
            inventoryStartPayload.setRssiMode(rssiMode);
            inventoryStartPayload.setRoundCnt(roundCnt);
            inventoryStartPayload.setInventoryDelay(inventoryDelay);
            inventoryStartPayload.setOptions(options);
            // The builder copies the four strings only and sets no payload bytes.
            return inventoryStartPayload;
        }
    }
}
