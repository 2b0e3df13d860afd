/*
 * Drives a UHF RFID reader over a serial link through a GClient, implementing the UHF service
 * interface used by the rest of the library. openDev reads the power type, GPIO pins and port from
 * stored preferences, powers the module on, opens the serial port and installs the tag-log
 * handler, which is the one path by which both inventory and readArea results reach their
 * listeners. selectCard builds the shared filter that later read, write, lock and kill commands
 * use, and readArea is linked to the handler through the readArea and isRead fields. Most commands
 * pass through sendSyncMsg, which returns 0 on success or the reader's own return code.
 */
package com.velmetia.libuhf;

import android.serialport.DeviceControlSpd;
import android.util.Log;

import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerTagEpcLog;
import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.Message;
import com.gg.reader.api.protocol.gx.MsgAppGetBaseVersion;
import com.gg.reader.api.protocol.gx.MsgBaseDestroyEpc;
import com.gg.reader.api.protocol.gx.MsgBaseGetAutoDormancy;
import com.gg.reader.api.protocol.gx.MsgBaseGetBaseband;
import com.gg.reader.api.protocol.gx.MsgBaseGetCapabilities;
import com.gg.reader.api.protocol.gx.MsgBaseGetFreqRange;
import com.gg.reader.api.protocol.gx.MsgBaseGetPower;
import com.gg.reader.api.protocol.gx.MsgBaseInventoryEpc;
import com.gg.reader.api.protocol.gx.MsgBaseLockEpc;
import com.gg.reader.api.protocol.gx.MsgBaseSetAutoDormancy;
import com.gg.reader.api.protocol.gx.MsgBaseSetBaseband;
import com.gg.reader.api.protocol.gx.MsgBaseSetFreqRange;
import com.gg.reader.api.protocol.gx.MsgBaseSetPower;
import com.gg.reader.api.protocol.gx.MsgBaseStop;
import com.gg.reader.api.protocol.gx.MsgBaseWriteEpc;
import com.gg.reader.api.protocol.gx.ParamEpcFilter;
import com.gg.reader.api.protocol.gx.ParamEpcReadEpc;
import com.gg.reader.api.protocol.gx.ParamEpcReadReserved;
import com.gg.reader.api.protocol.gx.ParamEpcReadTid;
import com.gg.reader.api.protocol.gx.ParamEpcReadUserdata;
import com.velmetia.libuhf.bean.SpdInventoryData;
import com.velmetia.libuhf.bean.SpdReadData;
import com.velmetia.libuhf.bean.SpdWriteData;
import com.velmetia.libuhf.interfaces.OnSpdInventoryListener;
import com.velmetia.libuhf.interfaces.OnSpdReadListener;
import com.velmetia.libuhf.interfaces.OnSpdWriteListener;
import com.velmetia.libuhf.utils.DataConversionUtils;
import com.velmetia.libuhf.utils.SharedXmlUtil;
import com.velmetia.libuhf.utils.StringUtils;

import java.io.IOException;
import java.util.Hashtable;

public class GuoXin extends IUHFServiceAdapter {

    private final String TAG = "GuoXin";
    /**
     * The one reader connection used by every command; it is only usable after openDev opens it.
     */
    GClient client = new GClient();
    /**
     * Null until selectCard runs; readArea, setLock and setKill pass it as is, while writeArea and
     * setNewEpc attach it only when it is set.
     */
    ParamEpcFilter filter;
    /**
     * Memory area of the pending readArea call (0 reserved, 1 EPC, 2 TID, 3 user), read by the
     * tag-log handler to pick which data to report.
     */
    int readArea = 0;
    OnSpdInventoryListener onSpdInventoryListener;
    OnSpdReadListener onSpdReadListener;
    String selectEPC;
    String hexDataEPC;
    /**
     * Set by switchInvMode; in inventoryStart the value 1 turns on the TID read when invm does not
     * ask for user data.
     */
    int invMode = 1;
    /**
     * Set by setInvMode: 1 asks inventoryStart for a TID read and 2 for a user-data read;
     * getInvMode(0) returns it.
     */
    private int invm = 0;
    /**
     * Extra-data length passed to setLen for the TID and user reads. readArea uses its own len
     * argument for areas 2 and 3 instead.
     */
    private int addDataLen = 6;
    /**
     * Start word of the user-data read in inventoryStart, returned by getInvMode(1).
     */
    private int addr = 0;
    /**
     * Set by readArea and cleared by the first successful tag log, so each readArea call yields at
     * most one read result.
     */
    private boolean isRead;
    OnSpdWriteListener onSpdWriteListener;
    DeviceControlSpd deviceControlSpd;
    @Override
    public int openDev() {
        String mPower_type= SharedXmlUtil.getInstance(UHFManager.mContext).read("power_type","");
        String gpio = SharedXmlUtil.getInstance(UHFManager.mContext).read("gpios","");
        String[] gpiopins = null;
        // "gpios" is a comma list such as "12,34". An empty or non-numeric entry makes parseInt
        // throw NumberFormatException, which is caught below and returns -1.
        gpiopins =  gpio.split(",");
        String mport = SharedXmlUtil.getInstance(UHFManager.mContext).read("port","");
        Log.d("ZM", "GUOXIN:"+ mPower_type+ " "+ gpiopins + " "+ mport);
        try {
            // A "gpios" value of "12,34" gives the array {12, 34}, which with the power type
            // configures the module power control.
            int[] gpios =new int[gpiopins.length];
            for(int i=0;i<gpios.length; i++){
                gpios[i] = Integer.parseInt(gpiopins[i]);
                Log.d("ZM","GUOXIN:gpio:"+ gpios[i]);
            }
            deviceControlSpd = new DeviceControlSpd(mPower_type,gpios);
            // An IOException from powering on also returns -1 before the serial port is touched.
            deviceControlSpd.PowerOnDevice();
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
        // The port name is joined with ":115200" to form the serial connection string, with 2000
        // as the open timeout.
        boolean isOpen = client.openAndroidSerial(mport+":115200", 2000);
        MsgBaseStop msgBaseStop = new MsgBaseStop();
        // The stop is sent whether or not the port opened, and its return code is only logged.
        client.sendSynMsg(msgBaseStop);
        Log.e("stop", msgBaseStop.getRtCode() + "");
        if (isOpen) {
            // Tag logs with a result of 0 always go to the inventory listener first, then to the
            // read listener when a readArea is pending.
            client.onTagEpcLog = new HandlerTagEpcLog() {
                @Override
                public void log(String s, LogBaseEpcInfo logBaseEpcInfo) {
                    if (logBaseEpcInfo != null) {
                        if (logBaseEpcInfo.getResult() == 0) {
                            Log.d(TAG, logBaseEpcInfo.toString());
                            SpdInventoryData spdInventoryData = new SpdInventoryData(logBaseEpcInfo.getTid(), logBaseEpcInfo.getEpc(), logBaseEpcInfo.getRssi() + "");//参数分别为标签的tid, epc, rssi
                            // The inventory listener is called for tags produced by readArea as
                            // well, so it must be set before any read or inventory.
                            onSpdInventoryListener.getInventoryData(spdInventoryData);//将此适配器与接口传递过去
                            if (isRead) {
                                // Cleared before the result is built, so further tags from the
                                // same command are not reported as read data.
                                isRead = false;
                                SpdReadData spdReadData = new SpdReadData();
                                switch (readArea) {
                                    case 0:
                                        if (logBaseEpcInfo.getbRes() != null) {//Rservered area
                                            spdReadData.setStatus(0);//Status code 0：success  -1：fail
                                            spdReadData.setReadData(logBaseEpcInfo.getbRes());//Set the data to be read
                                            spdReadData.setDataLen(logBaseEpcInfo.getbRes().length);//Set data length
                                        } else {
                                            spdReadData.setStatus(-1);
                                        }
                                        break;
                                    case 1:
                                        if (logBaseEpcInfo.getbEpc() != null) {//EPC area
                                            spdReadData.setStatus(0);
                                            spdReadData.setReadData(logBaseEpcInfo.getbEpcData());
                                            spdReadData.setDataLen(logBaseEpcInfo.getbEpcData().length);
                                        } else {
                                            spdReadData.setStatus(-1);
                                        }
                                        break;
                                    case 2:
                                        if (logBaseEpcInfo.getbTid() != null) {//TID area
                                            spdReadData.setStatus(0);
                                            spdReadData.setReadData(logBaseEpcInfo.getbTid());
                                            spdReadData.setDataLen(logBaseEpcInfo.getbTid().length);
                                        } else {
                                            spdReadData.setStatus(-1);
                                        }
                                        break;
                                    case 3:
                                        if (logBaseEpcInfo.getbUser() != null) {//UserData area
                                            spdReadData.setStatus(0);
                                            spdReadData.setReadData(logBaseEpcInfo.getbUser());
                                            spdReadData.setDataLen(logBaseEpcInfo.getbUser().length);
                                        } else {
                                            spdReadData.setStatus(-1);
                                        }
                                        break;
                                }
                                // An area outside 0 to 3 matches no case, and the listener
                                // receives a SpdReadData with no status set.
                                onSpdReadListener.getReadData(spdReadData);//将此适配器与接口传递过去
                            }
                        }
                    }
                }
            };
            // The end-of-inventory callback only logs.
            client.onTagEpcOver = (s, logBaseEpcOver) -> Log.d(TAG, "Epc log over." + logBaseEpcOver.toString());//是否已经结束的回调
            // 0 is returned only when the serial port opened; the handlers are installed in that
            // case alone.
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public void closeDev() {
        client.close();
        try {
            // The serial link is closed before the module power is switched off.
            deviceControlSpd.PowerOffDevice();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setOnInventoryListener(OnSpdInventoryListener onSpdInventoryListener) {
        this.onSpdInventoryListener = onSpdInventoryListener;
        // Each call also sends a version query to the reader; the reply is only logged.
        Log.d(TAG, "getBaseVersions=" + getSoftwareVer());
    }

    @Override
    public int setInvMode(int invm, int addr, int addDataLen) {
        this.invm = invm;
        this.addr = addr;
        this.addDataLen = addDataLen;
        // Always returns 0; the values take effect on the next inventoryStart.
        return 0;
    }

    @Override
    public void inventoryStart() {
        MsgBaseInventoryEpc msgBaseInventoryEpc = new MsgBaseInventoryEpc();
        msgBaseInventoryEpc.setAntennaEnable((long) AntennaCount);    //当前操作的天线号

        msgBaseInventoryEpc.setInventoryMode(1);  //自感应,实时上传
        // With invMode at its default of 1 the TID is read unless invm asks for user data.
        if (invm == 1 || (invMode == 1 && invm != 2)) {
            ParamEpcReadTid paramEpcReadTid = new ParamEpcReadTid();
            paramEpcReadTid.setMode(0);
            paramEpcReadTid.setLen(addDataLen);
            msgBaseInventoryEpc.setReadTid(paramEpcReadTid);
        } else if (invm == 2)//用户区
        {
            ParamEpcReadUserdata paramEpcReadUserdata = new ParamEpcReadUserdata();
            paramEpcReadUserdata.setStart(addr);
            paramEpcReadUserdata.setLen(addDataLen);
            msgBaseInventoryEpc.setReadUserdata(paramEpcReadUserdata);
        }
        // The return code is only logged, since inventoryStart returns nothing.
        sendSyncMsg(msgBaseInventoryEpc, "inventoryStart");
    }

    @Override
    public void inventoryStop() {
        sendSyncMsg(new MsgBaseStop(), "inventoryStop");
    }

    @Override
    public void setOnReadListener(OnSpdReadListener onSpdReadListener) {
        this.onSpdReadListener = onSpdReadListener;
    }

    @Override
    public int readArea(int area, int addr, int len, String accessPassword) {
        // Stored before sending so the tag-log handler knows which area's data to report.
        this.readArea = area;
        MsgBaseInventoryEpc msgBaseInventoryEpc = new MsgBaseInventoryEpc();
        msgBaseInventoryEpc.setAntennaEnable((long) AntennaCount);    //天线设置
        msgBaseInventoryEpc.setHexPassword(accessPassword);
        if (area == 0) {//读取Reserved标签数据区
            ParamEpcReadReserved paramEpcReadReserved = new ParamEpcReadReserved();
            paramEpcReadReserved.setLen(len);//读取的长度
            paramEpcReadReserved.setStart(addr);
            msgBaseInventoryEpc.setReadReserved(paramEpcReadReserved);
        } else if (area == 1) {//读取Epc标签数据区
            ParamEpcReadEpc paramEpcReadEpc = new ParamEpcReadEpc();
            paramEpcReadEpc.setStart(addr);
            paramEpcReadEpc.setLen(len);
            msgBaseInventoryEpc.setReadEpc(paramEpcReadEpc);
        } else if (area == 2) {
            ParamEpcReadTid paramEpcReadTid = new ParamEpcReadTid();
            paramEpcReadTid.setMode(0);
            paramEpcReadTid.setLen(len);
            msgBaseInventoryEpc.setReadTid(paramEpcReadTid);
        } else if (area == 3) {
            ParamEpcReadUserdata paramEpcReadUserdata = new ParamEpcReadUserdata();
            paramEpcReadUserdata.setStart(addr);
            paramEpcReadUserdata.setLen(len);
            msgBaseInventoryEpc.setReadUserdata(paramEpcReadUserdata);
        }
        msgBaseInventoryEpc.setHexPassword(accessPassword);//访问密码
        // Mode 0 here, unlike mode 1 in inventoryStart.
        msgBaseInventoryEpc.setInventoryMode(0);//盘存模式
        msgBaseInventoryEpc.setFilter(filter);//筛选条件
        // The data arrives through onSpdReadListener from the tag-log handler, not through the
        // return value, which is always 0.
        isRead = true;
        client.sendSynMsg(msgBaseInventoryEpc);//发送数据指令给读写器
        return 0;
    }

    @Override
    public void setOnWriteListener(OnSpdWriteListener onSpdWriteListener) {
        this.onSpdWriteListener = onSpdWriteListener;
    }

    @Override
    public int writeArea(int area, int addr, int len, String accessPassword, byte[] dataByte) {
        MsgBaseWriteEpc msgBaseWriteEpc = new MsgBaseWriteEpc();
        msgBaseWriteEpc.setAntennaEnable((long) AntennaCount);   //天线设置
        msgBaseWriteEpc.setArea(area);
        // For area 1 the start is forced to word 1 whatever addr is given.
        if (area == 1)//EPC区从word1开始写
        msgBaseWriteEpc.setStart(1);
        else
        msgBaseWriteEpc.setStart(addr);
        msgBaseWriteEpc.setBwriteData(dataByte);
        msgBaseWriteEpc.setHexPassword(accessPassword);
        if (filter != null){
            msgBaseWriteEpc.setFilter(filter);
            Log.d(TAG,"writeArea add filter"+filter.toString());
        }
        // The write listener is called synchronously with the same status that is returned, 0 or
        // the reader's code, so it must be set before writing.
        int state = sendSyncMsg(msgBaseWriteEpc, "writeArea");
        SpdWriteData spdWriteData = new SpdWriteData();
        spdWriteData.setStatus(state);
        onSpdWriteListener.getWriteData(spdWriteData);
        return state;
    }

    @Override
    public int selectCard(int flag, byte[] epc, boolean isMatching) {
        // The bytes are converted to the hex text the string overload expects, with spaces
        // removed.
        return selectCard(flag, DataConversionUtils.byteArrayToStringLog(epc,epc.length).replace( " ", ""), isMatching);
    }

    @Override
    public int selectCard(int flag, String epc, boolean isMatching) {
        selectEPC = epc;
        filter = new ParamEpcFilter();
        filter.setArea(1);
        // In the EPC memory bank bit 32 is where the EPC starts, after the CRC and PC words; a
        // 24-digit EPC gives a 96-bit match length.
        filter.setBitStart(32);
        // each hex digit is 4 bits
        filter.setBitLength(epc.length() * 4);
        filter.setHexData(epc);
        Log.d("@XU@selectCard","selectCard"+epc);
        // Always returns 0; the filter stays in force for every later command until selectCard is
        // called again.
        return 0;
    }

    @Override
    public int setNewEpc(String accessPassword, int len, byte[] data) {
        MsgBaseWriteEpc msgBaseWriteEpc = new MsgBaseWriteEpc();
        msgBaseWriteEpc.setAntennaEnable((long) AntennaCount);   //天线设置
        msgBaseWriteEpc.setArea(1);
        msgBaseWriteEpc.setStart(1);
        msgBaseWriteEpc.setBwriteData(data);
        msgBaseWriteEpc.setHexPassword(accessPassword);
        if (filter != null){
            // The shared filter's start bit is reset to 32 before it is attached.
            filter.setBitStart(32);
            msgBaseWriteEpc.setFilter(filter);
            Log.d(TAG,"setNewEpc add filter" + filter.toString());
        }
        return sendSyncMsg(msgBaseWriteEpc, "writeArea");
    }

    @Override
    public int setPassword(int area, String accessPassword, String newPassword) {
        // Area 0 selects the kill password at reserved words 0 to 1 and area 1 the access password
        // at words 2 to 3; both are written as 2 words to the reserved area through writeArea.
        if (area != 0 && area != 1) {
            Log.e(TAG, "setPassword parameter error,first parameter must be 0 or 1");
            return -1;
        }
        byte[] password = StringUtils.stringToByte(newPassword);
        if (area == 0) {
            return writeArea(0, 0, 2, accessPassword, password);
        } else {
            return writeArea(0, 2, 2, accessPassword, password);
        }
    }

    @Override
    public int setLock(int lockDown, int lockArea, String accessPassword) {
        MsgBaseLockEpc msgBaseLockEpc = new MsgBaseLockEpc();
        msgBaseLockEpc.setAntennaEnable((long) AntennaCount);   //天线设置
        msgBaseLockEpc.setArea(lockArea);
        msgBaseLockEpc.setMode(lockDown);
        msgBaseLockEpc.setHexPassword(accessPassword);
        msgBaseLockEpc.setFilter(filter);
        return sendSyncMsg(msgBaseLockEpc, "setLock");
    }

    @Override
    public int setKill(String accessPassword, String killPassword) {
        MsgBaseDestroyEpc msgBaseDestroyEpc = new MsgBaseDestroyEpc();
        // killPassword is sent as the command's password.
        msgBaseDestroyEpc.setHexPassword(killPassword);
        msgBaseDestroyEpc.setAntennaEnable((long) AntennaCount);   //天线设置
        msgBaseDestroyEpc.setFilter(filter);
        return sendSyncMsg(msgBaseDestroyEpc, "setKill");
    }

    @Override
    public int setQueryTagGroup(int globelSession, int sessionGroup, int globelSessionTarget) {
        MsgBaseSetBaseband baseband = new MsgBaseSetBaseband();
        // sessionGroup becomes the session and globelSessionTarget the inventory flag.
        baseband.setSession(sessionGroup);
        baseband.setInventoryFlag(globelSessionTarget);
        return sendSyncMsg(baseband, "setQueryTagGroup");
    }

    private int sendSyncMsg(Message msg, String tag) {
        client.sendSynMsg(msg);
        // sendSynMsg fills in the reply code on the same message object, which is read here;
        // callers get 0 or the reader's nonzero code unchanged.
        if (msg.getRtCode() == 0) {
            Log.d(TAG, "GuoXin" + "successful.");
            return 0;
        } else {
            Log.e(TAG, tag + " error." + "===" + msg.getRtCode() + " errorMsg:" + msg.getRtMsg());
            return msg.getRtCode();
        }
    }

    @Override
    public int getQueryTagGroup() {
        MsgBaseGetBaseband baseband = new MsgBaseGetBaseband();
        baseband.getSession();
        int state = sendSyncMsg(baseband, "getQueryTagGroup");
        // Returns the session on success, otherwise the nonzero reader code.
        if (state == 0) {
            return baseband.getSession();
        } else {
            return state;
        }
    }

    @Override
    public int setAntennaPower(int power) {
        int state;
        // Reads antenna 1's current power and skips the write when it already matches.
        int nowPower = getAntennaPower();
        if (nowPower == power) {
            return 0;
        } else {
            MsgBaseSetPower msgBaseSetPower = new MsgBaseSetPower();
            Hashtable<Integer, Integer> hashtable = new Hashtable<>();
            // Only antenna 1 is given a power value.
            hashtable.put(1, power);
            msgBaseSetPower.setDicPower(hashtable);
            state = sendSyncMsg(msgBaseSetPower, "setAntennaPower");
            return state;
        }
    }

    @Override
    public int getAntennaPower() {
        return getAntennaPower(1);
    }

    @Override
    public int getAntennaPower(int antennaNo) {
        MsgBaseGetPower msgBaseGetPower = new MsgBaseGetPower();
        client.sendSynMsg(msgBaseGetPower);
        if (msgBaseGetPower.getRtCode() == 0) {
            System.out.println(msgBaseGetPower);
            Hashtable<Integer, Integer> hashtable = msgBaseGetPower.getDicPower();
            // The reader returns a table of powers keyed by antenna number, and antennaNo only
            // selects the entry from it.
            int a = hashtable.get(antennaNo);
            Log.d(TAG, "getAntennaPower==" + a);
            return a;
        } else {
            Log.e(TAG, "getAntennaPower failed==" + msgBaseGetPower.getRtCode()+" "+msgBaseGetPower.getRtMsg());
            return msgBaseGetPower.getRtCode();
        }

    }

    @Override
    public int getMaxAntennaPower() {
        MsgBaseGetCapabilities msgBaseGetCapabilities = new MsgBaseGetCapabilities();
        client.sendSynMsg(msgBaseGetCapabilities);
        if (msgBaseGetCapabilities.getRtCode() == 0) {
            return msgBaseGetCapabilities.getMaxPower();
        } else {
            // Returns -1 on failure rather than the reader's code.
            return -1;
        }
    }

    @Override
    public int setFreqRegion(int freq) {
        // Same pattern as setAntennaPower: no command is sent when the region already matches, and
        // any failure returns -1.
        int nowFreqRegion = getFreqRegion();
        if (nowFreqRegion == freq) {
            return 0;
        } else {
            MsgBaseSetFreqRange msgBaseSetFreqRange = new MsgBaseSetFreqRange();
            msgBaseSetFreqRange.setFreqRangeIndex(freq);
            client.sendSynMsg(msgBaseSetFreqRange);
            if (msgBaseSetFreqRange.getRtCode() == 0) {
                Log.d(TAG, "setFreqRegion" + " successful.");
                return 0;
            } else {
                Log.e(TAG, "===setFreqRegion error.===");
                return -1;
            }
        }
    }

    @Override
    public int getFreqRegion() {
        MsgBaseGetFreqRange msgBaseGetFreqRange = new MsgBaseGetFreqRange();
        client.sendSynMsg(msgBaseGetFreqRange);
        if (msgBaseGetFreqRange.getRtCode() == 0) {
            Log.d(TAG, "getFreqRegion" + " successful." + msgBaseGetFreqRange.toString());
            return msgBaseGetFreqRange.getFreqRangeIndex();
        } else {
            Log.e(TAG, "===getFreqRegion error.===");
            return -1;
        }
    }

    @Override
    public int getInvMode(int Index) {
        // Indexes follow setInvMode's argument order: 0 invm, 1 addr, 2 addDataLen; any other
        // index gives -1.
        if (Index == 0) {
            return invm;
        } else if (Index == 1) {
            return addr;
        } else if (Index == 2) {
            return addDataLen;
        } else {
            return -1;
        }
    }

    @Override
    public int switchInvMode(int mode) {
        // Always returns 0; the value only affects the TID default in inventoryStart.
        invMode = mode;
        return 0;
    }

    @Override
    public int getSwitchInvMode() {
        return invMode;
    }

    @Override
    public String getSoftwareVer() {
        MsgAppGetBaseVersion msgAppGetBaseVersion = new MsgAppGetBaseVersion();
        client.sendSynMsg(msgAppGetBaseVersion);
        return msgAppGetBaseVersion.getBaseVersions();
    }

    @Override
    public int setLowpowerScheduler(int readTime, int freeTime) {
        MsgBaseSetAutoDormancy msgBaseSetAutoDormancy = new MsgBaseSetAutoDormancy();
        // Times are sent in units of 10 with integer division, so freeTime 250 gives 25 and any
        // freeTime below 10 gives 0, which turns dormancy off.
        int FreeTimes = freeTime / 10;
        if (FreeTimes > 0) {
            msgBaseSetAutoDormancy.setOnOff(0x01);
        } else {
            msgBaseSetAutoDormancy.setOnOff(0x00);
        }
        msgBaseSetAutoDormancy.setFreeTime(FreeTimes);
        int readTimes = readTime / 10;
        msgBaseSetAutoDormancy.setReadTime(readTimes);
        client.sendSynMsg(msgBaseSetAutoDormancy);
        // The reader's return code is passed back unchanged.
        return msgBaseSetAutoDormancy.getRtCode();
    }

    @Override
    public int[] getLowpowerScheduler() {
        int[] params = new int[2];
        MsgBaseGetAutoDormancy msg = new MsgBaseGetAutoDormancy();
        client.sendSynMsg(msg);
        // Multiplying by 10 undoes the division in setLowpowerScheduler, so a remainder is lost:
        // 255 is stored as 25 and read back as 250.
        params[0] = msg.getReadTime() * 10;//需要*10
        params[1] = msg.getFreeTime() * 10;
        return params;
    }
}
