/*
 * Holds an inventory-strategy record parsed from 36 bytes at offset tl of the AbsPayload content.
 * The record is four single-byte values followed by a 32-byte reserved block, each stored as a
 * HexUtil string. valueOfTLV2Bytes concatenates the five strings in that same order. Its nested
 * builder differs from the others in this package: it takes no raw bytes or offset and fills only
 * the five strings.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

//取读取策略 执行策略后回应 读取当前标签策略
public class InvStrategyPayload extends AbsPayload {
    String enableOTP;
    String enablePWM;
    String enableCycleTrig;
    String idxStrategy;
    String reserve;

    @Override
    public String valueOfTLV2Bytes() {
        // The order matches the byte layout parsed in toBean. A null field contributes "null".
        return enableOTP+enablePWM+enableCycleTrig+idxStrategy+reserve;
    }

    @Override
    public void toBean() {
        // No field changes when getTLVs() returns null.
        if(getTLVs()!=null){
            // Even single-byte values are taken as length-1 slices through subOfOriginByte, not by
            // indexing payLoadContent directly.
            enableOTP= HexUtil.bytes2HexString(subOfOriginByte(tl,1));
            enablePWM= HexUtil.bytes2HexString(subOfOriginByte(tl+1,1));
            enableCycleTrig= HexUtil.bytes2HexString(subOfOriginByte(tl+2,1));
            idxStrategy= HexUtil.bytes2HexString(subOfOriginByte(tl+3,1));
            // The reserved block starts after the four single bytes. With tl = 2 it covers indices
            // 6 to 37, so the content must hold tl + 36 bytes.
            reserve= HexUtil.bytes2HexString(subOfOriginByte(tl+4,32));
        }
    }

    public String getEnableOTP() {
        return enableOTP;
    }

    public void setEnableOTP(String enableOTP) {
        this.enableOTP = enableOTP;
    }

    public String getEnablePWM() {
        return enablePWM;
    }

    public void setEnablePWM(String enablePWM) {
        this.enablePWM = enablePWM;
    }

    public String getEnableCycleTrig() {
        return enableCycleTrig;
    }

    public void setEnableCycleTrig(String enableCycleTrig) {
        this.enableCycleTrig = enableCycleTrig;
    }

    public String getIdxStrategy() {
        return idxStrategy;
    }

    public void setIdxStrategy(String idxStrategy) {
        this.idxStrategy = idxStrategy;
    }

    public String getReserve() {
        return reserve;
    }

    public void setReserve(String reserve) {
        this.reserve = reserve;
    }
    /**
     * This builder has no originByte or tl, so objects it builds carry only the strings given to
     * it.
     */
    @SuppressWarnings("unused")
    public static final class InvStrategyPayloadBuilder {
        private String enableOTP;
        private String enablePWM;
        private String enableCycleTrig;
        private String idxStrategy;
        private String reserve;

        private InvStrategyPayloadBuilder() {
        }

        public static InvStrategyPayloadBuilder anInvStrategyPayload() {
            return new InvStrategyPayloadBuilder();
        }

        public InvStrategyPayloadBuilder withEnableOTP(String enableOTP) {
            this.enableOTP = enableOTP;
            return this;
        }

        public InvStrategyPayloadBuilder withEnablePWM(String enablePWM) {
            this.enablePWM = enablePWM;
            return this;
        }

        public InvStrategyPayloadBuilder withEnableCycleTrig(String enableCycleTrig) {
            this.enableCycleTrig = enableCycleTrig;
            return this;
        }

        public InvStrategyPayloadBuilder withIdxStrategy(String idxStrategy) {
            this.idxStrategy = idxStrategy;
            return this;
        }

        public InvStrategyPayloadBuilder withReserve(String reserve) {
            this.reserve = reserve;
            return this;
        }

        public InvStrategyPayload build() {
            InvStrategyPayload invStrategyPayload = new InvStrategyPayload();
            invStrategyPayload.setEnableOTP(enableOTP);
            invStrategyPayload.setEnablePWM(enablePWM);
            invStrategyPayload.setEnableCycleTrig(enableCycleTrig);
            invStrategyPayload.setIdxStrategy(idxStrategy);
            // No payload bytes are set here, so toBean on such an object has nothing from the
            // builder to parse.
            invStrategyPayload.setReserve(reserve);
            return invStrategyPayload;
        }
    }
}
