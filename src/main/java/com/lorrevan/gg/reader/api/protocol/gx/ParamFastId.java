/*
 * Carries two flag values, fastId and tagFoucs, written as one 8-bit field each. They can be
 * rebuilt from a received array, taking byte 0 and byte 1.
 */
package com.lorrevan.gg.reader.api.protocol.gx;

import com.lorrevan.gg.reader.api.utils.BitBuffer;

public class ParamFastId extends Parameter{

    public ParamFastId(){}

    public ParamFastId(int fastId, int tagFoucs){
        this.fastId = fastId;
        this.tagFoucs = tagFoucs;
    }

    public ParamFastId(byte[] bytes){
        // A null or empty array leaves both fields 0; any other array must hold at least two
        // bytes.
        if(null == bytes || bytes.length==0 ){
            return;
        }
        // Java bytes are signed, so a received 0xFF is stored as -1.
        fastId = bytes[0];
        tagFoucs = bytes[1];
    }

    public int getFastId() {
        return fastId;
    }

    public void setFastId(int fastId) {
        this.fastId = fastId;
    }

    public int getTagFoucs() {
        return tagFoucs;
    }

    public void setTagFoucs(int tagFoucs) {
        this.tagFoucs = tagFoucs;
    }

    private int fastId;
    private int tagFoucs;

    @Override
    public byte[] toBytes() {
        BitBuffer buffer = BitBuffer.allocateDynamic();
        buffer.putInt(fastId,8);
        buffer.putInt(tagFoucs,8);
        return buffer.asByteArray();
    }



}
