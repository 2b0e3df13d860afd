/*
 * Serializes a tag memory access request as a header followed by a nested body. The header is the
 * operation code in 8 bits and the interval in 32 bits. The body is the bytes of a Read, Write or
 * Lock, and the factory methods pair each with codes 0, 1 and 2. Each nested class writes its own
 * fields in declaration order. The result and hexReadData fields are never serialized; they are
 * only stored and printed by toString.
 */
package com.lorrevan.gg.reader.api.protocol.gx;

import com.lorrevan.gg.reader.api.utils.BitBuffer;
import com.lorrevan.gg.reader.api.utils.HexUtils;
import com.lorrevan.gg.reader.api.utils.StringUtils;

public class ParamAccessOperate extends Parameter{

    /**
     * Operation code written first; the factories use 0 for read, 1 for write and 2 for lock.
     */
    private int type;
    private int interval;
    /**
     * Body appended after the header; it must be set before toBytes, which calls its toBytes
     * unconditionally.
     */
    private Parameter parameter;

    /**
     * Not read by toBytes; these fields are only stored through the setters and shown by toString.
     */
    private int result;
    private String hexReadData;

    public ParamAccessOperate(int type, int interval, Parameter parameter){
        this.type = type;
        this.interval = interval;
        this.parameter = parameter;
    }

    /**
     * Leaves type and interval at 0 and parameter null, so setParameter must be called before
     * toBytes.
     */
    public ParamAccessOperate(){

    }

    /**
     * Operation code 0 paired with a Read body of area, start and len.
     */
    public static ParamAccessOperate Read(int interval, int area, int start, int len){
        return new ParamAccessOperate(0,interval,new Read(area,start,len));
    }

    /**
     * Operation code 1 paired with a Write body carrying the hex data to store.
     */
    public static ParamAccessOperate Write(int interval, int area, int start, String hexData){
        return new ParamAccessOperate(1,interval,new Write(area,start,hexData));
    }

    /**
     * Lock requests use operation code 2. The lock's area and lock type go into the nested Lock.
     */
    public static ParamAccessOperate Lock(int interval, int area, int type){
        return new ParamAccessOperate(2,interval,new Lock(area, type));
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getHexReadData() {
        return hexReadData;
    }

    public void setHexReadData(String hexReadData) {
        this.hexReadData = hexReadData;
    }

    @Override
    public byte[] toBytes() {
        BitBuffer buffer = BitBuffer.allocateDynamic();
        // The header takes 8 + 32 = 40 bits, and a Read body adds 8 + 16 + 8 = 32 more, giving 72
        // bits for a read request.
        buffer.putLong(type,8);
        buffer.putLong(interval,32);
        // The body has no length prefix, so its size is implied by where the payload ends.
        buffer.put(parameter.toBytes());
        return buffer.asByteArray();
    }

    @Override
    public String toString() {
        return "ParamAccessOperate{" +
                "type=" + type +
                ", interval=" + interval +
                ", parameter=" + parameter +
                ", result=" + result +
                ", hexReadData='" + hexReadData + '\'' +
                '}';
    }

    /**
     * Read body: the area in 8 bits, the start address in 16 bits and the length in 8 bits.
     */
    public static class Read extends Parameter{

        public Read(int area, int start, int len) {
            this.area = area;
            this.start = start;
            this.len = len;
        }

        public Read() {
        }

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getLen() {
            return len;
        }

        public void setLen(int len) {
            this.len = len;
        }

        private int area;
        private int start;
        private int len;

        @Override
        public byte[] toBytes() {
            BitBuffer buffer = BitBuffer.allocateDynamic();
            buffer.putLong(area,8);
            buffer.putLong(start,16);
            buffer.putLong(len,8);
            return buffer.asByteArray();
        }

        @Override
        public String toString() {
            return "Read{" +
                    "area=" + area +
                    ", start=" + start +
                    ", len=" + len +
                    '}';
        }
    }

    /**
     * Write body: the area in 8 bits and the start in 16 bits, then the decoded data bytes with no
     * length field of their own.
     */
    public static class Write extends Parameter{

        public Write( int area, int start, String hexWriteData) {
            this.area = area;
            this.start = start;
            this.hexWriteData = hexWriteData;
        }

        public Write() {
        }

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public String getHexWriteData() {
            return hexWriteData;
        }

        public void setHexWriteData(String hexWriteData) {
            this.hexWriteData = hexWriteData;
        }

        private int area;
        private int start;
        private String hexWriteData;

        @Override
        public byte[] toBytes() {
            BitBuffer buffer = BitBuffer.allocateDynamic();
            buffer.putLong(area,8);
            buffer.putLong(start, 16);
            // A null or empty hex string skips decoding, leaving a body of only the 24 bits of
            // area and start.
            if(!StringUtils.isNullOfEmpty(hexWriteData)){
                buffer.put(HexUtils.hexString2Bytes(hexWriteData));
            }
            return buffer.asByteArray();
        }

        @Override
        public String toString() {
            return "Write{" +
                    "area=" + area +
                    ", start=" + start +
                    ", hexWriteData='" + hexWriteData + '\'' +
                    '}';
        }
    }

    /**
     * Lock body: the area and the lock type, 8 bits each. This type is separate from the outer
     * operation code, which stays 2.
     */
    public static class Lock extends Parameter{

        public Lock(int area, int type) {
            this.area = area;
            this.type = type;
        }

        public Lock() {
        }

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        private int area;
        private int type;

        @Override
        public byte[] toBytes() {
            BitBuffer buffer = BitBuffer.allocateDynamic();
            buffer.putLong(area,8);
            buffer.putLong(type,8);
            return buffer.asByteArray();
        }

        @Override
        public String toString() {
            return "Lock{" +
                    "area=" + area +
                    ", type=" + type +
                    '}';
        }
    }


}
