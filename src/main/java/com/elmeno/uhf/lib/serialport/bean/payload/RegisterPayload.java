/*
 * Decodes a register access as one address byte at offset tl and one value byte right after it.
 * Both values, along with the whole payload content, are logged through the Android Log class.
 * valueOfTLV2Bytes joins address then value, and the builder sets both strings plus the raw
 * payload content.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class RegisterPayload extends AbsPayload {
    /**
     * Log tag, taken from the class's simple name.
     */
    private static final String TAG = RegisterPayload.class.getSimpleName();
    String address;

    String value;

    @Override
    public String valueOfTLV2Bytes() {
        StringBuilder builder = new StringBuilder();
        builder.append(address).append(value);
        return builder.toString();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void toBean() {
        if (null != getTLVs()) {
            // payLoadContent must hold at least tl+2 bytes. With tl of 3, address comes from index
            // 3 and value from index 4.
            address = HexUtil.byte2HexString(payLoadContent[tl]);
            value = HexUtil.byte2HexString(payLoadContent[tl + 1]);
            // Logs at info level on every parse with TLVs present, including the whole content as
            // converted by HexUtil.
            Log.i(TAG, String.format("address:%s,value:%s,originByte:%s", address, value, HexUtil.bytes2HexString(payLoadContent)));
        }
    }

    public static final class RegisterBuilder {
        private byte[] originByte;
        private int tl;
        private String address;
        private String value;

        private RegisterBuilder() {
        }

        public static RegisterBuilder aRegister() {
            return new RegisterBuilder();
        }

        public RegisterBuilder withOriginByte(byte[] originByte) {
            this.originByte = originByte;
            return this;
        }

        public RegisterBuilder withTl(int tl) {
            this.tl = tl;
            return this;
        }

        public RegisterBuilder withAddress(String address) {
            this.address = address;
            return this;
        }

        public RegisterBuilder withValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * build never calls toBean, so this builder produces no log line; it appears only when a
         * caller parses.
         */
        public RegisterPayload build() {
            RegisterPayload registerPayload = new RegisterPayload();
            registerPayload.setPayLoadContent(originByte);
            registerPayload.setAddress(address);
            registerPayload.setValue(value);
            return registerPayload;
        }
    }
}
