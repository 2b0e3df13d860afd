/*
 * Models a Gen2 inventory configuration block of 149 bytes starting at offset tl of the AbsPayload
 * content. toBean splits it into six consecutive slices of 3, 37, 5, 5, 95 and 4 bytes and stores
 * each as a HexUtil string. valueOfTLV2Bytes concatenates the six strings in that same order, so a
 * parsed object yields its block back as one string. The nested builder sets the strings and raw
 * bytes without parsing; toBean has to be called to derive fields from bytes.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class InvGen2CfgPayload extends AbsPayload {

    /**
     * Each field holds one fixed-length slice; in declaration order their byte lengths are 3, 37,
     * 5, 5, 95 and 4.
     */
    String inventoryOption;
    String antiCollision;
    String autoTuning;
    String queryParams;
    String adaptiveSensitivity;
    String adaptiveOutputPower;

    public String getInventoryOption() {
        return inventoryOption;
    }

    public void setInventoryOption(String inventoryOption) {
        this.inventoryOption = inventoryOption;
    }

    public String getAntiCollision() {
        return antiCollision;
    }

    public void setAntiCollision(String antiCollision) {
        this.antiCollision = antiCollision;
    }

    public String getAutoTuning() {
        return autoTuning;
    }

    public void setAutoTuning(String autoTuning) {
        this.autoTuning = autoTuning;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public void setQueryParams(String queryParams) {
        this.queryParams = queryParams;
    }

    public String getAdaptiveSensitivity() {
        return adaptiveSensitivity;
    }

    public void setAdaptiveSensitivity(String adaptiveSensitivity) {
        this.adaptiveSensitivity = adaptiveSensitivity;
    }

    public String getAdaptiveOutputPower() {
        return adaptiveOutputPower;
    }

    public void setAdaptiveOutputPower(String adaptiveOutputPower) {
        this.adaptiveOutputPower = adaptiveOutputPower;
    }

    @Override
    public String valueOfTLV2Bytes() {
        // The field order here must stay the same as the slice order in toBean, or the joined
        // string no longer matches the byte layout. Null fields appear as "null".
        return inventoryOption+antiCollision+autoTuning+queryParams+adaptiveSensitivity+adaptiveOutputPower;
    }

    @Override
    public void toBean() {
        // A null getTLVs() result skips all six slices.
        if(getTLVs()!=null){
            inventoryOption=HexUtil.bytes2HexString(subOfOriginByte(tl,3));
            // Each start offset is written as a running sum of the earlier lengths, so every slice
            // begins where the previous one ended. Resizing or inserting a slice means updating
            // every later sum.
            antiCollision=HexUtil.bytes2HexString(subOfOriginByte(tl+3,37));
            autoTuning=HexUtil.bytes2HexString(subOfOriginByte(tl+3+37,5));
            // With tl = 0, autoTuning covers 40 to 44 and queryParams covers 45 to 49.
            queryParams=HexUtil.bytes2HexString(subOfOriginByte(tl+3+37+5,5));
            adaptiveSensitivity=HexUtil.bytes2HexString(subOfOriginByte(tl+3+37+5+5,95));
            // Worked offsets: adaptiveSensitivity starts at tl + 50 and ends at tl + 144.
            // adaptiveOutputPower then starts at tl + 145 and ends at tl + 148, so the content
            // must hold tl + 149 bytes.
            adaptiveOutputPower=HexUtil.bytes2HexString(subOfOriginByte(tl+3+37+5+5+95,4));
        }
    }

    @SuppressWarnings("unused")
    public static final class InvGen2CfgBuilder {
        private String inventoryOption;
        private String antiCollision;
        private String autoTuning;
        private String queryParams;
        private String adaptiveSensitivity;
        private String adaptiveOutputPower;
        private byte[] originByte;
        private int tl;

        private InvGen2CfgBuilder() {
        }

        public static InvGen2CfgBuilder anInvGen2Cfg() {
            return new InvGen2CfgBuilder();
        }

        public InvGen2CfgBuilder withInventoryOption(String inventoryOption) {
            this.inventoryOption = inventoryOption;
            return this;
        }

        public InvGen2CfgBuilder withAntiCollision(String antiCollision) {
            this.antiCollision = antiCollision;
            return this;
        }

        public InvGen2CfgBuilder withAutoTuning(String autoTuning) {
            this.autoTuning = autoTuning;
            return this;
        }

        public InvGen2CfgBuilder withQueryParams(String queryParams) {
            this.queryParams = queryParams;
            return this;
        }

        public InvGen2CfgBuilder withAdaptiveSensitivity(String adaptiveSensitivity) {
            this.adaptiveSensitivity = adaptiveSensitivity;
            return this;
        }

        public InvGen2CfgBuilder withAdaptiveOutputPower(String adaptiveOutputPower) {
            this.adaptiveOutputPower = adaptiveOutputPower;
            return this;
        }

        public InvGen2CfgBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public InvGen2CfgBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public InvGen2CfgPayload build() {
            InvGen2CfgPayload invGen2CfgPayload = new InvGen2CfgPayload();
            invGen2CfgPayload.setInventoryOption(inventoryOption);
            invGen2CfgPayload.setAntiCollision(antiCollision);
            invGen2CfgPayload.setAutoTuning(autoTuning);
            invGen2CfgPayload.setQueryParams(queryParams);
            invGen2CfgPayload.setAdaptiveSensitivity(adaptiveSensitivity);
            invGen2CfgPayload.setAdaptiveOutputPower(adaptiveOutputPower);
            // Only stores the raw bytes; the six strings remain as the builder set them until
            // toBean runs.
            invGen2CfgPayload.setPayLoadContent(originByte);
            return invGen2CfgPayload;
        }
    }
}
