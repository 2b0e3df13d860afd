/*
 * Models the same firmware frame types as plain fields. The constructors set cmdId, devId and a
 * one-byte len for each frame kind. creteCMD returns null, so no frame bytes are built here.
 * createTail sums field values found by reflection into two bytes.
 */
package com.elmeno.uhf.lib.adapters.newland.urm300;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The frame classes are non-static inner classes, so each one needs an enclosing instance.
 */
public abstract class FwBeanBackup {
    private static final String TAG = FwBeanBackup.class.getSimpleName();
    protected byte[] len;
    protected byte[] seq;
    protected byte[] cmdId;
    protected byte[] devId;
    protected byte[] tail;

    List<Class> subClass = Arrays.asList(RequestFrame.class, StartFrame.class, EndFrame.class,
            DataFrame.class, AckFrame.class);

    private final byte[] CMD_ID_CAST_FW_UPD = new byte[]{(byte) 0x80, (byte) 0x80};
    private final byte[] CMD_ID_REQ_FW_UPD = new byte[]{(byte) 0x80, (byte) 0x8A};
    private final byte[] CMD_ID_RES_FW_UPD = new byte[]{(byte) 0x80, (byte) 0x8B};
    private final byte[] CMD_START = new byte[]{(byte) 0x00};
    private final byte[] CMD_END = new byte[]{(byte) 0xFF};
    private final byte[] CMD_DATA = new byte[]{(byte) 0x80};
    private final byte[] Dev_ID_Sender = new byte[]{(byte) 0xFF};
    /**
     * Here the constants are instance fields, so every frame object carries its own copies.
     */
    private final byte[] Dev_ID_Answer = new byte[]{(byte) 0xFE};


    protected byte[] flag = new byte[]{(byte) 0x55, (byte) 0xAA};
    protected final int MAX_FW_DATA = 8 * 1024;//8KB limit

    public byte[] creteCMD() {
        return null;
    }

    public class RequestFrame extends FwBeanBackup {

        public RequestFrame() {
            len = new byte[]{(byte) 0x08};
            devId = Dev_ID_Sender;
            cmdId = CMD_ID_CAST_FW_UPD;
        }

        private byte[] date;
        private byte[] time;
        private byte[] sum;//升级包校验和标志
        private byte[] size;//新原的固件总长度
        private byte[] magic;//魔术数字解析

    }

    class Sender extends FwBeanBackup {
        public Sender() {
            cmdId = CMD_ID_REQ_FW_UPD;
            devId = Dev_ID_Sender;
        }
    }

    /**
     * This class sets only cmdId. AckFrame supplies its own devId of 0xFE.
     */
    class Answerer extends FwBeanBackup {
        public Answerer() {
            cmdId = CMD_ID_RES_FW_UPD;
        }
    }

    public class StartFrame extends Sender {
        private byte[] date;
        private byte[] time;
        private byte[] sum;//升级包校验和标志
        private byte[] size;//新原的固件总长度
        private final byte[] cmd = CMD_START;
        /**
         * This is the same start magic as FwBean's OTA_MG_START.
         */
        private byte[] magic = {(byte) 0xA5, (byte) 0x00};//魔术数字解析


        public StartFrame() {
            len = new byte[]{(byte) 0x08};
        }
    }

    public class DataFrame extends Sender {
        private byte[] dataSeq;//DataFrame的包序号
        private final byte[] cmd = CMD_DATA;
        private byte[] data;//升级包在这里

        public DataFrame() {
            len = new byte[]{(byte) 0x08};
            data = new byte[MAX_FW_DATA];
        }
    }

    public class EndFrame extends Sender {
        private byte[] fwSize;//新原的固件总长度
        private final byte[] cmd = CMD_END;

        public EndFrame() {
            len = new byte[]{(byte) 0x08};
        }
    }

    public class AckFrame extends Answerer {
        private byte[] cmd;
        private byte[] result;
        private byte[] dataSeq;//DataFrame的包序号

        public AckFrame() {
            len = new byte[]{8};
            devId = new byte[]{(byte) 0xFE};
        }
    }

    /**
     * getFields returns only public fields, including inherited ones. Each field is read with
     * getByte and added as a signed value from -128 to 127. The signed total is then converted
     * with intTo2Bytes.
     */
    protected byte[] createTail() throws IllegalAccessException {
        Field[] fields = getClass().getFields();
        int total = fields.length;
        int sum = 0;
        String info = "";
        for (int i = 0; i < total; i++) {
            Field f = fields[i];
            info += fields[i].getName();
            f.setAccessible(true);
            byte v = f.getByte(this);
            sum += v;
            Log.i(TAG, "createTail: " + String.format("name:%s,value:%s", fields[i].getName(), v));
        }
        Log.i(TAG, "createTail: " + String.format("cls:%s,fields:%s", getClass().getSimpleName(), info));
        return HexUtil.intTo2Bytes(sum);
    }
}
