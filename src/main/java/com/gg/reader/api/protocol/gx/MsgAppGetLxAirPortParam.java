/*
 * Builds a request with message id 0x57 and no payload, and turns a reply payload into voltage,
 * electric quantity and charge state. The payload layout is a 16-bit voltage followed by two 8-bit
 * fields, read from position 0 in the same order by both the byte-array constructor and ackUnpack.
 * ackPack writes the three fields back in that layout, so packing and unpacking mirror each other.
 * pack adds nothing, so the request keeps dataLen 0.
 */
package com.gg.reader.api.protocol.gx;

import com.lorrevan.gg.reader.api.utils.BitBuffer;

/**
 * 查询LX-RFB额外参数
 **/
public class MsgAppGetLxAirPortParam extends Message {

    private int voltage; //电压
    private int electricQuantity; //电量
    private int chargeState; //充电状态


    public MsgAppGetLxAirPortParam() {

        try {
            this.msgType = new MsgType();
            this.msgType.mt_8_11 = "0001";
            this.msgType.msgId = 0x57;

            // The query itself carries no payload bytes.
            this.dataLen = 0;
        } catch (Exception ex) {

        }
    }


    public MsgAppGetLxAirPortParam(byte[] cdata) {
        // Running the default constructor first gives a parsed reply the same message type and id
        // as a request.
        this();
        // Null or empty data leaves all three fields at 0.
        if (cdata == null || cdata.length <= 0) return;
        try {
            BitBuffer bb = BitBuffer.wrap(cdata);
            bb.position(0);

            // Voltage takes payload bytes 0–1, electric quantity byte 2 and charge state byte 3.
            this.voltage = bb.getIntUnsigned(16);
            this.electricQuantity = bb.getIntUnsigned(8);
            this.chargeState = bb.getIntUnsigned(8);
        } catch (Exception ex) {

        }
    }


    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getElectricQuantity() {
        return electricQuantity;
    }

    public void setElectricQuantity(int electricQuantity) {
        this.electricQuantity = electricQuantity;
    }

    public int getChargeState() {
        return chargeState;
    }

    public void setChargeState(int chargeState) {
        this.chargeState = chargeState;
    }

    @Override
    public void pack() {

    }

    @Override
    public void ackPack() {
        try {
            BitBuffer bb = BitBuffer.allocateDynamic();

            // Field widths and order here must match the reads in ackUnpack, or the values come
            // back shifted.
            bb.putInt(this.voltage,16);
            bb.putInt(this.electricQuantity,8);
            bb.putInt(this.chargeState,8);

            this.cData = bb.asByteArray();
            // dataLen follows the packed array, which holds the 32 bits written above.
            this.dataLen = this.cData.length;

        } catch (Exception ex) {

        }
    }

    @Override
    public void ackUnpack() {
        if (this.cData == null || this.cData.length <= 0) return;
        BitBuffer bb = BitBuffer.wrap(this.cData);
        bb.position(0);

        this.voltage = bb.getIntUnsigned(16);
        this.electricQuantity = bb.getIntUnsigned(8);
        this.chargeState = bb.getIntUnsigned(8);
        // The return code is set to 0 after parsing because this payload has no status byte of its
        // own.
        this.setRtCode((byte) 0);
    }

    @Override
    public String toString() {
        return "MsgAppGetLxAirPortParam{" +
                "voltage=" + voltage +
                ", electricQuantity=" + electricQuantity +
                ", chargeState=" + chargeState +
                '}';
    }
}
