/*
 * Describes one selection rule in public fields: index, bank, status, offset, length, session, jq,
 * action and a mask buffer. Both constructors zero the ints and allocate a zeroed 64-byte mask.
 * selectorIdx and bank get zero from their field initializers.
 */
package com.daltavel.structures;

public class SelectCriteria {
    public int selectorIdx=0;//select序号
    public int bank=0;
    public int status;
    public int offset;
    public int length;
    public int session;
    public int jq;
    public int action;
    public byte[] maskData;

    public SelectCriteria() {

        this.status = 0;
        this.offset = 0;
        this.length = 0;
        this.session = 0;
        this.jq = 0;
        this.action = 0;
        this.maskData=new byte[64];
    }

    public SelectCriteria(int status) {

        this.status = status;
        this.offset = 0;
        this.length = 0;
        this.session = 0;
        this.jq = 0;
        this.action = 0;
        this.maskData=new byte[64];
    }


    /**
     * Changes only status, offset, length and the mask. selectorIdx, bank, session, jq and action
     * keep their previous values.
     */
    public void setValue(int status, int offset, int length, byte[] maskData) {
        this.status = status;
        this.offset = offset;
        this.length = length;

        this.maskData = maskData;
    }

    /**
     * Sets all nine fields. status comes before bank here, so the argument order differs from the
     * field order.
     */
    public void setValue( int selectorIdx,int status,int bank, int offset, int length, int session,int jq,int action,byte[] maskData) {
        this.selectorIdx = selectorIdx;
        this.bank = bank;
        this.status = status;
        this.offset = offset;
        this.length = length;

        this.session = session;
        this.jq = jq;
        this.action = action;

        this.maskData = maskData;
    }
}
