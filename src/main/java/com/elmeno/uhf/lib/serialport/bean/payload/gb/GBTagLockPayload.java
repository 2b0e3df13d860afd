/*
 * Holds the fields of a GB tag lock request as strings: memory bank, configuration, lock action
 * and password. valueOfTLV2Bytes joins them, in that order, into the text it returns. Values
 * arrive through the setters or the nested builder. The class neither checks nor pads them, so
 * each must already be in its final text form before serialization.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gb;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;

public class GBTagLockPayload extends AbsPayload {
    /**
     * 标签存储区
     */
    private String memoryBank;
    /**
     * 配置内存的待配置状态
     */
    private String configuration;
    /**
     * 锁操作
     */
    private String action;
    /**
     * 密码
     */
    private String pwd;

    @Override
    public String valueOfTLV2Bytes() {
        String memoryBankStr = this.memoryBank;
        String configurationStr = this.configuration;
        String actionStr = this.action;
        String pwdStr = this.pwd;
        // Example: memoryBank "01", configuration "00", action "02" and pwd "11223344" give
        // "01000211223344". Reordering these four parts changes the request content, and a null
        // field appears as "null".
        return memoryBankStr+configurationStr+actionStr+pwdStr;
    }

    public String getMemoryBank() {
        return memoryBank;
    }

    public void setMemoryBank(String memoryBank) {
        this.memoryBank = memoryBank;
    }

    public String getConfiguration() {
        return configuration;
    }

    public void setConfiguration(String configuration) {
        this.configuration = configuration;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public void toBean() {
    }

    /**
     * The password is held in a field named Pwd and passed to setPwd by build. The other three
     * values map one-to-one to the payload setters.
     */
    public static final class GBTagLockPayloadBuilder {
        private String memoryBank;
        private String configuration;
        private String action;
        private String Pwd;

        private GBTagLockPayloadBuilder() {
        }

        public static GBTagLockPayloadBuilder aGBTagLockPayload() {
            return new GBTagLockPayloadBuilder();
        }

        public GBTagLockPayloadBuilder withMemoryBank(String memoryBank) {
            this.memoryBank = memoryBank;
            return this;
        }

        public GBTagLockPayloadBuilder withConfiguration(String configuration) {
            this.configuration = configuration;
            return this;
        }

        public GBTagLockPayloadBuilder withAction(String action) {
            this.action = action;
            return this;
        }

        public GBTagLockPayloadBuilder withPwd(String Pwd) {
            this.Pwd = Pwd;
            return this;
        }

        /**
         * Returns a new payload on each call, and values that were never set stay null.
         */
        public GBTagLockPayload build() {
            GBTagLockPayload gBTagLockPayload = new GBTagLockPayload();
            gBTagLockPayload.setMemoryBank(memoryBank);
            gBTagLockPayload.setConfiguration(configuration);
            gBTagLockPayload.setAction(action);
            gBTagLockPayload.setPwd(Pwd);
            return gBTagLockPayload;
        }
    }
}
