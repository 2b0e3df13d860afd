/*
 * Packs the two values CIN and CCN into 4 bits each, so together they fill a single byte. The
 * bytes constructor reverses this, reading them back in the same order.
 */
package com.lorrevan.gg.reader.api.protocol.gx;

import com.lorrevan.gg.reader.api.utils.BitBuffer;

public class ParamGbAntiCollision extends Parameter{

    public ParamGbAntiCollision(int CIN, int CCN){
        this.CIN = CIN;
        this.CCN = CCN;
    }

    public ParamGbAntiCollision(){}

    public int getCIN() {
        return CIN;
    }

    public void setCIN(int CIN) {
        this.CIN = CIN;
    }

    public int getCCN() {
        return CCN;
    }

    public void setCCN(int CCN) {
        this.CCN = CCN;
    }

    int CIN;
    int CCN;

    /**
     * A null array leaves both fields 0, and any exception while reading is swallowed, so short
     * input leaves fields at 0 or only partly set.
     */
    public ParamGbAntiCollision(byte[] bytes){
        if(null == bytes){
            return;
        }

        try{
            BitBuffer bitBuffer = BitBuffer.wrap(bytes);
            bitBuffer.position(0);
            // CIN is read from the first 4 bits and CCN from the next 4, matching the order
            // toBytes writes them.
            CIN=bitBuffer.getIntUnsigned(4);
            CCN=bitBuffer.getIntUnsigned(4);
        }catch (Exception e){

        }
    }

    @Override
    public byte[] toBytes() {
        BitBuffer buffer = BitBuffer.allocateDynamic();
        // Each value has only 4 bits, so the useful range is 0 to 15.
        buffer.putLong(CIN,4);
        buffer.putLong(CCN,4);
        return buffer.asByteArray();
    }

    @Override
    public String toString() {
        return "ParamGbAntiCollision{" +
                "CIN=" + CIN +
                ", CCN=" + CCN +
                '}';
    }
}
