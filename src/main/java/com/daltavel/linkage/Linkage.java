/*
 * Java side of a JNI binding to the uhf_sdk native library. The static initializer loads the
 * library, and each native method passes its arguments to it; most return an int status, and many
 * take structure objects such as Rfid_Value, RW_Params or FilterParams. Six listener fields hold
 * at most one handler per event kind. The public callback methods forward a result to the matching
 * handler and drop it silently when no handler is set or an object result is null. The enums map
 * named regions and permissions to the int codes returned by getValue.
 */
package com.daltavel.linkage;

import com.daltavel.structures.AlarmDout;
import com.daltavel.structures.AntennaPorts;
import com.daltavel.structures.AuAndReqRt;
import com.daltavel.structures.BatteryInfo;
import com.daltavel.structures.DynamicQParams;
import com.daltavel.structures.FilterParams;
import com.daltavel.structures.FixedQParams;
import com.daltavel.structures.Frequency_Info;
import com.daltavel.structures.HeartBeatParams;
import com.daltavel.structures.InputTriggerAlarm;
import com.daltavel.structures.InventoryData;
import com.daltavel.structures.InventoryParams;
import com.daltavel.structures.KrHandleData;
import com.daltavel.structures.KrInventoryData;
import com.daltavel.structures.KrLockData;
import com.daltavel.structures.KrReadData;
import com.daltavel.structures.LowpowerParams;
import com.daltavel.structures.OnBluetoothListener;
import com.daltavel.structures.OnFrequencyListener;
import com.daltavel.structures.OnInventoryListener;
import com.daltavel.structures.OnInventoryRequestListener;
import com.daltavel.structures.OnInventoryStopListener;
import com.daltavel.structures.OnReadWriteListener;
import com.daltavel.structures.Parameters;
import com.daltavel.structures.ProtTime;
import com.daltavel.structures.RM70xxInventoryParams;
import com.daltavel.structures.RW_Params;
import com.daltavel.structures.Rfid_Value;
import com.daltavel.structures.RtAndTid;
import com.daltavel.structures.Select6BCriteria;
import com.daltavel.structures.SelectCriteria;
import com.daltavel.structures.SwidRn16Data;
import com.daltavel.structures.TagGroup;
import com.daltavel.structures.UpdateParam;
import com.daltavel.structures.ZxwReadData;

public class Linkage {
    static {
        // Runs once when the class is initialized; if the library cannot be found, loading throws
        // UnsatisfiedLinkError and the class cannot be used.
        System.loadLibrary("uhf_sdk");
    }

    /**
     * Each field holds one handler. Calling a setter again replaces the handler, and passing null
     * turns that kind of callback off.
     */
    private OnInventoryListener onInventoryListener;
    private OnReadWriteListener onReadWriteListener;
    private OnBluetoothListener onBluetoothListener;
    private OnInventoryRequestListener onInventoryRequestListener;
    private OnInventoryStopListener onInventoryStopListener;
    private OnFrequencyListener onFrequencyListener;

    public void setOnInventoryListener(OnInventoryListener onInventoryListener) {
        this.onInventoryListener = onInventoryListener;
    }

    public void setOnReadWriteListener(OnReadWriteListener onReadWriteListener) {
        this.onReadWriteListener = onReadWriteListener;
    }

    public void setOnBluetoothListener(OnBluetoothListener onBluetoothListener) {
        this.onBluetoothListener = onBluetoothListener;
    }


    public void setOnInventoryRequestListener(OnInventoryRequestListener onInventoryRequestListener) {
        this.onInventoryRequestListener = onInventoryRequestListener;
    }

    public void setOnInventoryStopListener(OnInventoryStopListener onInventoryStopListener) {
        this.onInventoryStopListener = onInventoryStopListener;
    }

    public void setOnFrequencyListener(OnFrequencyListener onFrequencyListener) {
        this.onFrequencyListener = onFrequencyListener;
    }

    /**
     * Null results are dropped here, so a registered listener never receives null.
     */
    public void inventoryCallBack(InventoryData result) {

        if (result != null && onInventoryListener != null)
            onInventoryListener.getInventoryData(result);
    }

    public void RW_CallBack(RW_Params returnValue) {
        if (returnValue != null && onReadWriteListener != null) {
            onReadWriteListener.getReadWriteData(returnValue);
        }
    }

    public void FrequencyCallBack(Frequency_Info returnValue) {
        if (returnValue != null && onFrequencyListener != null) {
            onFrequencyListener.getFrequency(returnValue);
        }
    }

    /**
     * The report is a primitive int, so only the listener is checked, and every report is
     * forwarded when one is set.
     */
    public void InventoryStop_CallBack(int report) {

        if (onInventoryStopListener != null)
            onInventoryStopListener.getInventoryStopReport(report);


    }

    /**
     * The buffer is handed over as is, without copying, so the listener and the caller share the
     * same array.
     */
    public void Bluetooth_CallBack(byte[] buffer) {
        if (buffer != null && onBluetoothListener != null) {
            onBluetoothListener.getBluetoothData(buffer);
        }
    }

    public void Inventory_Request_CallBack(int buffer) {
        if (onInventoryRequestListener != null) {
            onInventoryRequestListener.getInventoryCmd(buffer);
        }
    }

    /**
     * The codes differ between the two region enums; for example, China840_845 is 0 here but 4 in
     * the QILIAN set, so values from one enum cannot stand in for the other.
     */
    public enum RFID_18K6C_COUNTRY_REGION {
        China840_845(0),
        China920_925(1),
        Open_Area902_928(2),
        user_Area(3),
        Europe865_868(4);
        private int result;

        RFID_18K6C_COUNTRY_REGION(int result) {
            this.result = result;
        }

        public int getValue() {
            return result;
        }
    }

    public enum RFID_18K6C_COUNTRY_REGION_QILIAN {
        China840_845(4),
        China920_925(1),
        US902_928(2),
        Europe865_867(3),
        Korea917_923(6);
        private int result;

        RFID_18K6C_COUNTRY_REGION_QILIAN(int result) {
            this.result = result;
        }

        public int getValue() {
            return result;
        }
    }

    /**
     * Both permission enums use 0 to 3 for the access levels and 4 for NO_CHANGE.
     */
    public enum RFID_18K6C_TAG_PWD_PERM {
        ACCESSIBLE(0),
        ALWAYS_ACCESSIBLE(1),
        SECURED_ACCESSIBLE(2),
        ALWAYS_NOT_ACCESSIBLE(3),
        NO_CHANGE(4);

        private int result;

        RFID_18K6C_TAG_PWD_PERM(int result) {
            this.result = result;
        }

        public int getValue() {
            return result;
        }
    }

    public enum RFID_18K6C_TAG_MEM_PERM {
        WRITEABLE(0),
        ALWAYS_WRITEABLE(1),
        SECURED_WRITEABLE(2),
        ALWAYS_NOT_WRITEABLE(3),
        NO_CHANGE(4);

        private int result;

        RFID_18K6C_TAG_MEM_PERM(int result) {
            this.result = result;
        }

        public int getValue() {
            return result;
        }
    }

    /**
     * Declared native: each body lives in uhf_sdk and is bound at call time, so calls depend on
     * the static load above having succeeded.
     */
    public native int initRFID();

    public native void deinitRFID();

    public native int open_serial(String device);

    public native int close_serial();

    /**
     * Returns the serial as a byte array while also taking an Rfid_Value holder.
     */
    public native byte[] getSerialNumber(Rfid_Value type);

    public native byte[] getVersion(Rfid_Value type);

    public native int setWorkMode(int workmode);

    /**
     * Counterpart of startInventory further down; getInventoryStatus is a separate query.
     */
    public native int stopInventory();

    /**
     * Hands a raw byte buffer into the native layer and returns no status.
     */
    public native void pushRemoteRFIDData(byte[] buffer);


    /**
     * Lock without a timeout or result holder; Radio_lockTagSync takes the same six arguments plus
     * a timeout and an RW_Params.
     */
    public native int Radio_LockTag(byte[] payload, int mode, int lockUser, int lockKill, int isAppand, int offSet);

    public native int Radio_lockTagSync(byte[] payload, int mode, int lockUser, int lockKill, int isAppand, int offSet, int timeout, RW_Params tagData);

    /**
     * Sync read by memory bank, word address and count with an access password, taking a timeout
     * and an RW_Params as well.
     */
    public native int Radio_readTagSync(int memBank, int address, int cnt, byte[] password, int timeout, RW_Params tagData);

    public native int Radio_BlockWriteTag(int membank, int address, int wordcnt, byte[] payload, byte[] accesspwd);

    public native int Radio_WriteTagSync(int membank, int address, int wordcnt, byte[] payload, byte[] acsPassword, int timeout, RW_Params tagData);

    /**
     * The Monza Qt family shares mode, access password, EPC offset, EPC length and readTidPC. The
     * write variants add a payload, and the Sync variants add a timeout and an RW_Params.
     */
    public native int readMonzaQtTag(int mode, byte[] accesspwd, int epcoffset, int epclen, int readTidPC);

    public native int writeMonzaQtTag(int mode, byte[] accesspwd, int epcoffset, int epclen, int readTidPC, byte[] payload);

    public native int setMonzaQtTagMode(int mode, int flag, byte[] accesspwd);

    public native int writeMonzaQtTagSync(int mode, byte[] accesspwd, int epcoffset, int epclen, int readTidPC, byte[] payload, int timeout, RW_Params tagData);

    public native int readMonzaQtTagSync(int mode, byte[] accesspwd, int epcoffset, int epclen, int readTidPC, int timeout, RW_Params tagData);

    /**
     * Power is set with a plain int but read back through an Rfid_Value; link profile, region and
     * single frequency follow the same pattern.
     */
    public native int Radio_SetAntennaPower(int newstate);

    public native int Radio_GetAntennaPower(Rfid_Value nType);

    public native int Radio_GetCurrentLinkProfile(Rfid_Value nType);

    public native int Radio_SetCurrentLinkProfile(int newProfile);

    /**
     * Takes InventoryParams objects; setInventoryParams and getInventoryParams further down are a
     * separate pair using six ints and RM70xxInventoryParams.
     */
    public native int Radio_GetInventoryParams(InventoryParams Value);

    public native int Radio_SetInventoryParams(InventoryParams Value);

    public native int Radio_ReadTag(int MbAddr, int nAddr, int nCount, byte[] password);

    public native int Radio_WriteTag(int MbAddr, int nAddr, int nCount, byte[] password, byte[] wBuf);

    public native int Radio_MacGetRegion(Rfid_Value nRet);

    public native int Radio_MacSetRegion(int newRegion);

    public native int Radio_SetSingleFrequency(int nParam);

    /**
     * Seven int query settings go in, while get_Query reads them back through a Parameters object.
     */
    public native int set_Query(int Session, int LEN, int ADR, int IDVer, int MK, int FilterID, int AniORCPW);

    public native int get_Query(Parameters returnValue);

    public native int Radio_GetSingleFrequency(Rfid_Value nRet);

    /**
     * The dynamic and fixed Q pairs each use one structure type for both get and set.
     */
    public native int Radio_GetSingulationAlgorithmDyParameters(DynamicQParams xParam);

    public native int Radio_SetSingulationAlgorithmDyParameters(DynamicQParams param);

    public native int Radio_GetSingulationAlgorithmFixedParameters(FixedQParams xParam);

    public native int Radio_SetSingulationAlgorithmFixedParameters(FixedQParams xParam);

    public native int Radio_GetQueryTagGroup(TagGroup group);

    public native int Radio_SetQueryTagGroup(TagGroup group);

    /**
     * Takes an access password and a kill password; the Sync form adds a timeout and an RW_Params.
     */
    public native int Radio_KillTag(byte[] password, byte[] kill_pwd);

    public native int Radio_KillTagSync(byte[] accesspwd, byte[] kill_pwd, int timeout, RW_Params tagData);

    /**
     * resetInventoryFilter returns nothing, while set and get take FilterParams and return a
     * status.
     */
    public native void resetInventoryFilter();

    public native int setInventoryFilter(FilterParams params);

    public native int getInventoryFilter(FilterParams params);

    public native int getBatteryInfo(BatteryInfo value);

    /**
     * These setters and moduleReboot are void, so no status comes back.
     */
    public native void setRFModuleType(int module);

    public native void setRFConnectMode(int rf_connect);

    public native void moduleReboot(int module);

    public native int boardReboot();

    public native int saveR2000Setting();


    /**
     * The buffer is passed together with an explicit length.
     */
    public native int updateModuleFirmware(byte[] update, int len);

    public native int setBoardModuleType(int param);


    /**
     * Takes a type, a size and a crc along with the data bytes.
     */
    public native int boardFirmwareUpdate(int type, int size, int crc, byte[] data);

    public native int prepareModuleUpdate(UpdateParam params);

    /**
     * The krSm7 family, ending with krSm7End, returns results through Kr structures: KrReadData,
     * KrLockData, KrHandleData or KrInventoryData.
     */
    public native int krSm7Read(byte[] accesspwd, int mb, int wordaddr, int wordcnt, KrReadData readData);

    public native int krSm7Write(byte[] oldPwd, int membank, int wordAddress, int writeWordCnt, byte[] writeData);

    public native int krSm7Blockwrite(byte[] oldPwd, int membank, int wordAddress, int writeWordCnt, byte[] writeData);

    public native int krSm7TagWriteLock(byte[] accessPwd, int memBank, int wordAddress, int writeWordCnt, byte[] writeData, int memActoin, int epcActoin, int tidActoin, int userActoin, int killActoin, KrLockData resultData);

    public native int krSm7ChangeAreaPwd(byte[] accessPwd, int memBank, byte[] newPwd, byte[] resPwd, KrHandleData resultData);

    public native int krSm7ChangeAreaLock(byte[] accessPwd, int action, int lockFlag, int memBank, byte[] signData, KrHandleData resultData);

    public native int krSm7ChangeAreaWoLockPwd(byte[] accessPwd, int memBank, int wolockMode, KrHandleData resultData);

    public native int krSm7ChangeEAS(byte[] accessPwd, int easAction, KrHandleData resultData);

    public native int krSm7Inventory(KrInventoryData resultData);

    public native int krSm7End();

    /**
     * One inventory pass with a timeout and antenna number, taking an InventoryData;
     * startInventory takes no holder.
     */
    public native int inventoryOnceSync(int timeout, int antennaNum, InventoryData antTimes);

    public native int startInventory(int antennaNum, int InventoryState);

    /**
     * The current antennas come back as an int array, with a separate count from getCurrentAntNum.
     */
    public native int[] getCurrentAntArray();

    public native int getCurrentAntNum();


    /**
     * Digital output controls; the mask and default setters have matching getters further down
     * that use Rfid_Value.
     */
    public native int setDOutStatus(int noFunc, int state);

    public native int setAlarmDout(int inver, int enable);

    public native int getAlarmDout(AlarmDout alarmDout);

    public native int setDoutInspectMask(int mask);

    public native int setDoutDefaultVal(int mask);

    /**
     * Set takes two ints, while getHeartBeat reads back through a HeartBeatParams.
     */
    public native int setHeartBeat(int flag, int intervalS);

    public native int getDInStatus(int nType, Rfid_Value rtnData);

    public native int getDOutStatus(int nType, Rfid_Value rtnData);

    /**
     * enableEngTest takes a workmode and a param; disableEngTest takes nothing.
     */
    public native int enableEngTest(int workmode, int param);

    public native int disableEngTest();

    public native int powerOnRFModule();

    public native int powerOffRFModule();

    public native int setAutoPowerOffTime(int npower);

    public native int getAutoPowerOffTime(Rfid_Value getData);

    public native int getBoardModuleType(Rfid_Value getData);

    /**
     * Takes a cmd code and four further ints; getAntennaPort reads back into an AntennaPorts.
     */
    public native int setAntennaPort(int cmd, int e, int o4, int o5, int o6);

    public native int setTagType(int nType);

    public native int setAntennaPortState(int pport, int newstate);

    public native int getAntennaPortState(int pport, Rfid_Value getData);

    public native int getAntennaPort(int port, AntennaPorts RtVal);

    /**
     * Select criteria for 6C and 6B each use one structure type for both get and set.
     */
    public native int get18K6CSelectCriteria(SelectCriteria selects);

    public native int set18K6CSelectCriteria(SelectCriteria selects);

    public native int get18K6BSelectCriteria(Select6BCriteria selects);

    public native int set18K6BSelectCriteria(Select6BCriteria selects);


    /**
     * Post-match criteria reuse the SelectCriteria type used by the 6C select calls.
     */
    public native int Radio_GetPostMatchCriteria(SelectCriteria selects);

    public native int Radio_SetPostMatchCriteria(SelectCriteria selects);

    /**
     * Returns a double while also taking an Rfid_Value holder.
     */
    public native double getAntennaSWR(int antennaID, Rfid_Value swrValue);

    /**
     * Manual alarm start takes four ints; stopManualAlarm takes none.
     */
    public native int startManualAlarm(int Times, int Frequency, int BaudRate, int AlarmDurationMsec);

    public native int stopManualAlarm();

    /**
     * Input trigger alarm is set from eight ints and read back through an InputTriggerAlarm.
     */
    public native int setInputTriggerAlarm(int InputID, int InputMode, int TriggerZoneMsec, int AlarmDurationMsec, int AlarmMode, int AlarmDutyCycle, int AlarmFrequency, int AlarmBaudRate);

    public native int getInputTriggerAlarm(InputTriggerAlarm rtnData);

    /**
     * The low-power scheduler uses one LowpowerParams type for both set and get.
     */
    public native int setLowpowerScheduler(LowpowerParams params);

    public native int getLowpowerScheduler(LowpowerParams params);

    public native int setInventoryParams(int p1, int p2, int p3, int p4, int p5, int p6);

    public native int getInventoryParams(RM70xxInventoryParams params);

    /**
     * readOEM and readMac take an item selector and an Rfid_Value, while writeOEM takes two ints.
     */
    public native int readOEM(int selectedItem, Rfid_Value OEMData);

    public native int writeOEM(int size, int result);

    public native int readMac(int selectedItem, Rfid_Value OEMData);

    public native byte[] getBoardSoftVersion(Rfid_Value sversion);

    public native int getInventoryStatus();

    public native int getHeartBeat(HeartBeatParams params);

    public native int getAntennaPortNum(Rfid_Value NumOfAnt);

    public native byte[] getBoardSerialNumber(Rfid_Value serialnumber);

    /**
     * Takes a signal setting, a count and an antenna port.
     */
    public native int ctrlCW(int signalGene, int n, int antPort);

    /**
     * The zxwSm7 family ends with zxwSm7End; zxwSm7GetToken2 returns bytes and also takes an
     * Rfid_Value.
     */
    public native int zxwSm7Write(int memBank, int startAddr, int writeCnt, int offline, byte[] wbuf);

    public native int zxwSm7Read(int memBank, int startAddr, int wordCnt, int offline, int deviceType, int saveEpc, ZxwReadData rtnData);

    public native int zxwSm7End();

    public native int zxwSm7GetRn16(int antAddr, int antPort, Rfid_Value attention);

    public native byte[] zxwSm7GetToken2(byte[] token, Rfid_Value timeout);
    public native int zxwSm7GetRtAndTid(int deviceType, RtAndTid rt);

    /**
     * The swidSm7 family has its own end call, swidSm7End, and returns data through SwidRn16Data
     * or AuAndReqRt.
     */
    public native int swidSm7GetRn16(int manufacturer, byte[] rfuBank, int wordAddr, SwidRn16Data rtnData);

    public native int swidSm7Write(byte[] wbuf, int cmd, int headerLen, int n, byte[] data);

    public native int swidSm7AuAndReqRt(int m, byte[] wbuf, AuAndReqRt rtnData);

    public native int swidSm7End();

    /**
     * Power level is set and read per antenna port.
     */
    public native int getPowerLevel(int ant_port, Rfid_Value PowerLevel);

    public native int setPowerLevel(int ant_port, int PowerLevel);

    public native int getResponseDataMode(Rfid_Value responsedata);

    public native int setResponseDataMode(int responsedata);

    public native int getDoutDefaultVal(Rfid_Value val);

    public native int getDoutInspectMask(Rfid_Value val);

    /**
     * The set takes a mode and a txtime, while the get reads back through a ProtTime.
     */
    public native int SetProtschTxtime(int mode, int txtime);

    public native int getProtschTxtime(ProtTime attention);


}
