/*
 * Describes a GB tag erase request using four strings: memory bank, number of bytes to erase, byte
 * pointer and password. valueOfTLV2Bytes serializes them by concatenation in that order. Values
 * are set through the setters or the nested builder, whose build copies them into a new instance.
 * Nothing here converts, pads or validates them, so each must already be in its final text form.
 */
package com.elmeno.uhf.lib.serialport.bean.payload.gb;

import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;

public class GBTagErasePayload extends AbsPayload {
    private String memoryBank;
    private String numBytesToErase;
    private String bytePtr;
    private String pwd;

    @Override
    public String valueOfTLV2Bytes() {
        String memoryBankStr = this.memoryBank;
        String numBytesToEraseStr = this.numBytesToErase;
        String bytePtrStr = this.bytePtr;
        String pwdStr = this.pwd;
        // With memoryBank "01", numBytesToErase "04", bytePtr "0010" and pwd "11223344" the result
        // is "0104001011223344". Reordering these parts changes the request, and a null field adds
        // the text "null".
        return memoryBankStr+numBytesToEraseStr+bytePtrStr+pwdStr;
    }

    public String getMemoryBank() {
        return memoryBank;
    }

    public void setMemoryBank(String memoryBank) {
        this.memoryBank = memoryBank;
    }

    public String getNumBytesToErase() {
        return numBytesToErase;
    }

    public void setNumBytesToErase(String numBytesToErase) {
        this.numBytesToErase = numBytesToErase;
    }

    public String getBytePtr() {
        return bytePtr;
    }

    public void setBytePtr(String bytePtr) {
        this.bytePtr = bytePtr;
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
     * Builder for the erase payload. The pointer and password are kept in fields named BytePtr and
     * Pwd.
     */
    public static final class GBTagErasePayloadBuilder {
        private String memoryBank;
        private String numBytesToErase;
        private String BytePtr;
        private String Pwd;

        private GBTagErasePayloadBuilder() {
        }

        public static GBTagErasePayloadBuilder aGBTagErasePayload() {
            return new GBTagErasePayloadBuilder();
        }

        public GBTagErasePayloadBuilder withMemoryBank(String memoryBank) {
            this.memoryBank = memoryBank;
            return this;
        }

        public GBTagErasePayloadBuilder withNumBytesToErase(String numBytesToErase) {
            this.numBytesToErase = numBytesToErase;
            return this;
        }

        public GBTagErasePayloadBuilder withBytePtr(String BytePtr) {
            this.BytePtr = BytePtr;
            return this;
        }

        public GBTagErasePayloadBuilder withPwd(String Pwd) {
            this.Pwd = Pwd;
            return this;
        }

        /**
         * Hands BytePtr and Pwd to setBytePtr and setPwd along with the other two values. Values
         * never set reach the payload as null.
         */
        public GBTagErasePayload build() {
            GBTagErasePayload gBTagErasePayload = new GBTagErasePayload();
            gBTagErasePayload.setMemoryBank(memoryBank);
            gBTagErasePayload.setNumBytesToErase(numBytesToErase);
            gBTagErasePayload.setBytePtr(BytePtr);
            gBTagErasePayload.setPwd(Pwd);
            return gBTagErasePayload;
        }
    }
}
