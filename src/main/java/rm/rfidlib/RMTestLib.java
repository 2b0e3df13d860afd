/*
 * Drives a serial-port UHF RFID module through the UHFFunction interface. Most operations set
 * CmdType to pick how the shared callbackListener parses the module's reply, send one serialHelper
 * command, then block on the monitor lock until the callback calls notify or the timeout passes.
 * The callback writes its parsed result into a per-command field. The caller copies that field and
 * resets it to its default before returning, so a timeout yields false, -1, 0 or null. Inventory
 * is different: tag strings arrive through rfid_callbacklistener into the Alstr queue, guarded by
 * lockobj, and readTagFromBuffer drains them one at a time. powerOn opens the serial port that
 * every command uses.
 */
package rm.rfidlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;
import android.rmapi.RmMoudleApi;
import android.rmapi.listener.CallbackListener;
import android.rmapi.listener.RFID_Callbacklistener;
import android.rmapi.listener.Read_Callbacklistener;
import android.util.Log;

import com.daltavel.base.UHFFunction;
import com.daltavel.base.UHFManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RMTestLib extends UHFManager implements UHFFunction {

    /**
     * Bank numbers 0 to 3, in the same order as the bank comments inside the lock, write, read and
     * kill methods.
     */
    public final int RESERVED = 0;
    public final int EPC = 1;
    public final int TID = 2;
    public final int USR = 3;

    private String[] Buffer;

    /**
     * Result slots for CmdType 8, 9 and 18; each getter returns its slot and sets it back to null.
     */
    private String hardwareVer, firmwareVer, getTemp;
    /**
     * -1 means no power value was parsed; powerGet restores -1 after every call.
     */
    private int getPower = -1;
    private boolean setPower = false;
    private boolean SetfrequencyMode = false;
    private int GetfrequencyMode = -1;
    private boolean filter = false;
    private boolean Lock = false;
    private boolean write = false;
    private boolean kill = false;
    private boolean ifUpgrade = false;

    /**
     * 1 when the module accepted the frequency point list, 0 otherwise; frequenceRange_Set returns
     * it and resets it to 0.
     */
    private int setFrequenceRange = 0;
    private int[] getFrequenceRange;

    private boolean setInventoryWaitTime = false;
    /**
     * Starts as a two-element array, but case 14 of the callback replaces it or sets it to null,
     * and inventoryWaitTime_Get nulls it after each read.
     */
    private int[] getInventoryWaitTime = new int[2];

    /**
     * Payload of the last tag read from read_callbacklistener, or null when the read failed.
     */
    private String ReadBuf;

    private int lossPower;

    private int[] getPowercompensationr;
    private boolean setPowercompensationr = false;

    /**
     * Shared by CmdType 19 and 24, so readTagModeGet, inventoryModelGet and sessionModeGet all
     * read this one slot; -1 means nothing was parsed.
     */
    private int inventoryModel = -1;
    /**
     * Shared by CmdType 20 and 23, so the read-mode, inventory-model and session setters all
     * report through this flag.
     */
    private boolean setInventoryModel = false;
    private int getProtocolType = -1;

    private boolean setProtocolType = false;

    /**
     * Must be assigned before the serial command is sent, because callbackListener reads it when
     * the reply arrives to choose its parse branch. The value -1 matches no case, so the callback
     * then only notifies.
     */
    private int CmdType = -1;
    /**
     * Monitor that every blocking command waits on and that both reply listeners notify.
     */
    final Object lock = new Object();
    /**
     * Guards Alstr between the inventory callback, which appends, and readTagFromBuffer and
     * startInventoryTag, which remove and clear.
     */
    Lock lockobj = new ReentrantLock();

    private int writeType = -1;
    /**
     * Chooses the ISO or GB command variant in startInventoryTag, stopInventory and filterSet.
     * setRFIDProtocolStandard updates it.
     */
    private int protocolType = 0;//0-ISO18000 1国标

    /**
     * Keeps the application context in the inherited con field, which the battery receiver and
     * wake-lock methods use.
     */
    public RMTestLib(Context context) {
        con = context.getApplicationContext();
    }
    /**
     * Leaves con untouched here, so the wake-lock and battery-receiver methods rely on whatever
     * the base class provides.
     */
    public RMTestLib() {
    }
    private RmMoudleApi serialHelper = new RmMoudleApi();
    @Override
    public boolean powerOn() {
        boolean flag = super.powerOn();
        serialHelper.setPort(mKeyInfo.getSerialPortName());
        serialHelper.setBaudRate(115200);
        serialHelper.open();
        return flag;
    }

    /**
     * One listener serves every request/response command. The branch is chosen by CmdType as it
     * stands when the reply arrives, not by the reply's content.
     */
    CallbackListener callbackListener = new CallbackListener() {
        @Override
        public void callback(boolean success, String msg) {

            switch (CmdType) {
                case 0:
                    // The reply is read as "label:value" and the text after the first colon is
                    // parsed as an int, so "label:26" gives 26. If the reply fails or lacks the
                    // marker, getPower stays -1.
                    if (msg.contains("功率") && success) {
                        String[] aylist = msg.split(":");
                        getPower = Integer.parseInt(aylist[1]);
                    }
                    break;
                case 1:
                    // The result is taken only when the reply contains the antenna marker text;
                    // any other reply leaves setPower false.
                    if (msg.contains("设置天线")) {
                        setPower = success;
                    }
                    break;
                case 2:
                    if (msg.contains("设置射频工作频率")) {
                        SetfrequencyMode = success;
                    }
                    break;
                case 3:
                    // The checks run one after another with no else, so the last match wins. For
                    // example, a reply naming both CHINA-2 and CHINA-1 ends at 0, because the
                    // CHINA-1 check runs later.
                    if (msg.contains("地域索引") && success) {
                        if (msg.contains("CHINA-2")) {
                            GetfrequencyMode = 1;
                        }
                        if (msg.contains("CHINA-1")) {
                            GetfrequencyMode = 0;
                        }
                        if (msg.contains("FCC")) {
                            GetfrequencyMode = 3;
                        }
                        if (msg.contains("ETSI")) {
                            GetfrequencyMode = 2;
                        }
                        if (msg.contains("自定义")) {
                            GetfrequencyMode = 4;
                        }
                    }
                    break;
                case 4:
                    // Takes success directly, without checking the message text.
                    filter = success;
                    break;
                case 5:
                    // Cases 5, 6 and 7 record success only when the reply carries their
                    // operation's marker text; otherwise the flag keeps the false value the caller
                    // set before sending.
                    if (msg.contains("锁定解锁")) {
                        Lock = success;
                        writeType = 1;
                    }
                    break;
                case 6:
                    if (msg.contains("写入")) {
                        write = success;
                        writeType = 1;
                    }
                    break;
                case 7:
                    if (msg.contains("灭活")) {
                        kill = success;
                        writeType = 1;
                    }
                    break;
                case 8:
                    // Takes the text after the colon in the first comma field, so "a:1.0,b:2.0"
                    // gives "1.0". Case 9 takes the second field of the same reply and gets "2.0".
                    if (success) {
                        if (msg.contains(",")) {
                            String[] arrStr = msg.split(",");
                            if (arrStr[0].contains(":")) {
                                String[] versionArr = arrStr[0].split(":");
                                hardwareVer = versionArr[1];
                            } else {
                                hardwareVer = null;
                            }
                        } else {
                            hardwareVer = null;
                        }
                    } else {
                        hardwareVer = null;
                    }
                    break;
                case 9:
                    if (success) {
                        if (msg.contains(",")) {
                            String[] arrStr = msg.split(",");
                            // Indexes the second field, so a reply with a comma but nothing after
                            // it has no arrSr[1] to read; the contains check only ensures that a
                            // comma is present.
                            if (arrStr[1].contains(":")) {
                                String[] versionArr = arrStr[1].split(":");
                                firmwareVer = versionArr[1];
                            } else {
                                firmwareVer = null;
                            }
                        } else {
                            firmwareVer = null;
                        }
                    } else {
                        firmwareVer = null;
                    }
                    break;
                case 10:
                    // Only the failure and success markers change ifUpgrade; any other message
                    // leaves it as it was.
                    if (msg.contains("升级失败")) {
                        ifUpgrade = false;
                    } else if (msg.contains("升级成功")) {
                        ifUpgrade = true;
                    }
                    break;
                case 11:
                    if (success) {
                        // Each comma field becomes one int, so "1,5,9" gives {1,5,9}. A reply with
                        // no comma, or a failed reply, gives null.
                        if (msg.contains(",")) {
                            String[] arrStr = msg.split(",");
                            getFrequenceRange = new int[arrStr.length];
                            for (int i = 0; i < arrStr.length; i++) {
                                getFrequenceRange[i] = Integer.parseInt(arrStr[i]);
                            }
                        } else {
                            getFrequenceRange = null;
                        }
                    } else {
                        getFrequenceRange = null;
                    }
                    break;
                case 12:
                    if (success) {
                        // Stored as 1 or 0 rather than boolean because frequenceRange_Set returns
                        // an int.
                        setFrequenceRange = 1;
                    } else {
                        setFrequenceRange = 0;
                    }
                    break;
                case 13:
                    if (msg.contains("占空比")) {
                        setInventoryWaitTime = success;
                    }
                    break;
                case 14:
                    Log.e("UHFSDK", "callback: " + msg);
                    if (success) {
                        // The first two comma fields become the on and off times, so "100,200"
                        // gives {100,200}. Any extra fields are ignored.
                        if (msg.contains(",")) {
                            getInventoryWaitTime = new int[2];
                            String[] arrStr = msg.split(",");
                            getInventoryWaitTime[0] = Integer.valueOf(arrStr[0]);
                            getInventoryWaitTime[1] = Integer.valueOf(arrStr[1]);
                        } else {
                            getInventoryWaitTime = null;
                        }
                    } else {
                        getInventoryWaitTime = null;
                    }
                    break;
                case 15:
                    if (success) {
                        // The whole message must be a bare integer; a failed reply gives 0.
                        lossPower = Integer.valueOf(msg);
                    } else {
                        lossPower = 0;
                    }
                    break;

                case 16:
                    if (success) {
                        // Exactly six comma fields are expected, so "1,2,3,4,5,6" fills all six
                        // slots in order.
                        if (msg.contains(",")) {
                            getPowercompensationr = new int[6];
                            String[] arrStr = msg.split(",");
                            Log.e("UHFSDK", "callback: " + Arrays.toString(arrStr));
                            getPowercompensationr[0] = Integer.valueOf(arrStr[0]);
                            getPowercompensationr[1] = Integer.valueOf(arrStr[1]);
                            getPowercompensationr[2] = Integer.valueOf(arrStr[2]);
                            getPowercompensationr[3] = Integer.valueOf(arrStr[3]);
                            getPowercompensationr[4] = Integer.valueOf(arrStr[4]);
                            getPowercompensationr[5] = Integer.valueOf(arrStr[5]);
                        } else {
                            getPowercompensationr = null;
                        }
                    } else {
                        getPowercompensationr = null;
                    }
                    break;
                case 17:
                    setPowercompensationr = success;
                    break;

                case 18:
                    if (success) {
                        // The temperature is kept as the raw text after the colon, with no numeric
                        // parsing.
                        if (msg.contains("获取温度:")) {
                            String[] arrStr = msg.split(":");
                            getTemp = arrStr[1];
                        } else {
                            getTemp = null;
                        }
                    } else {
                        getTemp = null;
                    }
                    break;
                case 19:
                    if (success) {
                        // Any successful reply without the mode marker also gives -1, the same as
                        // a failure.
                        if (msg.contains("盘点模式:")) {//盘点模式:1
                            String[] arrStr = msg.split(":");
                            inventoryModel = Integer.parseInt(arrStr[1]);
                        } else {
                            inventoryModel = -1;
                        }
                    } else {
                        inventoryModel = -1;
                    }
                    break;
                // Cases 20 and 23 both write setInventoryModel, which is why several setters share
                // one result flag.
                case 20:
                    setInventoryModel = success;
                    break;
                case 21:
                    // On failure getProtocolType is not touched, so it keeps the -1 that
                    // getRFIDProtocolStandard leaves after each call.
                    if (success) {
                        getProtocolType = Integer.parseInt(msg);
                    }
                    break;
                case 22:
                    setProtocolType = success;
                    break;
                case 23:
                    setInventoryModel = success;
                    break;
                case 24:
                    // The third comma field is taken as the mode, so "a,b,3" gives 3. On failure
                    // inventoryModel keeps its previous value.
                    if (success) {
                        String[] arrStr = msg.split(",");
                        inventoryModel = Integer.parseInt(arrStr[2]);
                    }
                    break;
            }
            // Runs for every reply, whatever CmdType is, so the waiting method wakes even when no
            // branch matched.
            synchronized (lock) {
                lock.notify();
            }
        }
    };


    /**
     * Tag reads use this listener instead of callbackListener, so the read methods do not set
     * CmdType. Success stores the payload and failure stores null; either way the waiter is woken.
     */
    Read_Callbacklistener read_callbacklistener = new Read_Callbacklistener() {
        @Override
        public void read_Callback(Boolean isSuccess, String msg) {
            if (isSuccess) {
                ReadBuf = msg;
                writeType = 1;
            } else {
                ReadBuf = null;
                writeType = 1;
            }
            synchronized (lock) {
                lock.notify();
            }
        }
    };

    @Override
    public boolean powerOff() {
        super.powerOff();
        serialHelper.close();
        return true;
    }

    @Override
    public int powerGet() {
        CmdType = 0;
        serialHelper.HSURM_Get_ANT_PWR(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int state = getPower;
        getPower = -1;
        return state;
    }

    @Override
    public boolean powerSet(int dbm) {
        CmdType = 1;
        serialHelper.HSURM_Set_ANT_PWR(dbm, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = setPower;
        setPower = false;
        return state;
    }

    @Override
    public boolean frequencyModeSet(int mode) {
        CmdType = 2;
        if (mode == 0) {
            serialHelper.HSURM_Multi_Set_Fre(0x05, "840.125", 250, 20, callbackListener);
        } else if (mode == 1) {
            serialHelper.HSURM_Multi_Set_Fre(0x00, "920.125", 250, 20, callbackListener);
        } else if (mode == 2) {
            serialHelper.HSURM_Multi_Set_Fre(0x04, "865.700", 600, 4, callbackListener);
        } else if (mode == 3) {
            serialHelper.HSURM_Multi_Set_Fre(0x01, "902.750", 500, 50, callbackListener);
        }
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = SetfrequencyMode;
        SetfrequencyMode = false;
        return state;
    }

    @Override
    public int frequencyModeGet() {
        CmdType = 3;
        return frequencyModeGetNotFixedFreq();
    }

    @Override
    public int frequencyModeGetNotFixedFreq() {
        CmdType = 3;
        serialHelper.HSURM_Multi_Get_Fre(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int state = GetfrequencyMode;
        GetfrequencyMode = -1;
        return state;
    }

    /**
     * FIFO of raw tag strings from the running inventory; the oldest entry sits at index 0.
     */
    private ArrayList<String> Alstr = new ArrayList<>();

    @Override
    public boolean startInventoryTag() {
        lockobj.lock();
        Alstr.clear();
        lockobj.unlock();
        if (protocolType == 0) {
            serialHelper.HSURM_INVENTORYISO_CONTINUE(2, 0, rfid_callbacklistener);
        } else {
            serialHelper.IDATA_INVENTORY_GB(0, 0, rfid_callbacklistener);
        }
        return true;
    }

    @Override
    public boolean stopInventory() {
        if (protocolType == 0) {
            serialHelper.HSURM_STOP_INVENTORY();
        } else {
            serialHelper.IDATA_STOP_INVENTORY_GB();
        }

        SystemClock.sleep(100);
        return true;
    }

    @Override
    public String[] readTagFromBuffer() {
        if (Alstr.size() == 0) {
            return null;
        } else {
            String[] tagInfoArr;
            lockobj.lock();
            tagInfoArr = Alstr.get(0).split(",");
            Alstr.remove(0);
            lockobj.unlock();
            return tagInfoArr;
        }
    }

    /**
     * Every successful message except the one containing the end marker is appended to Alstr.
     * Failed messages are dropped.
     */
    RFID_Callbacklistener rfid_callbacklistener = new RFID_Callbacklistener() {
        @Override
        public void rfid_Callback(boolean isSuccess, String msg) {
            if (isSuccess && !msg.contains("盘点结束")) {
                lockobj.lock();
                Alstr.add(msg);
                lockobj.unlock();
            }
        }
    };

    @Override
    public boolean filterSet(int filterArea, int startaddr, int lenValue, String data, int isInverted) {
        CmdType = 4;
        if (protocolType == 0) {
            serialHelper.HSURM_SELECTMASK(data, filterArea, callbackListener);
        } else {
            serialHelper.IDATA_SET_SELECTMASK(data, filterArea, callbackListener);
        }
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = filter;
        filter = false;
        return state;
    }

    @Override
    public boolean lockMen(String password, int memBank, int ptr, int len, String filterData, int filteBank, int selectFlag) {
        //0: 保留区 password区 1: EPC 2: TID 3: USER
        switch (memBank) {
            case 0:
                memBank = 0x08;
                break;
            case 1:
                memBank = 0x09;
                break;
            case 2:
                memBank = 0x0A;
                break;
            case 3:
                memBank = 0x0B;
                break;
        }
        //掩码 掩码写进去之后 过滤之后只对掩码读取到的标签做限制
        if (filterSet(memBank, 0, 0, filterData, 0) == false) {
            return false;
        }
        CmdType = 5;
        // Cleared before sending so that a true left by an earlier command cannot be reported for
        // this one.
        Lock = false;
        serialHelper.HSURM_LOCKISO_TAG(password, filteBank, 2, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = Lock;
        Lock = false;
        // Clears the mask so that later commands are not limited to this tag. The result of this
        // call is ignored.
        filterSet(0, 0, 0, "", 0);
        return state;
    }

    @Override
    public boolean unlockMen(String password, int memBank, int ptr, int len, String filterData, int filteBank, int selectFlag) {
        //0: 保留区 password区 1: EPC 2: TID 3: USER
        switch (memBank) {
            case 0:
                memBank = 0x08;
                break;
            case 1:
                memBank = 0x09;
                break;
            case 2:
                memBank = 0x0A;
                break;
            case 3:
                memBank = 0x0B;
                break;
        }
        if (filterSet(memBank, 0, 0, filterData, 0) == false) {
            return false;
        }
        CmdType = 5;
        Lock = false;
        serialHelper.HSURM_LOCKISO_TAG(password, filteBank, 0, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = Lock;
        Lock = false;
        filterSet(0, 0, 0, "", 0);
        return state;
    }

    @Override
    public boolean writeDataToEpc(String accessPwd, int epcLen, int pWordAddr, String epcData) {
        if (filterSet(0x00, 0, 0, "0", 0) == false) {
            return false;
        }
        write = false;
        CmdType = 6;
        serialHelper.HSURM_WRITEISO_TAG(accessPwd, 0x01, pWordAddr, epcLen, epcData, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = write;
        write = false;
        filterSet(0, 0, 0, "", 0);
        return state;
    }

    @Override
    public boolean writeTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen, String writeData) {
        //0: 保留区 password区 1: EPC 2: TID 3: USER
        switch (filterBank) {
            case 0:
                filterBank = 0x0C;
                break;
            case 1:
                filterBank = 0x0D;
                break;
            case 2:
                filterBank = 0x0E;
                break;
            case 3:
                filterBank = 0x0F;
                break;
        }
        if (filterSet(filterBank, 0, 0, filterData, 0) == false) {
            return false;
        }
        write = false;
        CmdType = 6;
        serialHelper.HSURM_WRITEISO_TAG(accessPassword, memBank, startAddr, dataLen, writeData, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = write;
        write = false;
        filterSet(0, 0, 0, "", 0);
        return state;
    }


    @Override
    public String readTag(String accessPwd, int filterBank, int ptr, int cnt, String filterData, int epcLen, int memBank, int matchFlag) {
        //0: 保留区 password区 1: EPC 2: TID 3: USER
        switch (filterBank) {
            case 0:
                filterBank = 0x00;
                break;
            case 1:
                filterBank = 0x01;
                break;
            case 2:
                filterBank = 0x02;
                break;
            case 3:
                filterBank = 0x03;
                break;
        }
        if (filterSet(filterBank, 0, 0, filterData, 0) == false) {
            return null;
        }
        ReadBuf = null;
        serialHelper.HSURM_READ_TAG(accessPwd, epcLen, memBank, matchFlag, read_callbacklistener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String state = ReadBuf;
        ReadBuf = null;
        filterSet(0, 0, 0, "", 0);
        return state;
    }

    @Override
    public boolean killTag(String password, int filterBank, int filterStartAddr, int filterDataLen, String filterData) {
        //0: 保留区 password区 1: EPC 2: TID 3: USER
        switch (filterBank) {
            case 0:
                filterBank = 0x04;
                break;
            case 1:
                filterBank = 0x05;
                break;
            case 2:
                filterBank = 0x06;
                break;
            case 3:
                filterBank = 0x07;
                break;
        }
        if (filterSet(filterBank, 0, 0, filterData, 0) == false) {
            return false;
        }
        CmdType = 7;
        writeType = -1;
        write = false;
        serialHelper.HSURM_KILLISO_TAG(password, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        writeType = -1;
        boolean state = kill;
        kill = false;
        filterSet(0, 0, 0, "", 0);
        return state;
    }

    @Override
    public String hardwareVerGet() {
        CmdType = 8;
        serialHelper.HSURM_GET_INFO(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String state = hardwareVer;
        hardwareVer = null;
        return state;
    }

    @Override
    public String firmwareVerGet() {
        CmdType = 9;
        serialHelper.HSURM_GET_INFO(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String state = firmwareVer;
        firmwareVer = null;
        return state;
    }

    @Override
    public String getLibVer() {
        return null;
    }

    @Override
    public String getUHFModuleType() {
        return null;
    }

    @Override
    public boolean inventoryISO6BAnd6CTag(boolean sixB, int ptr, int len) {
        return false;
    }


    @Override
    public boolean readTagModeSet(int mode, int param2, int param3, int param4) {
        CmdType = 20;
        serialHelper.IDATA_SET_READ_MODE(mode, param2, param3, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = setInventoryModel;
        setInventoryModel = false;
        return state;
    }

    @Override
    public int readTagModeGet() {
        CmdType = 19;
        serialHelper.IDATA_GET_READ_MODE(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int state = inventoryModel;
        inventoryModel = -1;
        return state;
    }

    @Override
    public boolean sessionModeSet(int mode) {
        CmdType = 23;
        serialHelper.IDATA_SET_QUERY(0, 0, mode, 0, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = setInventoryModel;
        setInventoryModel = false;
        return state;
    }

    @Override
    public int sessionModeGet() {
        CmdType = 24;
        serialHelper.IDATA_GET_QUERY(0, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int state = inventoryModel;
        inventoryModel = -1;
        return state;
    }

    @Override
    public boolean inventoryModelSet(int flag, boolean isToggle) {
        CmdType = 20;
        serialHelper.IDATA_INVENTORY_MODEL_SET(flag, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = setInventoryModel;
        setInventoryModel = false;
        return state;

    }

    @Override
    public int inventoryModelGet() {
        CmdType = 19;
        serialHelper.IDATA_INVENTORY_MODEL_GET(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int state = inventoryModel;
        inventoryModel = -1;
        return state;
    }

    @Override
    public boolean inventoryWaitTime_Set(int on_time, int off_time, boolean order) {
        CmdType = 13;
        if (on_time > 5000) {
            on_time = 5000;
        }
        if (off_time > 5000) {
            off_time = 5000;
        }
        serialHelper.HSURM_SET_DUTY_CYCLE(on_time, off_time, order, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean Result = setInventoryWaitTime;
        setInventoryWaitTime = false;
        return Result;
    }

    @Override
    public int[] inventoryWaitTime_Get() {
        CmdType = 14;
        serialHelper.HSURM_GET_DUTY_CYCLE(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int[] Result = getInventoryWaitTime;
        getInventoryWaitTime = null;
        return Result;
    }


    @Override
    public int frequenceRange_Set(int min, int max, int[] fre, int spacing) {
        int stand = spacing;
        CmdType = 12;
        Arrays.sort(fre);
        switch (spacing) {
            case 0:
                stand = 5;
                break;
            case 1:
                stand = 0;
                break;
            case 2:
                stand = 4;
                break;
            case 3:
                stand = 1;
                break;
        }
        Log.e("UHFSDK", "frequenceRange_Set: " + Arrays.toString(fre));
        serialHelper.HSURM_SETFREQUENCY_POINT(fre, max, stand, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int Result = setFrequenceRange;
        Log.e("UHFSDK", "frequenceRange_Set: " + Result);

        setFrequenceRange = 0;
        return Result;
    }


    @Override
    public int[] frequenceRange_Get() {
        CmdType = 11;
        serialHelper.HSURM_GETFREQUENCY_POINT(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int[] Result = getFrequenceRange;
        Log.e("UHFSDK", "frequenceRange_Set: " + Result);
        getFrequenceRange = null;
        return Result;
    }

    @Override
    public boolean killTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData) {
        return false;
    }

    @Override
    public boolean killTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData) {
        return false;
    }

    @Override
    public int getRFIDProtocolStandard() {
        CmdType = 21;
        serialHelper.GET_PROTO_MASK(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int getProtocolType = this.getProtocolType;
        this.getProtocolType = -1;
        return getProtocolType;
    }

    @Override
    public boolean setRFIDProtocolStandard(int type) {
        CmdType = 22;
        protocolType = type;
        serialHelper.SET_PROTO_MASK(type, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean result = setProtocolType;
        setProtocolType = false;
        return result;
    }

    @Override
    public boolean updateFirmware(String filePath, String firmwareVersion) {
        return false;
    }

    @Override
    public boolean setBaud(int baudRate) {
        return false;
    }

    @Override
    public boolean updateFirmwareRm(String filePath, String deviceType) {
        CmdType = 10;
        serialHelper.HSURM_Down_LoadFw(deviceType, filePath, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(100000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = ifUpgrade;
        ifUpgrade = false;
        return state;
    }

    @Override
    public boolean filterSetGB(int bank, String data) {
        CmdType = 21;
        serialHelper.GET_PROTO_MASK(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(100000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        getProtocolType = -1;
        CmdType = 4;
        serialHelper.IDATA_SET_SELECTMASK(data, bank, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(100000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = filter;
        filter = false;
        return state;

    }

    @Override
    public boolean lockGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType, int partecc) {

        //掩码 掩码写进去之后 过滤之后只对掩码读取到的标签做限制
        if (filterSet(filterBank, 0, 0, filterData, 0) == false) {
            return false;
        }
        writeType = -1;
        CmdType = 5;
        Lock = false;
        serialHelper.IDATA_LOCK_GB_TAG(accessPassword, lockArea, lockType, partecc, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(100000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        writeType = -1;
        boolean state = Lock;
        Lock = false;
        return state;

    }

    @Override
    public String readGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen) {
        if (filterSet(filterBank, 0, 0, filterData, 0) == false) {
            return null;
        }
        writeType = -1;
        ReadBuf = null;
        serialHelper.IDATA_READ_GB_TAG(accessPassword, memBank, startAddr, dataLen, read_callbacklistener);
        synchronized (lock) {
            try {
                lock.wait(100000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        writeType = -1;
        String state = ReadBuf;
        ReadBuf = null;
        return state;
    }

    @Override
    public boolean writeGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen, String writeData) {
        if (filterSet(filterBank, 0, 0, filterData, 0) == false) {
            return false;
        }
        write = false;
        CmdType = 6;
        serialHelper.IDATA_WRITE_GB_TAG(accessPassword, memBank, startAddr, dataLen, writeData, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(100000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = write;
        Log.e("UHFSDK", "writeTag: " + write);
        write = false;
        return state;
    }

    @Override
    public boolean killGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData) {
        if (filterSet(filterBank, 0, 0, filterData, 0) == false) {
            return false;
        }
        CmdType = 7;
        kill = false;
        serialHelper.IDATA_KILL_GB_TAG(accessPassword, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(100000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = kill;
        kill = false;
        return state;
    }


    @Override
    public String readTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen) {
        return null;
    }

    @Override
    public String readTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen) {
        return null;
    }


    @Override
    public boolean lockTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType) {
        return false;
    }

    @Override
    public boolean lockTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType) {
        return false;
    }

    @Override
    public boolean unlockGBTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int lockArea, int lockType, int partecc) {
        return false;
    }

    @Override
    public boolean writeTagGB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, String writeData) {
        return false;
    }

    @Override
    public boolean writeTagGJB(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, String writeData) {
        return false;
    }

    @Override
    public int getGen2Decode() {
        return 0;
    }

    @Override
    public boolean setGen2Decode(int decode) {
        return false;
    }

    @Override
    public int getGen2Target() {
        return 0;
    }

    @Override
    public boolean setGen2Target(int target) {
        return false;
    }

    @Override
    public int[] getPowerCompensationr() {
        CmdType = 16;
        serialHelper.HSURM_POWER_SCALE_GET_TEST(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int[] state = getPowercompensationr;
        getPowercompensationr = null;
        return state;
    }

    @Override
    public boolean setPowerCompensationr(int range1, int range2, int range3, int range4, int range5, int range6) {
        CmdType = 17;
        serialHelper.HSURM_POWER_SCALE_SET_TEST(range1, range2, range3, range4, range5, range6, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        boolean state = setPowercompensationr;
        setPowercompensationr = false;
        return state;
    }

    @Override
    public boolean setGroupReadMode(int mode) {
        return false;
    }

    @Override
    public boolean setWriteMode(int mode) {
        return false;
    }

    @Override
    public int getGroupReadMode() {
        return 0;
    }

    @Override
    public int getLossPower(int type) {
        CmdType = 15;
        serialHelper.HSURM_LOSSPOWER_TEST(type, callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        int state = lossPower;
        lossPower = 0;
        return state;
    }

    @Override
    public boolean setFasTidMode(int timeout) {
        return false;
    }

    @Override
    public boolean setTidRepetition(boolean enable) {
        return false;
    }

    @Override
    public boolean setQuickModeParams(int ptr, int cnt, int bank, int timeout, int power) {
        return false;
    }

    @Override
    public boolean setReadWritePower(int writePower, int readPower) {
        return false;
    }

    @Override
    public int[] getReadWritePower() {
        return new int[0];
    }

    // Tells the module the current battery level threshold
    @Override
    public boolean powerTransmitted(int power) {
        // Sends without waiting for any reply and always returns true.
        serialHelper.IDATA_Quantity_Notification(power);
        return true;
    }

    @Override
    public String getModuleTemp() {
        CmdType = 18;
        serialHelper.HSURM_TEMPERATURE_GET(callbackListener);
        synchronized (lock) {
            try {
                lock.wait(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        String state = getTemp;
        getTemp = null;
        return state;
    }

    @Override
    public boolean slrInventoryModeSet(int model) {
        return false;
    }

    @Override
    public int slrInventoryModelGet() {
        return 0;
    }

    /**
     * Held between acquireWakeLock and releaseWakeLock; null means no lock has been created.
     */
    PowerManager.WakeLock wakeLock;
    @Override
    public boolean checkLockTag6B(int iAddr, String tagData) {
        return false;
    }

    @Override
    public boolean lockTag6B(int iAddr, String tagData) {
        return false;
    }

    @Override
    public String readTag6B(int iAddr, int iLen, int iStart, String tagData) {
        return null;
    }

    @Override
    public boolean writeTag6B(int iAddr, String iVal, String tagData) {
        return false;
    }

    /**
     * Highest battery threshold already reported: 0 none, 3 after the 40 notice, 4 after the 25
     * notice. It is never lowered, so each notice is sent at most once per instance.
     */
    private int electricQuantityFlag = 0;

    /**
     * Registers a new receiver for battery-changed broadcasts on con and keeps it in powerCapacity
     * so it can be unregistered later.
     */
    private void registerPowerCapacity() {
        IntentFilter ins = new IntentFilter();
        powerCapacity = new PowerCapacityBroadcastReceiver();
        ins.addAction("android.intent.action.BATTERY_CHANGED");
        con.registerReceiver(powerCapacity, ins);
    }

    /**
     * The null check and reset make a second call do nothing.
     */
    private void unRegisterPowerCapacity() {
        if (powerCapacity != null) {
            con.unregisterReceiver(powerCapacity);
            powerCapacity = null;
        }
    }

    /**
     * Creates and acquires a dim-screen wake lock tagged with this class's canonical name, only
     * when none is stored. It is acquired without a timeout, so it stays held until
     * releaseWakeLock.
     */
    public void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) con.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public PowerCapacityBroadcastReceiver powerCapacity;

    /**
     * Maps the battery level to one-time notices. On a first broadcast at level 30, the module is
     * told 40 and the flag becomes 3. A later level of 20 sends 25 and sets the flag to 4. After
     * that a level of 35 sends nothing, because the flag 4 is not below 3.
     */
    public class PowerCapacityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing level extra reads as 0 and so falls into the below-25 branch.
            int level = intent.getIntExtra("level", 0);
            Log.e("UHFSDK", "onReceive: " + level);
            if (level < 25) {
                if (electricQuantityFlag < 4) {
                    powerTransmitted(25);
                    electricQuantityFlag = 4;
                }
            } else if (level < 40) {
                if (electricQuantityFlag < 3) {
                    powerTransmitted(40);
                    electricQuantityFlag = 3;
                }
            }
        }
    }
}
