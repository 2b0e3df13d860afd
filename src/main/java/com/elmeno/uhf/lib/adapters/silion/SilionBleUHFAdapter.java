package com.elmeno.uhf.lib.adapters.silion;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.elmeno.uhf.lib.HexUtil;
import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.UHFConstants;
import com.elmeno.uhf.lib.UHFManager;
import com.elmeno.uhf.lib.UHFModuleInfo;
import com.elmeno.uhf.lib.UHFReader;
import com.elmeno.uhf.lib.UHFReader.READER_STATE;
import com.elmeno.uhf.lib.adapters.ResultSender;
import com.elmeno.uhf.lib.adapters.UHFBLEBaseAdapter;
import com.elmeno.uhf.lib.adapters.upgrade.Native;
import com.elmeno.uhf.lib.ble.NewlandBLEOperator;
import com.elmeno.uhf.lib.ble.NewlandUUIDS;
import com.elmeno.uhf.lib.services.IOnUHFDeviceStateChangeListener;
import com.elmeno.uhf.lib.services.UHFSettingService;
import com.daltavel.api.cls.Reader;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reader adapter that talks to the module over a BLE UART. Commands and replies are hex strings,
 * and tag data arrives in notifications that are cached in queues and drained by a read loop on a
 * HandlerThread.
 */
public class SilionBleUHFAdapter extends UHFBLEBaseAdapter {

    /**
     * This caps the tag frames taken per batch. MAX_IMU caps the IMU records parsed per broadcast,
     * and MAX_IMU_TAG caps the IMU frames taken per batch.
     */
    private static final int MAX_UHF_TAG = 15;
    private static final int MAX_IMU = 20;
    private static final int MAX_IMU_TAG = 10;

    private static final String TAG = "NL_UHF/SilionBleUHFAdapter";
    private static final String DEFAULT_MODULE = "BU10";
    private static final String EXTRA_BLE = "extra_ble";
    private static final String STATE_DISCONNECT = "dis_connect";
    private static final String STATE_CONNECT = "connect";
    private static final String FAILED_STR = "failed";
    private static final String SILION_COMMAND_HEADER = "FF";

    private Context mContext;
    private UHFSettingService mSettingsService;

    private Map<String,Object> mSettingsMap;

    private String mBTAddress;

    private boolean mConnected = false;
    /**
     * This starts true, so no read loop reschedules itself until an inventory is started.
     */
    private boolean mForceStoped = true;
    private ReadingState mReadingState = ReadingState.IDLE;
    private IOnUHFDeviceStateChangeListener mOnUHFDeviceStateChangeListener;
    private Object mConnectLockObj = new Object();
    private Object mReadTagLockObj = new Object();

    private UHFModuleInfo mUHFConfigInfo;
    private int mReadCount;
    private long mStartReadTime;
    private int mCurState = UHFManager.UHF_STATE_NONE;

    private HandlerThread mReadingHandlerThread;
    private OperateHandler mOperHandler;
    private LinkedList<Reader.TAGINFO> mIvnTagList = new LinkedList<>();
    private LinkedList<String> mUhfList = new LinkedList<>();
    private LinkedList<String> mImuList = new LinkedList<>();
    private LinkedList<String> mImuDataList = new LinkedList<>();
    /**
     * Index of the last processed notification, used to drop repeated packets.
     */
    private int mLastPackIndex = 0;
    private String mUHFDeviceModel;
    private UHFModuleInfo mUHFModuleInfo;

    private final Native mCrcModel = new Native();
    private final Reader mSilionReader = new Reader();

    private Reader.TagFilter_ST m_tagFilter_st = mSilionReader.new TagFilter_ST();
    private Reader.Region_Conf mCurrentConf = Reader.Region_Conf.RG_NA;


    private NewlandBLEOperator mBleInterface;

    private enum ReadingState {
        IDLE,
        READING,
    }

    public SilionBleUHFAdapter(Context context, UHFSettingService settingService, ResultSender resultSender) {
        mContext = context;
        mSettingsService = settingService;
        mResultSender = resultSender;
        mBleInterface = NewlandBLEOperator.getInstance(context);
        mSettingsMap = mSettingsService.getAllSettings();
    }

    @Override
    public void ready() {
        Log.d(TAG, "Ready starting..., start ble service");
        // Priority -2 is passed as the thread's priority.
        mReadingHandlerThread = new HandlerThread("ReadingHandlerThread", -2);
        mReadingHandlerThread.start();
        mOperHandler = new OperateHandler(mReadingHandlerThread.getLooper());
    }

    @Override
    public READER_STATE connect(String btAddress) {
        Log.d(TAG, "Enter connect().");
        synchronized (mConnectLockObj) {
            if (mConnected) {
                Log.d(TAG, "It's connected, return directly.");
                return READER_STATE.OK_ERR;
            }
            mBleInterface.registerStateChangeListener(mBLEStateChangeListener);
            mBleInterface.registerDataCallback(mBLEDataCallback);
            boolean asynConncetBLE = mBleInterface.asynConnectBLE(btAddress);
            if (asynConncetBLE) {
                try {
                    Log.d(TAG, "connect(),Wait for BLE connection..., timeout: 10000");
                    // Waits up to 10000 ms, enough for onBLEConnected's 2000 ms pause and its init
                    // commands. sendUHFState wakes this wait early on connected (1),
                    // disconnected (2) or connect failed (6).
                    mConnectLockObj.wait(10000);
                    Log.d(TAG, "connect(),BLE connection complete, connect: " + mConnected);
                }catch (Exception e) {}
            }
            // mConnected is set by onBLEConnected on another thread. If that has not happened
            // within the wait, the listeners are removed and the link is dropped.
            if (mConnected) {
                mBTAddress = btAddress;
                registerBTStateReceiver();
            } else {
                Log.d(TAG, "connect(),Connect BLE failed-----");
                mBleInterface.unRegisterStateChangeListener(mBLEStateChangeListener);
                mBleInterface.unRegisterDataCallback(mBLEDataCallback);
                mBleInterface.disconnectBLE();
            }
            return mConnected ? READER_STATE.OK_ERR : READER_STATE.UNKNOWN_READER_TYPE;
        }
    }


    @Override
    public byte[] GetTagData(int bank, int startaddr, int cnt, String accesspwd) {

        if (!this.mConnected) {
            return null;
        }
        String command = "FF";
        Object[] args = new Object[1];
        String operate = "28";
        // (short)1000 is always written as "03E8".
        String antLen = String.format("%04X", (short) 1000);
        String maskBank = String.format("%02X", m_tagFilter_st.bank);
        String databank = String.format("%02X", bank);
        String startaddress = String.format("%08X", startaddr);
        String readLen = String.format("%02X", cnt);
        // Passwords are cut or left-padded with zeros to 8 hex characters. For example, "1234"
        // becomes "00001234".
        if (accesspwd.length() >= 8) {
            accesspwd = accesspwd.substring(0, 8);
        } else {
            int padCount = 8 - accesspwd.length();
            for (int i = 0; i < padCount; ++i) {
                accesspwd = "0" + accesspwd;
            }
        }
        String maskLen = "";
        String maskAddr = "";
        String maskData = "";
        // Mask fields are included only when isInvert is 0. Otherwise the mask bank becomes "00"
        // and the password is dropped.
        if (m_tagFilter_st.isInvert == 0) {
            maskAddr = String.format("%08X", m_tagFilter_st.startaddr);
            maskLen = String.format("%02X", m_tagFilter_st.flen);
            maskData = HexUtil.bytesToHexString(m_tagFilter_st.fdata);
        } else {
            maskBank = "00";
            accesspwd = "";
        }
        int length = antLen.length() + maskBank.length() + databank.length()
                + startaddress.length() + readLen.length() + accesspwd.length()
                + maskAddr.length() + maskLen.length() + maskData.length();
        // The length byte is half the character count, which is the payload byte count. It is
        // formatted from a one-element array.
        args[0] = length / 2;
        command += String.format("%02X", args);
        command += operate;
        command += antLen;
        command += maskBank + databank + startaddress + readLen + accesspwd + maskAddr + maskLen + maskData;
        command += mCrcModel.getCrcStr(HexUtil.toByteArray(command));
        String string = syncSendCommand(command);
        if (string.equals(FAILED_STR)) {
            return null;
        } else if (!string.substring(6, 10).equals("0000")) {
            return null;
        } else {
            // Characters 2–4 give the reply length in bytes. The data runs from character 12 up to
            // length·2+10.
            return HexUtil.toByteArray(string.substring(12, Integer.parseInt(string.substring(2, 4), 16) * 2 + 10));
        }
    }

    @Override
    public READER_STATE LockTag(int lockobj, int locktype, String accesspwd) {
        if (!this.mConnected) {
            return READER_STATE.UNKNOWN_READER_TYPE;
        }
        byte operate = (byte) lockobj;
        short lockType = (short) locktype;
        this.getOperateAnt();
        UHFReader.Str2Hex(accesspwd);
        String command = "FF";
        String antLen = String.format("%04X", (short) 1000);
        String maskBank = String.format("%02X", m_tagFilter_st.bank);
        if (accesspwd.length() >= 8) {
            accesspwd = accesspwd.substring(0, 8);
        } else {
            int padCount = 8 - accesspwd.length();
            for (int i = 0; i < padCount; ++i) {
                accesspwd = "0" + accesspwd;
            }
        }
        String lockObjStr = "";
        // Lock object 0–4 selects a mask word. Any other value falls back to "0020".
        switch (operate) {
            case 0:
                lockObjStr = "0080";
                break;
            case 1:
                lockObjStr = "0200";
                break;
            case 2:
                lockObjStr = "0020";
                break;
            case 3:
                lockObjStr = "0008";
                break;
            case 4:
                lockObjStr = "0002";
                break;
            default:
                lockObjStr = "0020";
                break;
        }
        // An unlock clears the action bits of the selected mask
        String lockActionStr = lockObjStr;
        // An unlock sends zero action bits while keeping the mask bits.
        if (lockType == 0) {
            lockActionStr = "0000";
        }
        // A filter length above 254 is rejected before any command is built.
        if (m_tagFilter_st.flen > 254) {
            return READER_STATE.CMD_FAILED_ERR;
        }
        String maskLen = "";
        String maskAddr = "";
        String maskData = "";
        if (m_tagFilter_st.isInvert == 0) {
            maskAddr = String.format("%08X", m_tagFilter_st.startaddr);
            maskLen = String.format("%02X", m_tagFilter_st.flen);
            maskData = HexUtil.bytesToHexString(m_tagFilter_st.fdata);
        }
        int length = antLen.length() + maskBank.length()
                + accesspwd.length() + lockObjStr.length() + lockActionStr.length()
                + maskAddr.length() + maskLen.length() + maskData.length();
        command += String.format("%02X", length / 2);
        command += "25";
        command += antLen;
        command += maskBank + accesspwd + lockObjStr + lockActionStr + maskAddr + maskLen
                + maskData;
        command += mCrcModel.getCrcStr(HexUtil.toByteArray(command));
        Log.d(TAG, "LockTag, sending lock command");
        String string = syncSendCommand(command);

        Log.d(TAG, "LockTag,the result code is " + string);
        if (string.equals(FAILED_STR)) {
            return READER_STATE.CMD_FAILED_ERR;
        } else if (!string.substring(6, 10).equals("0000")) {
            return READER_STATE.CMD_FAILED_ERR;
        } else {
            return READER_STATE.OK_ERR;
        }

    }

    @Override
    public READER_STATE destroyTag(String password) {
        if (!this.mConnected) {
            return READER_STATE.UNKNOWN_READER_TYPE;
        }

        this.getOperateAnt();
        UHFReader.Str2Hex(password);
        String command = "FF";
        String antLen = String.format("%04X", (short) 1000);
        String maskBank = "";
        // Reverses the 1→4 mapping that paramSet applies to the filter bank.
        if (m_tagFilter_st.bank == 4) {
            maskBank = String.format("%02X", 1);
        } else {
            maskBank = String.format("%02X", m_tagFilter_st.bank);
        }
        if (password.length() >= 8) {
            password = password.substring(0, 8);
        } else {
            int padCount = 8 - password.length();
            for (int i = 0; i < padCount; ++i) {
                password = "0" + password;
            }
        }
        String lockObjStr = "00";
        String maskLen = "";
        String maskAddr = "";
        String maskData = "";
        if (m_tagFilter_st.isInvert == 0) {
            maskAddr = String.format("%08X", m_tagFilter_st.startaddr);
            maskLen = String.format("%02X", m_tagFilter_st.flen);
            maskData = HexUtil.bytesToHexString(m_tagFilter_st.fdata);
        } else {
            maskBank = "00";
        }
        int length = antLen.length() + maskBank.length()
                + password.length() + lockObjStr.length() + maskAddr.length()
                + maskLen.length() + maskData.length();
        command += String.format("%02X", length / 2);
        command += "26";
        command += antLen;
        command += maskBank + password + lockObjStr + maskAddr + maskLen
                + maskData;
        command += mCrcModel.getCrcStr(HexUtil.toByteArray(command));
        String string = syncSendCommand(command);

        if (string.equals(FAILED_STR)) {
            return READER_STATE.CMD_FAILED_ERR;
        } else if (!string.substring(6, 10).equals("0000")) {
            return READER_STATE.CMD_FAILED_ERR;
        } else {
            return READER_STATE.OK_ERR;
        }
    }

    @Override
    public Map<String, Object> getAllParams() {
        if(!mConnected) {
            return null;
        }

        if(mSettingsService == null) {
            return null;
        }

        return mSettingsService.getAllSettings();
    }

    @Override
    public boolean isInInventory() {
        if(!mConnected) {
            return false;
        }

        return mReadingState == ReadingState.READING;
    }

    @Override
    public boolean isConnected() {
        return this.mConnected;
    }

    @Override
    public READER_STATE disconnect() {
        Log.d(TAG, "disconnect().");
        READER_STATE state = doDisconnect();
        mBleInterface.unRegisterStateChangeListener(mBLEStateChangeListener);
        mBleInterface.unRegisterDataCallback(mBLEDataCallback);
        unRegisterBTStateReceiver();
        mBTAddress = null;
        mUHFDeviceModel = null;
        mUHFModuleInfo = null;
        return state;
    }

    @Override
    public READER_STATE startTagInventory() {
        synchronized (this) {
            if (!this.mConnected) {
                return READER_STATE.UNKNOWN_READER_TYPE;
            }
            Log.d(TAG, "Start tag inventory");
            clearCaches();
            mForceStoped = false;
            // Pending start messages are removed first, so only one read loop is queued.
            mOperHandler.removeMessages(MSG_START_READING);
            mOperHandler.sendEmptyMessage(MSG_START_READING);
            Reader.READER_ERR er = doStartTagInventory();
            // The state becomes READING only if the start command reports OK.
            mReadingState = er == Reader.READER_ERR.MT_OK_ERR ? ReadingState.READING : ReadingState.IDLE;
            return READER_STATE.valueOf(er.value());
        }
    }

    @Override
    public READER_STATE stopTagInventory() {
        if (!this.mConnected) {
            return READER_STATE.UNKNOWN_READER_TYPE;
        } else {
            Log.d(TAG, "stopTagInventory().");
            // The calling identity is cleared while stopping and restored afterwards.
            long ident = Binder.clearCallingIdentity();
            doStopReading();
            Binder.restoreCallingIdentity(ident);
            return READER_STATE.OK_ERR;
        }
    }

    @Override
    public READER_STATE writeTagData(int bank, int offset, byte[] data, String password) {
        if (!this.mConnected) {
            return READER_STATE.UNKNOWN_READER_TYPE;
        }
        this.getOperateAnt();
        UHFReader.Str2Hex(password);
        int dataLen = data.length;
        String command = SILION_COMMAND_HEADER;
        String antLen = String.format("%04X", (short) 1000);
        String maskBank = String.format("%02X", m_tagFilter_st.bank);
        String accessAddr = String.format("%08X", offset);
        String dataBank = String.format("%02X", bank);
        String writeData = HexUtil.bytesToHexString(data);
        String accessPwd = password;
        if (password.length() >= 8) {
            accessPwd = password.substring(0, 8);
        } else {
            for (int i = 0; i < 8 - password.length(); ++i) {
                accessPwd = "0" + accessPwd;
            }
        }
        String maskLen = "";
        String maskAddr = "";
        String maskData = "";
        if (m_tagFilter_st.isInvert == 0) {
            maskAddr = String.format("%08X", m_tagFilter_st.startaddr);
            maskLen = String.format("%02X", m_tagFilter_st.flen);
            maskData = HexUtil.bytesToHexString(m_tagFilter_st.fdata);
        } else {
            maskBank = "00";
            accessPwd = "";
        }

        int length = antLen.length() + maskBank.length() + accessAddr.length()
                + dataBank.length() + accessPwd.length() + maskAddr.length()
                + maskLen.length() + maskData.length() + writeData.length();
        command += String.format("%02X", length / 2);
        command += "24";
        command += antLen;
        command += maskBank + accessAddr + dataBank + accessPwd + maskAddr
                + maskLen + maskData + writeData;
        command += mCrcModel.getCrcStr(HexUtil.toByteArray(command));
        final String resultCode = syncSendCommand(command);
        if (resultCode.equals(FAILED_STR)) {
            return READER_STATE.CMD_FAILED_ERR;
        } else if (resultCode.substring(6, 10).equals("0000")) {
            return READER_STATE.OK_ERR;
        } else {
            return READER_STATE.CMD_FAILED_ERR;
        }
    }

    @Override
    public READER_STATE writeTagEpcEx(byte[] data, String password) {
        if (!this.mConnected) {
            return READER_STATE.UNKNOWN_READER_TYPE;
        }
        String command = "FF";
        String antLen = String.format("%04X", (short) 1000);
        String maskBank = "00";
        String accessPwd = "";
        String maskAddr = "";
        String maskData = "";
        String maskLen = "";
        String option = "04";
        String writeData = HexUtil.bytesToHexString(data);
        if (password.length() >= 8) {
            accessPwd = password.substring(0, 8);
        } else if (password.length() == 0) {
            // An empty password uses option "00" and sends no password.
            option = "00";
            accessPwd = "";
        } else {
            accessPwd = password;
            for (int i = 0; i < 8 - password.length(); ++i) {
                accessPwd = "0" + accessPwd;
            }
        }
        if (m_tagFilter_st.isInvert == 0) {
            maskAddr = String.format("%08X", m_tagFilter_st.startaddr);
            maskLen = String.format("%02X", m_tagFilter_st.flen);
            maskData = HexUtil.bytesToHexString(m_tagFilter_st.fdata);
            // With a mask present, no mask bank field is sent.
            maskBank = "";
        } else {
            if (password.length() > 0) {
                // Without a mask but with a password, option "05" is used.
                option = "05";
            }
        }
        int length = antLen.length() + option.length() + maskBank.length()
                + accessPwd.length() + maskAddr.length() + maskLen.length()
                + maskData.length() + writeData.length();
        command += String.format("%02X", length / 2);
        command += "23";
        command += antLen;
        command += option + maskBank + accessPwd + maskAddr + maskLen
                + maskData + writeData;
        command += mCrcModel.getCrcStr(HexUtil.toByteArray(command));
        final String resultCode = syncSendCommand(command);
        if (resultCode.equals(FAILED_STR)) {
            return READER_STATE.CMD_FAILED_ERR;
        } else if (resultCode.substring(6, 10).equals("0000")) {
            return READER_STATE.OK_ERR;
        } else {
            return READER_STATE.CMD_FAILED_ERR;
        }
    }

    @Override
    public boolean restoreDefaultSettings() {
        if(!mConnected) {
            return false;
        }

        return doResetDefaultSettings();
    }

    @Override
    public void destroy() {
        Log.d(TAG, "Enter destroy...");
        if (mConnected) {
            stopTagInventory();
            disconnect();
        }
        if(mReadingHandlerThread != null) {
            mReadingHandlerThread.quit();
        }
        if(mBleInterface != null) {
            mBleInterface.unRegisterStateChangeListener(mBLEStateChangeListener);
            mBleInterface.unRegisterDataCallback(mBLEDataCallback);
        }
        mOnUHFDeviceStateChangeListener = null;
    }

    @Override
    public UHFModuleInfo loadModuleInfo() {
        if(!mConnected) {
            return null;
        }

        try {
            boolean isDeviceAvailable = isDeviceAvailable();
            Log.d(TAG, "loadModuleInfo(), Silion device available : " + isDeviceAvailable);
            if (isDeviceAvailable) {
                String UHFDeviceModel = getUHFDeviceModel();
                UHFModuleInfo moduleInfo = new UHFModuleInfo();
                Map<String, String> moduleMap = moduleInfo.getModuleMap();
                // The module's own map takes priority, then UHFConstants.mModelNameMap, and
                // finally the raw model name.
                if(moduleMap != null && moduleMap.containsKey(UHFDeviceModel)) {
                    moduleInfo.moduleType = moduleMap.get(UHFDeviceModel);
                }else if(UHFConstants.mModelNameMap.containsKey(UHFDeviceModel)){
                    moduleInfo.moduleType = UHFConstants.mModelNameMap.get(UHFDeviceModel);
                }else {
                    moduleInfo.moduleType = UHFDeviceModel;
                }
                Log.d(TAG, "loadModuleInfo(), UHF Silion Module type : " + moduleInfo.moduleType
                        +", origin model : " + UHFDeviceModel);
                mUHFModuleInfo = moduleInfo;
            } else {
                Log.d(TAG, "loadModuleInfo(), UHF Silion Module not exists. ");
                return null;
            }

        } catch (Exception e) {
            Log.d(TAG, "loadModuleInfo(), LoadSilionInfo error .", e);
            return null;
        }

        return mUHFModuleInfo;
    }

    @Override
    public UHFReader.READER_STATE doUpdateFirmware(String filePath){
        return null;
    }

    @Override
    public void setOnUHFDeviceStateChangeListener(IOnUHFDeviceStateChangeListener onUHFDeviceStateChangeListener) {
        this.mOnUHFDeviceStateChangeListener = onUHFDeviceStateChangeListener ;
    }

    @Override
    public boolean isDeviceAvailable() {
        return isConnected();
    }

    @Override
    public String getUHFDeviceModel() {
        if(!mConnected) {
            return null;
        }
        String result = mUHFDeviceModel;
        // The model falls back to DEFAULT_MODULE and is cached.
        if(result == null) {
            result = DEFAULT_MODULE;
        }
        mUHFDeviceModel = result;
        return result;
    }

    @Override
    public UHFModuleInfo getUHFModuleInfo() {
        return mUHFModuleInfo;
    }

    @Override
    public String getParam(String mainType, String paramName, String defaultValue) {
        if("BLE_STATE".equals(mainType) && "PARAM_BLE_STATE".equals(paramName)){
            return mConnected + "";
        }
        String paramValue = defaultValue;
        try {
            int[] obj=null;
            if ("POTL_GEN2_SESSION".equals(mainType)
                    || "POTL_GEN2_Q".equals(mainType)
                    || "POTL_GEN2_TAGENCODING".equals(mainType)
                    || "POTL_GEN2_MAXEPCLEN".equals(mainType)
                    || "POTL_GEN2_BLF".equals(mainType)
                    || "POTL_GEN2_WRITEMODE".equals(mainType)
                    || "POTL_GEN2_TARGET".equals(mainType)
                    || "TAGDATA_UNIQUEBYANT".equals(mainType)
                    || "TAGDATA_UNIQUEBYEMDDATA".equals(mainType)
                    || "TAGDATA_RECORDHIGHESTRSSI".equals(mainType)
                    || "POTL_ISO180006B_BLF".equals(mainType)
                    || "POTL_GEN2_TARI".equals(mainType) ) {
                // For these keys, the out value starts at -1 before loading.
                obj = new int[1];
                obj[0] = -1;
            }
            if ("RF_MAXPOWER".equals(mainType)
                    || "RF_MINPOWER".equals(mainType)
                    || "READER_AVAILABLE_ANTPORTS".equals(mainType)
                    || "TAG_SEARCH_MODE".equals(mainType)) {
                obj = new int[1];
            }

            if (obj != null) {
                READER_STATE er = loadIntArrayParamsModule(mainType,paramName, obj);
                if(er == UHFReader.READER_STATE.OK_ERR) {
                    String value = UHFConstants.converToString(obj);
                    if (value != null)
                        paramValue = value;
                }
            }

            if ("RF_ANTPOWER".equals(mainType)) {
                paramValue = load_PARAM_RF_ANTPOWER_Module();
            }
            if ("TAG_FILTER".equals(mainType)) {
                paramValue = load_PARAM_TAG_FILTER_Module();
            }
            if ("TAG_EMBEDEDDATA".equals(mainType)) {
                paramValue = load_PARAM_TAG_EMBEDEDDATA_Module();
            }
            if ("READER_CONN_ANTS".equals(mainType)) {
                paramValue = load_PARAM_READER_CONN_ANTS_Module();
            }
            if ("READER_IP".equals(mainType)) {
                paramValue = load_PARAM_READER_IP_Module();
            }
            if ("FREQUENCY_REGION".equals(mainType)) {
                paramValue = load_PARAM_FREQUENCY_REGION_Module();
            }
            if ("FREQUENCY_HOPTABLE".equals(mainType)) {
                paramValue = load_PARAM_FREQUENCY_HOPTABLE_Module();
            }

            if ("ANTS".equals(mainType)
                    && "PARAM_MAX_ANTS_COUNT".equals(paramName)){
                // The maximum antenna count is always reported as 1.
                paramValue = "1";
            }

            if ("REGION_CERTIFICATION".equals(mainType)) {
                paramValue = null;
            }

            if("MODULE_INFO".equals(mainType)) {
                String moduleInfo = readDeviceInfo();
                paramValue = moduleInfo;
            }

            if ("TEMPTURE".equals(mainType)) {
                try {
                    int[] arrayOfInt = new int[1];
                    arrayOfInt[0] = 0;
                    Reader.READER_ERR result = paramGet(
                            Reader.Mtr_Param.MTR_PARAM_RF_TEMPERATURE, arrayOfInt);
                    if (result == Reader.READER_ERR.MT_OK_ERR) {
                        paramValue = String.valueOf(arrayOfInt[0]);
                    } else {
                        paramValue = null;
                        Log.d(TAG, "Get tempture failed : " + result.toString());
                    }
                } catch (Exception e) {
                    // Temperature read failed, keep the default value
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Get param failed, paramKey : " + mainType + " , paramName : " + paramName, e);
        }
        return paramValue;
    }

    @Override
    public READER_STATE setParam(String paramKey, String paramName,String paramValue) {
        if (!this.mConnected) {
            return READER_STATE.UNKNOWN_READER_TYPE;
        }
        if ("PARAM_RESTORE_FACTORY".equals(paramName)) {
            // A factory restore resets the saved settings and power-cycles the reader.
            return doResetDefaultSettings() ? READER_STATE.OK_ERR : READER_STATE.CMD_FAILED_ERR;
        }
        READER_STATE er = READER_STATE.INVALID_PARA;
        try {
            if (paramKey.equals("POTL_GEN2_SESSION")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION,iValueArray);
            }
            if (paramKey.equals("POTL_GEN2_Q")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_Q,iValueArray);
                Log.d(TAG,"set MTR_PARAM_POTL_GEN2_Q,value: " + Arrays.toString(iValueArray) + ",state: " + er.toString());
            }
            if (paramKey.equals("POTL_GEN2_TAGENCODING")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING,iValueArray);
            }
            if (paramKey
                    .equals("POTL_GEN2_MAXEPCLEN")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_MAXEPCLEN,iValueArray);
            }

            if (paramKey
                    .equals("RF_ANTPOWER")) {
                er = set_PARAM_RF_ANTPOWER(paramValue);
            }

            if (paramKey.equals("TAG_FILTER")) {
                er = set_PARAM_TAG_FILTER(paramName, paramValue);
            }

            if (paramKey
                    .equals("TAG_EMBEDEDDATA")) {
                er = set_PARAM_TAG_EMBEDEDDATA(paramName, paramValue);
            }

            if (paramKey
                    .equals("TAG_INVPOTL")) {
                er = set_PARAM_TAG_INVPOTL(paramName, paramValue);
            }

            if (paramKey
                    .equals("READER_IS_CHK_ANT")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_READER_IS_CHK_ANT,iValueArray);
            }

            if (paramKey
                    .equals("FREQUENCY_REGION")) {
                er = set_FREQUENCY_REGION(paramName, paramValue);
            }

            if (paramKey
                    .equals("FREQUENCY_HOPTABLE")) {
                er = set_FREQUENCY_HOPTABLE(paramName, paramValue);
            }
            if (paramKey
                    .equals("POTL_GEN2_BLF")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_BLF,iValueArray);
            }
            if (paramKey
                    .equals("POTL_GEN2_WRITEMODE")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE,iValueArray);
            }
            if (paramKey
                    .equals("POTL_GEN2_TARGET")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET,iValueArray);
            }
            if (paramKey
                    .equals("TAGDATA_UNIQUEBYANT")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYANT,iValueArray);
            }
            if (paramKey
                    .equals("TAGDATA_UNIQUEBYEMDDATA")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYEMDDATA,iValueArray);
            }
            if (paramKey
                    .equals("TAGDATA_RECORDHIGHESTRSSI")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_TAGDATA_RECORDHIGHESTRSSI,iValueArray);
            }

            if (paramKey
                    .equals("RF_HOPTIME")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_RF_HOPTIME,iValueArray);
            }

            if (paramKey
                    .equals("RF_LBT_ENABLE")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_RF_LBT_ENABLE,iValueArray);
            }

            if (paramKey
                    .equals("POTL_GEN2_TARI")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARI,iValueArray);
            }

            if (paramKey
                    .equals("TAG_SEARCH_MODE")) {
                int[] iValueArray = UHFConstants.convertToIntArray(paramValue,",");
                er = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_TAG_SEARCH_MODE,iValueArray);
            }
            if (paramKey
                    .equals("INV_QUICK_MODE")) {
                er = set_PARAM_INV_QUICK_MODE(paramName, paramValue);
            }
            if("FIRMWARE_UPDATE".equals(paramKey)) {
                synchronized (this) {
                    er = doUpdateFirmware(paramValue);
                }
            }
        } catch (Exception e) {
        }
        return er;
    }

    /**
     * 连接回调
     * */
    private NewlandBLEOperator.BLEStateChangeListener mBLEStateChangeListener = new NewlandBLEOperator.BLEStateChangeListener(){
        @Override
        public void onBLEStateChange(BluetoothGatt gatt, int state, int newState) {
            switch (newState) {
                case -3: // connected
                    // Reader initialization takes a while, keep it off the callback thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            READER_STATE er = onBLEConnected();
                            if (er == UHFReader.READER_STATE.OK_ERR){
                                sendUHFState(UHFManager.UHF_STATE_CONNECTED);
                            } else {
                                sendUHFState(UHFManager.UHF_STATE_CONNECT_FAIL);
                            }
                        }
                    }).start();
                    break;
                case -1: // connecting
                    sendUHFState(UHFManager.UHF_STATE_CONNECTING);
                    break;
                case 0: // disconnected
                    mConnected = false;
                    sendUHFState(UHFManager.UHF_STATE_DISCONNECTED);
                    break;
                case -5: // connect failed
                    sendUHFState(UHFManager.UHF_STATE_CONNECT_FAIL);
                    break;
            }
        }
    };

    private NewlandBLEOperator.DataCallback mBLEDataCallback = new NewlandBLEOperator.DataCallback() {
        @Override
        public void onDataChange(BluetoothGatt gatt, UUID characteristic, byte[] byteValues) {
            if (NewlandUUIDS.UART_NOTIFY_UUID.equals(characteristic)){
                final String receiveData = HexUtil.bytesToHexString(byteValues);
                int pk_indx = 1;
                if (receiveData.length() > 8){
                    pk_indx = Integer.parseInt(receiveData.substring(6,8),16);
                }
                // Skip a repeated packet carrying the same index
                if(pk_indx > 1 && mLastPackIndex == pk_indx) {
                    return;
                }
                mLastPackIndex = pk_indx;
                Log.v(TAG, "onDataChange(), receivedata: hex: [" + receiveData + "]");
                String uhfResult = "";
                // Only notifications starting with "5DCC" are decoded. Anything else leaves
                // uhfResult empty, and solveUhfData ignores it because it is shorter than 6
                // characters.
                if(receiveData.startsWith("5DCC")){
                    uhfResult = NewlandBLEOperator.decodePackageData(receiveData);
                }
                Log.v(TAG, "onDataChange(),decode end: hex: [" + uhfResult + "]");
                String tempStr = "none";
                if (uhfResult != null && uhfResult.length() >= 8) {
                    tempStr = uhfResult.substring(0, 8);
                }
                Log.d(TAG, "onDataChange(), uhf result is " + tempStr);
                long end = System.currentTimeMillis();
                if (uhfResult != null) {
                    // Payloads starting with "02FE" are IMU data. All others go to the tag path.
                    synchronized (mReadTagLockObj) {
                        if (uhfResult.startsWith("02FE")) {
                            solveImuData(uhfResult);
                        } else {
                            solveUhfData(uhfResult);
                        }
                        // Wakes doStartReading, which waits up to 1000 ms on this lock when no tags
                        // are cached.
                        mReadTagLockObj.notifyAll();
                    }
                }
                Log.d(TAG,"onDataChange(),uhf solve cause " +(System.currentTimeMillis() - end)+ " ms");
            }
        }
    };

    /**
     * 这里要进行初始化动作
     * */
    private READER_STATE onBLEConnected(){
        try {
            Log.d(TAG, "onBLEConnected(),start init reader...");
            // Waits 2000 ms before the first command after the link comes up.
            Thread.sleep(2000);
            READER_STATE er = doPowerOn();
            Log.d(TAG, "onBLEConnected(),doPowerOn --> er: " + er.name());
            if (er == READER_STATE.OK_ERR) {
                // mConnected must be true before doInitReaderParams, because paramSet refuses
                // every call while disconnected.
                mConnected = checkConnected();
                er = doInitReaderParams();
            }
            Log.d(TAG, "onBLEConnected(),Connection complete, suc: " + mConnected);
            return er;
        } catch (Exception e) {
            return READER_STATE.UNKNOWN_READER_TYPE;
        }
    }

    private READER_STATE initReader(){
        if (mBleInterface == null){
            return READER_STATE.UNKNOWN_READER_TYPE;
        }
        String command = "FF00031D0C";
        final String resultCode = syncSendCommand(command);
        Log.d(TAG, "initReader(), Result: " + resultCode);
        if (FAILED_STR.equals(resultCode)) {
            return READER_STATE.CMD_FAILED_ERR;
        } else if (resultCode.substring(6, 10).equals("0000")) {
            return READER_STATE.OK_ERR;
        } else {
            return READER_STATE.CMD_FAILED_ERR;
        }
    }

    /**
     * 在连接状态下去调用
     * */
    private READER_STATE doInitReaderParams(){
        Log.d(TAG, "Do init reader params...");
        try{
            mSettingsService.effectParams(this);
            initTagFilterData();
            return READER_STATE.OK_ERR;
        }catch (Exception e) {
            Log.d(TAG, "Init uhf reader params failed.", e);
            return READER_STATE.CMD_FAILED_ERR;
        }
    }

    private void initTagFilterData(){
        // The filter comes from the settings snapshot taken at construction. A parse error leaves
        // the current filter unchanged.
        if(mSettingsMap.containsKey("TAG_FILTER")){
            String paramValue = (String) mSettingsMap.get("TAG_FILTER");
            try{

                JSONObject jsonObj = new JSONObject(paramValue);
                int bank = jsonObj.getInt("bank");
                byte[] fdata = HexUtil.toByteArray(jsonObj.getString("fdata"));
                int flen = jsonObj.getInt("flen");
                int startaddr = jsonObj.getInt("startaddr");
                int isInvert = jsonObj.getInt("isInvert");
                m_tagFilter_st.bank = bank;
                m_tagFilter_st.fdata = fdata;
                m_tagFilter_st.flen = flen;
                m_tagFilter_st.startaddr = startaddr;
                m_tagFilter_st.isInvert = isInvert;
            }catch (Exception e) {
            }
        } else {
            m_tagFilter_st = mSilionReader.new TagFilter_ST();
        }
    }

    private boolean checkDeviceAvailable(){
        Log.d(TAG, "----------checkDeviceAvailable------------");
        String command = "FF00031D0C"; //读软件版本
        mUHFModuleInfo = null;
        mUHFDeviceModel = null;
        String resultCode = FAILED_STR;
        int trycnt = 0;
        do {
            try {
                Log.d(TAG, "checkDeviceAvailable,Send cmd: " + command);
                resultCode = syncSendCommand(command);
                Log.d(TAG, "checkDeviceAvailable,Cmd return value: " + resultCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(resultCode)) {
                // A reply only counts if it is at least 10 characters long, is not FAILED_STR, and
                // has status "0000" at characters 6–10.
                if (resultCode.length() >= 10 && !FAILED_STR.equals(resultCode) && resultCode.substring(6, 10).equals("0000")) {
                    break;
                }
            }
            Log.d(TAG, "checkDeviceAvailable,Check BLE UHF failed, result: " + resultCode);
            // The loop makes up to four attempts, 500 ms apart, before reporting the device
            // unavailable.
            if (trycnt > 2) {
                return false;
            }
            trycnt += 1;
            try {
                Thread.sleep(500);
            }catch (Exception e) {
            }
        } while (true);
        Log.d(TAG, "Check BLE UHF success, result: " + resultCode);
        // After a successful check, the model is always DEFAULT_MODULE.
        mUHFDeviceModel = DEFAULT_MODULE;
        mUHFModuleInfo = new UHFModuleInfo();
        mUHFModuleInfo.moduleType = mUHFDeviceModel;
        return true;
    }


    /**
     * 需要在连接状态下去调用
     * */
    private READER_STATE doDisconnect(){
        // Reading is stopped before power-off, and power-off happens before the link is dropped.
        doStopReading();
        READER_STATE er = doPowerOff();
        Log.d(TAG, "doDisconnect(),Do power off er: " + er.name());
        boolean bleDisConnectSuc = mBleInterface.disconnectBLE();
        Log.d(TAG,"doDisconnect(),disconnect BLE suc: " + bleDisConnectSuc);
        Log.d(TAG,"doDisconnect(),Complete : " + bleDisConnectSuc);
        mConnected = false;
        clearCaches();
        return er;
    }

    private READER_STATE doPowerOn(){
        Log.d(TAG, "Enter doPowerOn...");
        return initReader();
    }

    public Reader.READER_ERR setInvNormalMode() {
        if (mBleInterface == null){
            return Reader.READER_ERR.MT_OK_ERR;
        }
        long timeOut = mSettingsService.getLongParamValue(
                "INV_TIME_OUT",
                "PARAM_INV_TIME_OUT",
                50);
        long delyTime = mSettingsService.getLongParamValue(
                "INV_INTERVAL",
                "PARAM_INV_INTERVAL_TIME",
                50);
        // 控制时间在100内,最短的时间20
        if (timeOut > 100) {
            timeOut = 100;
        }
        if (timeOut < 20) {
            timeOut = 20;
        }
        if (delyTime > 100) {
            delyTime = 100;
        }
        if (delyTime < 0) {
            delyTime = 0;
        }
        String timeOutStr = String.format("%04X",timeOut);
        String delyTimeStr = String.format("%04X",delyTime);
        String str = "FF0522000000" + timeOutStr;
        str = str + mCrcModel.getCrcStr(HexUtil.toByteArray(str));
        String invCommand = "FF032900BF004B22";
        // Each embedded frame is prefixed by its one-byte length, and the outer frame gets "7EFE"
        // plus a two-byte length. The reply is only logged, and MT_OK_ERR is always returned.
        String perform = "303200" + delyTimeStr + String.format("%02X", str.length() / 2) + str
                + String.format("%02X", invCommand.length() / 2) + invCommand;
        String command = "7EFE" + String.format("%04X", perform.length() / 2) + perform;

        String result = syncSendCommand(command);
        Log.d(TAG,"setInvNormalMode(),command: " + command + ", return result: " + result);
        return Reader.READER_ERR.MT_OK_ERR;
    }

    /**
     * 快速模式
     * */
    public Reader.READER_ERR setInvQuickMode() {
        if (mBleInterface == null){
            return Reader.READER_ERR.MT_UNKNOWN_READER_TYPE;
        }
        String firstCommand = "FF13AA4D6F64756C6574656368AA48000300800378BBDBEC";
        String secondCommand = "FF0EAA4D6F64756C6574656368AA49F3BB0391";
        // Both frames are length-prefixed inside a "7EFE" outer frame, like setInvNormalMode. The
        // reply is not checked.
        String s1 = "303100" + String.format("%02X", firstCommand.length() / 2) + firstCommand
                + String.format("%02X", secondCommand.length() / 2) + secondCommand;
        s1 = "7EFE" + String.format("%04X", s1.length() / 2) + s1;

        String result = syncSendCommand(s1);
        Log.d(TAG,"setInvQuickMode(),command: " + s1 + ", return result: " + result);
        return Reader.READER_ERR.MT_OK_ERR;
    }

    /**
     * 需要连接状态下去调用
     * */
    private READER_STATE doPowerOff(){
        synchronized (this) {
            try {
                String command = "FF00FC0130";
                String resultCode = syncSendCommand(command);
                Log.d(TAG,"doPowerOff, the resultcode is " + resultCode);
                // mConnected is cleared whatever the reply says. From then on the guarded public
                // calls return early.
                mConnected = false;
                return READER_STATE.OK_ERR;
            } catch (Exception e) {
                Log.d(TAG,"Do disconnect failed.", e);
                return READER_STATE.CMD_FAILED_ERR;
            }
        }

    }

    private void sendBLEState(String state){
        Log.d(TAG,"sendBLEState(),state: " + state);
        Intent intent = new Intent("elmeno.intent.action.ble.state.ACTION_RESULT");
        intent.putExtra(EXTRA_BLE,state);
        mContext.sendBroadcast(intent);
    }

    private void sendUHFState(int uhf_state){
        mCurState = uhf_state;
        Log.d(TAG,"sendUHFState(), mCurState: " + getStateName(uhf_state));
        if(null != mOnUHFDeviceStateChangeListener){
            mOnUHFDeviceStateChangeListener.onUHFStateChanged(this,uhf_state);
        }
        // connected, disconnected or connect failed end the wait in connect()
        if (uhf_state == UHFManager.UHF_STATE_CONNECTED || uhf_state == UHFManager.UHF_STATE_DISCONNECTED
                || uhf_state == UHFManager.UHF_STATE_CONNECT_FAIL) {
            synchronized (mConnectLockObj) {
                mConnectLockObj.notifyAll();
            }
        }
    }

    private String getStateName(int state){
        switch (state) {
            case UHFManager.UHF_STATE_CONNECTED:
                return "UHF_STATE_CONNECTED";
            case UHFManager.UHF_STATE_CONNECTING:
                return "UHF_STATE_CONNECTING";
            case UHFManager.UHF_STATE_DISCONNECTED:
                return "UHF_STATE_DISCONNECTED";
            case UHFManager.UHF_STATE_START_INVENTORY:
                return "UHF_STATE_START_INVENTORY";
            case UHFManager.UHF_STATE_STOP_INVENTORY:
                return "UHF_STATE_STOP_INVENTORY";
            case UHFManager.UHF_STATE_CONNECT_FAIL:
                return "UHF_STATE_CONNECT_FAIL";
            default:
                return "UHF_STATE_NONE";
        }
    }


    public Reader.READER_ERR doStartTagInventory() {
        Log.d(TAG, "Enter doStartTagInventory...");
        if (mBleInterface == null){
            return Reader.READER_ERR.MT_CMD_FAILED_ERR;
        }
        String command = "7EFE00023131";

        // The reply is ignored, and OK is always returned.
        String result = syncSendCommand(command);
        Log.d(TAG,"doStartTagInventory, result: " + result);
        return Reader.READER_ERR.MT_OK_ERR;
    }


    private boolean isQuickMode() {
        Object obj = this.mSettingsMap.get("INV_QUICK_MODE");
        // The stored value must be an Integer. A missing entry means normal mode.
        int mode = obj != null?((Integer)obj).intValue():0;
        return mode == 1;
    }

    private void doStartReading(){

        String imuData;
        synchronized (mReadTagLockObj) {
            int size = 0;
            Log.d(TAG, "Enter doStartReading()..");
            // mReadCount counts loop passes. IMU data is broadcast on passes where mReadCount % 4
            // == 1, and the counter is reset once it exceeds 100.
            mReadCount++;
            try {
                // The start time is taken only on the first pass after a stop, because
                // doStopReading resets it to 0. Every result batch carries it.
                if(mStartReadTime == 0) {
                    mStartReadTime = System.currentTimeMillis();
                }
                int[] tagCount = new int[1];
                if(getInvTagCount(tagCount) == Reader.READER_ERR.MT_OK_ERR){
                    size = tagCount[0];
                    if (size > 0) {
                        Log.d(TAG,"doStartReading(),the tag count is " + size);
                        Reader.TAGINFO[] taginfos = new Reader.TAGINFO[size];
                        Log.d(TAG,"============================================================");
                        for (int i = 0; i < size; ++i) {
                            Reader.TAGINFO tfs = mSilionReader.new TAGINFO();
                            GetNextTag(tfs);
                            taginfos[i] = tfs;
                            Log.d(TAG,"doStartReading(), the tfs is null: " + (tfs == null));
                        }
                        Log.d(TAG, "doStartReading(), tag info size: " + size);
                        sendResult(taginfos);
                    }
                } else {
                    Log.d(TAG,"doStartReading(),No tags cached, waitting...");
                    // No tags were cached, so this waits up to 1000 ms or until a notification
                    // arrives.
                    mReadTagLockObj.wait(1000);
                    Log.d(TAG, "doStartReading(),No tags cached, waitting end.");
                }

            } catch (Exception e) {
                Log.w(TAG,"Start reading failed.", e);
            }
            imuData = getImuData();
        }
        if (mReadCount % 4 == 1){
            sendIMURel(imuData);
        }
        if (mReadCount > 100) {
            mReadCount = 0;
        }

        long delayTime = mSettingsService.getLongParamValue("INV_INTERVAL", "PARAM_INV_INTERVAL_TIME", 50);
        Log.d(TAG,"doStartReading(),force stop: " + mForceStoped);
        // The loop reschedules itself after the inventory interval until doStopReading sets
        // mForceStoped.
        if(!mForceStoped){
            mOperHandler.sendEmptyMessageDelayed(MSG_START_READING,delayTime);
        }
    }

    private void doStopReading(){
        synchronized (this) {
            Log.d(TAG,"Enter doStopReading...");
            mForceStoped = true;
            // The stop command is sent a second time if the first attempt did not report OK.
            READER_STATE er = stopBLEReading();
            // Retry once if the first stop failed
            if (er != READER_STATE.OK_ERR) {
                er = stopBLEReading();
            }
            mStartReadTime = 0;
            mReadCount = 0;
            mReadingState = ReadingState.IDLE;
            Log.d(TAG,"doStopReading, Do stop reading complete,state : " + er.name());
        }
    }

    public READER_STATE stopBLEReading(){
        if (mBleInterface == null){
            return READER_STATE.OK_ERR;
        }
        //发送命令
        String command = "7EFE00023130";
        // The reply may not arrive, so it is ignored and OK is always returned.
        String resultCode = syncSendCommand(command);
        //有可能没有接收到
        Log.d(TAG,"stopBLEReading, the resultcode is " + resultCode);
        return READER_STATE.OK_ERR;
    }

    public Reader.READER_ERR GetNextTag(Reader.TAGINFO TI) {

        Log.d(TAG,"get next tag ");
        if (mIvnTagList.size() > 0) {
            Reader.TAGINFO tf = mIvnTagList.poll();
            TI.ReadCnt = tf.ReadCnt;
            TI.RSSI = tf.RSSI;
            TI.AntennaID = tf.AntennaID;
            TI.Frequency = tf.Frequency;
            TI.TimeStamp = tf.TimeStamp;
            TI.Res = tf.Res;
            TI.PC = tf.PC;
            TI.EpcId = tf.EpcId;
            TI.Epclen = tf.Epclen;
            TI.CRC = tf.CRC;
            Log.d(TAG, "TI is null " + (TI == null));
            return Reader.READER_ERR.MT_OK_ERR;
        } else
            return Reader.READER_ERR.MT_CMD_FAILED_ERR;
    }

    /**
     * Reads the stored antenna setting, antenna 1 until one is saved (a first connect sets none).
     */
    private int getOperateAnt(){
        return mSettingsService.getIntParamValue("ANTS", "PARAM_OPERATE_ANTS", 1);
    }

    /**
     * 需要能断开连接状态和已连接状态都能接受
     * */
    private boolean doResetDefaultSettings(){

        try {
            boolean disconnectSuc = mConnected;
            boolean resetSuc = false;
            READER_STATE er = READER_STATE.OK_ERR;
            if (disconnectSuc) {
                er = doPowerOff();
            }
            if (er == UHFReader.READER_STATE.OK_ERR) {
                resetSuc = mSettingsService.clearSavedUHFSettings();
                // The reader is power-cycled only if it was connected. It waits 500 ms between
                // clearing the settings and powering on again.
                if(resetSuc && disconnectSuc){
                    Thread.sleep(500);
                    er = doPowerOn();
                    if(er != READER_STATE.OK_ERR){
                        er = READER_STATE.CMD_FAILED_ERR;
                    } else {
                        mConnected = true;
                    }
                }
                Log.d(TAG,"Reset default settings complete.");
                return er == READER_STATE.OK_ERR;
            }
        } catch (Exception e) {
            Log.w(TAG,"Do reset default settings failed.", e);
        }
        return false;
    }


    private boolean checkConnected(){
        // A readable model characteristic counts as connected, and reading it also caches the
        // model name.
        String deviceInfo = readDeviceInfo();
        return deviceInfo != null;
    }

    /**
     * 读取设备信息特征中的型号
     * */
    private String readDeviceInfo(){
        Log.d(TAG,"Enter readDeviceInfo()....");
        byte[] value = mBleInterface.syncReadData(NewlandUUIDS.DEVICE_INFORMATION_UUID,NewlandUUIDS.DEVICE_INFORMATION_MODEL_UUID,-1);
        String deviceInfo = null;
        if (value != null){
            deviceInfo = new String(value);
            mUHFDeviceModel = deviceInfo;
        }
        Log.d(TAG,"Read device information: " + deviceInfo);
        return deviceInfo;
    }


    private String ifNeedChangeToNewlandCommand(final String faeCommand) {
        if (faeCommand.startsWith("FF")) {
            // Commands in the FF format are wrapped as "7EFF" plus a two-byte byte count. For
            // example, "FF00031D0C" is 5 bytes, which becomes "7EFF0005FF00031D0C". Commands that
            // already have another header pass through unchanged.
            return "7EFF" + String.format("%04X",faeCommand.length() / 2) + faeCommand;
        } else {
            return faeCommand;
        }
    }

    private String syncSendCommand(String faeCommand) {
        String resultCode = "";
        String wrapCommand =  ifNeedChangeToNewlandCommand(faeCommand); // wrap into the Newland frame format
        // Characters 4–6 of an FF command are its command code. The same position is used below to
        // match the reply to the request.
        String commandLabel = faeCommand.substring(4,6); //命令类型
        int timeout = 0;
        try {
            // Only code 29 uses the short 100 ms timeout. Every other command waits up to 2000 ms.
            if (commandLabel.equals("29")) {//目前只对标签盘点命令修改超时时间，其它的不做改动
                timeout = 100;//盘点超时时间要缩短
            } else {
                timeout = 2000;
            }
            Log.d(TAG,"syncSendCommand(), command type: " + commandLabel + ",timeout: " + timeout + "ms");
            byte[] sendBytes = HexUtil.toByteArray(wrapCommand);
            byte[] data = mBleInterface.syncWriteData(NewlandUUIDS.UART_SERVICE_UUID, NewlandUUIDS.UART_TX_CHARACTERISTIC_UUID, sendBytes, timeout);
            Log.d(TAG,"syncSendCommand(), result: " + HexUtil.bytesToHexString(data));
            if (data != null){
                String temp = HexUtil.bytesToHexString(data);
                resultCode = NewlandBLEOperator.decodePackageData(temp);
                Log.d(TAG,"syncSendCommand(), result after decodePackage: " + resultCode);
                if (resultCode != null && resultCode.length() >= 6) {
                    // If "FF" appears at characters 4–6, the decoded reply still has a
                    // four-character prefix. Removing it makes the reply start with "FF", like the
                    // command.
                    if (resultCode.substring(4, 6).equals("FF")){
                        resultCode = resultCode.substring(4);
                    }

                    // Any reply with code 22 is replaced by a fixed reply. Callers then always see
                    // status "0000" for it.
                    if (resultCode != null && resultCode.substring(4, 6).equals("22")) { //操作标签返回
                        resultCode = "FF0422000004000002B76E"; // 虚拟个确定的返回码
                    }
                }
            }
        }catch (Exception e){
            // Any exception during sending or decoding yields FAILED_STR.
            return FAILED_STR;
        }
        Log.d(TAG,"syncSendCommand, final resultStr: " + resultCode);
        if (resultCode != null ) {
            // No reply within the timeout is reported as FAILED_STR.
            if (resultCode.isEmpty()) {
                return FAILED_STR;
            }

            if (resultCode.startsWith("FF")){
                String origninal = "";
                if (faeCommand.length() >= 6) {
                    origninal = faeCommand.substring(4, 6);
                }
                String tempResult = "";
                if (resultCode.length() >= 6) {
                    tempResult = resultCode.substring(4, 6);
                }
                // A reply starting with "FF" whose code differs from the request's code is
                // reported as FAILED_STR. A reply too short to hold a code is reported the same
                // way.
                if ("".equals(tempResult) || !tempResult.equals(origninal)) {
                    return FAILED_STR;
                }
            }

        // Replies are upper-cased so callers can compare against upper-case literals such as
        // "0000".
        return resultCode.toUpperCase();
        } else {
            return null;
        }
    }

    private void decodeCommon(String tagArray, int tagcnt[]) {

        int tagArrayLen = tagArray.length();
        if (tagArray.substring(6, 10).equals("0000")) {
            // The tag records start at character 18. The last four characters, the frame check,
            // are excluded.
            String totalInfo = tagArray.substring(18, tagArrayLen - 4);
            Log.d(TAG,"decodeCommon(),the total info is " + totalInfo);

            // A record area of four characters or fewer still counts as one tag. An empty TAGINFO
            // is queued so the count and the queue stay equal.
            if (totalInfo == null || totalInfo.length() <= 4) {
                //异常的情况
                tagcnt[0] = tagcnt[0] + 1;
                Reader.TAGINFO tf = mSilionReader.new TAGINFO();
                mIvnTagList.add(tf);
                return;
            }

            // Characters 16–18 hold a byte count. Zero is treated like an empty record area, so
            // one empty TAGINFO is queued.
            int tagTotalLen = Integer.parseInt(tagArray.substring(16, 18), 16);
            if (tagTotalLen == 0) {
                //异常的情况 epc长度为0
                tagcnt[0] = tagcnt[0] + 1;
                Reader.TAGINFO tf = mSilionReader.new TAGINFO();
                mIvnTagList.add(tf);
                return;
            }
            int step = 0;

            int riginalStrLen = totalInfo.length();
            // Each record has a 32-character fixed header: read count, RSSI, frequency, timestamp
            // and extra data. It is followed by pc_len characters covering PC, EPC and CRC, so the
            // next record starts 32 + pc_len characters later.
            for (int i = 0; i < riginalStrLen; i += step) {
                Reader.TAGINFO tf = mSilionReader.new TAGINFO();
                tf.ReadCnt = HexUtil.hexStr2int(totalInfo.substring(i, i + 2));
                tf.RSSI = HexUtil.parseSignedHex(totalInfo.substring(i + 2, i + 4), 255);
                tf.AntennaID = 1;
                tf.Frequency = HexUtil.hexStr2int(totalInfo.substring(i + 6, i + 12));
                //时间戳
                tf.TimeStamp = HexUtil.hexStr2int(totalInfo.substring(i + 12, i + 20));
                //额外数据
                tf.Res = HexUtil.toByteArray(totalInfo.substring(i + 20, i + 24));
                // EPC length in bits (PC word included), converted to hex characters
                int pc_len = HexUtil.hexStr2int(totalInfo.substring(i + 28, i + 32)) / 8 * 2;
                //pc
                tf.PC = HexUtil.toByteArray(totalInfo.substring(i + 32, i + 36));
                // The four PC characters and the four CRC characters are both inside pc_len, so
                // the EPC ends 8 characters before the end of that span.
                int epcEnd = i + 36 + pc_len - 8; //pc已经获取了
                tf.EpcId = HexUtil.toByteArray(totalInfo.substring(i + 36, epcEnd));
                tf.Epclen = null == tf.EpcId ? 0 : (short) tf.EpcId.length;
                tf.CRC = HexUtil.toByteArray(totalInfo.substring(epcEnd, epcEnd + 4));
                mIvnTagList.add(tf);
                tagcnt[0] = tagcnt[0] + 1;
                step = 32 + pc_len;
            }

        } else {
            return;
        }
    }

    private void decodeQuickTag(String tagArray, int[] tagcnt) {
        int tagArrayLen = tagArray.length();
        if (tagArray.substring(6, 10).equals("0000")) {
            // Quick-mode frames carry one tag, starting at character 14. The last four characters
            // are excluded.
            String totalInfo = tagArray.substring(14, tagArrayLen - 4);

            if (totalInfo == null || totalInfo.length() <= 4) {
                //异常的情况
                Reader.TAGINFO tf = mSilionReader.new TAGINFO();
                mIvnTagList.add(tf);
                return;
            }
            Log.d(TAG, "decodeQuickTag(),the total info is " + totalInfo);
            Reader.TAGINFO tf = mSilionReader.new TAGINFO();
            int index = 0;
            int lenByte = 2;
            tf.ReadCnt = HexUtil.hexStr2int(totalInfo.substring(index, index + lenByte));
            index += lenByte;
            tf.RSSI = HexUtil.parseSignedHex(totalInfo.substring(index, index + lenByte), 255);
            index += lenByte;
            tf.AntennaID = 1;
            //pc 的字节数
            int pc_len = HexUtil.hexStr2int(totalInfo.substring(index, index + 2)) * 2;
            index += 2;
            tf.PC = HexUtil.toByteArray(totalInfo.substring(index, index + 4));
            index += 4;
            pc_len -= 8; //pc已经获取了
            tf.EpcId = HexUtil.toByteArray(totalInfo.substring(index, index + pc_len));
            tf.Epclen = (short) tf.EpcId.length;
            tf.CRC = HexUtil.toByteArray(totalInfo.substring(index + pc_len, index + pc_len + 4));
            mIvnTagList.add(tf);
            Log.d(TAG, "decodeQuickTag(),tag list size is " + mIvnTagList.size());
            tagcnt[0] = tagcnt[0] + 1;
        } else {
            return;
        }
    }

    public String getImuData(){
        StringBuilder imuBuffer = new StringBuilder("");
        if (mImuDataList.size() > 0) {
            for (int i = 0; i < (MAX_IMU); i++) {
                if(mImuDataList.size() == 0) {
                    break;
                }
                String tempData = mImuDataList.poll();
                // Each IMU record needs at least 24 hex characters, which is six 16-bit words.
                // Shorter records are skipped.
                if (tempData.length() < 24) {
                    continue;
                }
                String temp = "";
                // j takes the values 0, 4, … 20, giving six signed words. The first three are
                // acceleration and the last three are angular rate.
                for (int j = 0; j <= 20; j += 4) {
                    if (j <= 8) {
                        // The word is scaled to ±16 g in m/s². For example, 0x4000 is 16384, and
                        // 16384/32767·16·9.8 ≈ 78.4.
                        double imu = (double) HexUtil.parseSignedHex(tempData.substring(j, j + 4), 65535) / Short.MAX_VALUE * 16 * 9.8;
                        temp += String.format("%.8f", imu);
                    } else {
                        // The word is scaled to ±2000. For example, 0x4000 gives about 1000.
                        double gyro = (double) HexUtil.parseSignedHex(tempData.substring(j, j + 4), 65535) / Short.MAX_VALUE * 2000;
                        temp += String.format("%.8f", gyro);
                    }
                    temp += ",";

                }
                Log.d(TAG,"the parse imu is " + temp );
                if (temp.length() > 1) {
                    imuBuffer.append(temp.substring(0, temp.length() - 1));
                    // A '|' is added after every record except at index MAX_IMU-1. When fewer
                    // records are drained, the result ends with '|'.
                    if (i != (MAX_IMU - 1)) {
                        imuBuffer.append("|");
                    }
                }
            }
            return imuBuffer.toString();
        } else {
            return null;
        }
    }

    /**
     * 返回的数据是多包合在一起的，这里缓存后再按单包取出，
     * 以便上层仍按单包解析。
     * */
    public String getCachedData() {
        StringBuilder buffer = new StringBuilder("");
        int i = 0;
        if (mUhfList.size() > 0) {
            // A batch takes at most MAX_UHF_TAG tag frames. IMU frames are drained only when no
            // tag frames are waiting, and then at most MAX_IMU_TAG of them. Frames are joined with
            // ';' and the trailing separator is removed.
            for (; i < MAX_UHF_TAG; i++) {
                String tag = mUhfList.poll();
                if (tag != null) {
                    buffer.append(tag);
                    buffer.append(";");
                }
            }
        }else{
            for (i = 0; i < MAX_IMU_TAG ; i++) {
                String tag = mImuList.poll();
                if (tag != null) {
                    buffer.append(tag);
                    buffer.append(";");
                }
            }
        }
        String result = buffer.toString();
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        } else {
            result = "";
        }
        return result;
    }

    public Reader.READER_ERR getInvTagCount(int tagcnt[]) {
        if (mBleInterface == null){
            return Reader.READER_ERR.MT_OK_ERR;
        }
        String uhfStr = getCachedData();
        Log.d(TAG, "getInvTagCount(), result cache: " + uhfStr);
        if (uhfStr == null || "".equals(uhfStr)) {
            return Reader.READER_ERR.MT_CMD_FAILED_ERR;
        }
        Log.d(TAG, "getInvTagCount(), uhf string: " + uhfStr);
        String[] uhfList = uhfStr.split(";");
        if (uhfList.length < 1) {
            return Reader.READER_ERR.MT_CMD_FAILED_ERR;
        }
        // The command code of the first cached frame decides how every frame in this batch is
        // decoded. Frames that are neither 29 nor AA are treated as IMU data.
        String UHFCode = uhfList[0].substring(4, 6);
        int tagArrayLen = uhfList.length;
        if ("29".equals(UHFCode)) {
            for (int i = 0; i < tagArrayLen; i++) {
                decodeCommon(uhfList[i], tagcnt);
            }
        }else if("AA".equals(UHFCode)) {
            for (int i = 0; i < tagArrayLen; i++) {
                decodeQuickTag(uhfList[i], tagcnt);
            }
        }else{
            for (int i = 0; i < tagArrayLen; i++) {
                String dataSource = uhfList[i];
                mImuDataList.add(dataSource);
            }
        }
        Log.d(TAG, "getInvTagCount(), tag list size is " + mIvnTagList.size());
        return Reader.READER_ERR.MT_OK_ERR;
    }

    private void solveUhfData(String srcData) {
        int packageLen = 4;
        if (srcData.length() < 10) {
            return;
        }
        Log.d(TAG,"solveUhfData(),UHF received data [" + srcData.substring(0, 6) + "]");

        //换成UART命令格式统一
        if (!srcData.substring(8, 10).equals("29") && !srcData.substring(8, 10).equals("AA")) {
            if (srcData.substring(8, 10).equals("FF")) {
                //是否是AA或者是29的格式
                String uhf_result = srcData.substring(12, 14);
                if ("AA".equals(uhf_result) || "29".equals(uhf_result)) {
                    try {
                        // The first four hex characters give the frame length in bytes. Doubling
                        // it gives hex characters, and the four-character length field itself is
                        // subtracted. For example, "000A…" means 10 bytes, which is 20 characters,
                        // so 16 characters of sub-packets follow.
                        int totalLen = Integer.parseInt(srcData.substring(0, packageLen), 16) * 2 - 4;
                        int readCnt = 0;
                        int offset = packageLen;
                        // The payload is a run of sub-packets, each a four-character byte length
                        // followed by that many bytes. Every sub-packet goes onto mUhfList as one
                        // single frame. The loop stops quietly if a length field would run past
                        // the end of the data.
                        while (readCnt < totalLen) {
                            if (srcData.length() < (offset + packageLen)) {
                                return;
                            }
                            // This length is in bytes, so it is doubled to get hex characters. For
                            // example, "0014" means 20 bytes, which is 40 characters of
                            // sub-packet.
                            int len = Integer.parseInt(srcData.substring(offset, offset + packageLen), 16) * 2;
                            String uhfStr = srcData.substring(offset + packageLen, offset + packageLen + len);
                            Log.d(TAG,"solveUhfData(),the sub string is " + uhfStr);
                            mUhfList.add(uhfStr);
                            readCnt += len;
                            offset += len + packageLen;
                        }
                    } catch (Exception e) {
                        Log.w(TAG,"solveUhfData(),failed.", e);
                    }
                }
            }
            return;
        }
        // The leading four-character length is stripped, so the stored string starts with the
        // frame header. decodeCommon and decodeQuickTag index from that header.
        String uhfStr = srcData.substring(packageLen);
        mUhfList.add(uhfStr);
    }

    private void solveImuData(String srcData) {
        int packageLen = 8;
        if (srcData.length() <= packageLen*2) {
            return;
        }
        String imuStr = srcData.substring(packageLen*2);
        mImuList.add(imuStr);
    }

    private void sendIMURel(String data) {
        if (data != null && !"".equals(data)) {
            Intent imuIntent = new Intent("elmeno.intent.action.imu.ACTION_RESULT");
            imuIntent.putExtra("extra_imu_data", data);
            mContext.sendBroadcast(imuIntent);
        }
    }

    private void clearCaches(){
        synchronized (mReadTagLockObj) {
            mImuList.clear();
            mIvnTagList.clear();
            mImuDataList.clear();
            mUhfList.clear();
        }
    }


    private void sendResult(Reader.TAGINFO[] tfs) {
        if(tfs == null ||  tfs.length == 0) {
            return;
        }
        Log.d(TAG,"sendResult(),the len of tag " + tfs.length);
        int size = 0;
        for(Reader.TAGINFO tag : tfs){
            if(tag != null) {
                size += 1;
            }
        }
        Log.d(TAG,"sendResult(),the final tag count " + size);
        // Null entries are compacted out before conversion.
        tfs = Arrays.copyOf(tfs, size);
        TagInfo[] infos = new TagInfo[tfs.length];
        for (int i = 0; i < size; i++) {
            Reader.TAGINFO tf = tfs[i];
            if (tf == null) {
                continue;
            }
            try {
                // Every tag is reported as Gen2.
                tf.protocol = Reader.SL_TagProtocol.SL_TAG_PROTOCOL_GEN2;
                TagInfo.SL_TagProtocol protocol = TagInfo.SL_TagProtocol.valueOf(tf.protocol.value());
                infos[i] = new TagInfo(tf.AntennaID, tf.Frequency, tf.TimeStamp
                        , tf.EmbededDatalen, tf.EmbededData, tf.Res, tf.Epclen, tf.PC, tf.CRC
                        , tf.EpcId, tf.Phase, protocol, tf.ReadCnt, tf.RSSI);
            } catch (Exception e) {
                Log.w(TAG,"sendResult(),Parse taginfo failed.", e);
            }
        }
        Bundle extra = new Bundle();
        // Carries the time the current read session started, or 0 if it was reset.
        extra.putLong("extra_start_reading_time", mStartReadTime);
        mResultSender.sendResult(infos, extra);
    }

    private READER_STATE setIntArrayParam(String paramKey,Reader.Mtr_Param mtr_paramKey,int[] iValueArray){
        try {
            if (iValueArray != null && iValueArray.length > 0) {
                Reader.READER_ERR er = paramSet(mtr_paramKey,iValueArray);
                if(er == Reader.READER_ERR.MT_OK_ERR) {
                    mSettingsMap.put(paramKey, iValueArray);
                }
                return READER_STATE.valueOf(er.value());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    public Reader.READER_ERR paramGet(Reader.Mtr_Param key, Object val) {
        String command = "";
        String resultCode = "";

        switch (key) {
            case MTR_PARAM_POTL_GEN2_SESSION:
                command = "FF026B05003A6F";
                resultCode = syncSendCommand(command);
                Log.d(TAG,"--Get gen2 session,command: " + command + ",resultCode: " + resultCode);
                if (resultCode.equals(FAILED_STR)) {
                    return Reader.READER_ERR.MT_CMD_FAILED_ERR;
                } else if (!resultCode.substring(6, 10).equals("0000")) {
                    return Reader.READER_ERR.MT_CMD_FAILED_ERR;
                } else {
                    // The session value is one byte at characters 14–16.
                    String value = resultCode.substring(14, 16);
                    int[] data11 = (int[]) val;
                    data11[0] = Integer.parseInt(value, 16);
                    Log.d(TAG,"--Get gen2 session,value: " + data11[0]);
                }
                break;
            case MTR_PARAM_POTL_GEN2_Q:
            case MTR_PARAM_POTL_GEN2_TARGET:
                break;
            case MTR_PARAM_RF_ANTPOWER:
                command = "FF016103BDBE";
                resultCode = syncSendCommand(command);
                if (resultCode.equals(FAILED_STR)) {
                    return Reader.READER_ERR.MT_CMD_FAILED_ERR;
                } else if (!resultCode.substring(6, 10).equals("0000")) {
                    return Reader.READER_ERR.MT_CMD_FAILED_ERR;
                } else {
                    Reader.AntPower tmpAntPower = mSilionReader.new AntPower();
                    // Read power is at characters 14–18 and write power at 18–22. Exactly one
                    // antenna is reported.
                    tmpAntPower.readPower = (short) Integer
                            .parseInt(resultCode.substring(14, 18), 16);
                    tmpAntPower.writePower = (short) Integer
                            .parseInt(resultCode.substring(18, 22), 16);
                    Reader.AntPowerConf PConf = (Reader.AntPowerConf) val;
                    PConf.antcnt = 1;
                    PConf.Powers[0] = tmpAntPower;
                    break;
                }
            case MTR_PARAM_RF_MAXPOWER:
                int[] intArray1 = (int[]) val;
                // The maximum power is always reported as 3000.
                intArray1[0] = 3000;
                break;
            case MTR_PARAM_FREQUENCY_REGION:
                command = "FF00671D68";
                resultCode = syncSendCommand(command);
                if (resultCode.equals(FAILED_STR)) {
                    return Reader.READER_ERR.MT_CMD_FAILED_ERR;
                } else if (!resultCode.substring(6, 10).equals("0000")) {
                    return Reader.READER_ERR.MT_CMD_FAILED_ERR;
                } else {
                    // Reply codes are mapped to regions. Any code not listed is reported as RG_NA.
                    String value = resultCode.substring(10, 12);
                    Reader.Region_Conf RC = Reader.Region_Conf.RG_NA;
                    switch (value) {
                        case "06":
                            RC = Reader.Region_Conf.RG_PRC;
                            break;
                        case "08":
                            RC = Reader.Region_Conf.RG_EU3;
                            break;
                        case "FF":
                            RC = Reader.Region_Conf.RG_OPEN;
                            break;
                        case "01":
                            RC = Reader.Region_Conf.RG_NA;
                            break;
                        case "0A":
                            RC = Reader.Region_Conf.RG_PRC2;
                            break;
                    }
                    Reader.Region_Conf[] region = (Reader.Region_Conf[]) val;
                    region[0] = RC;
                    break;
                }
            case MTR_PARAM_FREQUENCY_HOPTABLE:
                Reader.HoptableData_ST HT = mSilionReader.new HoptableData_ST();
                // Hop tables come from fixed lists chosen by mCurrentConf, not from the reader.
                // mCurrentConf is RG_NA until a region is set.
                switch (mCurrentConf) {
                    case RG_NA:
                        int[] tmpData = new int[]{
                                915750, 915250, 903250, 926750, 926250, 904250,
                                927250, 920250, 919250, 909250, 918750, 917750,
                                905250, 904750, 925250, 921750, 914750, 906750,
                                913750, 922250, 911250, 911750, 903750, 908750,
                                905750, 912250, 906250, 917250, 914250, 907250,
                                918250, 916250, 910250, 910750, 907750, 924750,
                                909750, 919750, 916750, 913250, 923750, 908250,
                                925750, 912750, 924250, 921250, 920750, 922750,
                                902750, 923250};
                        HT.htb = tmpData;
                        HT.lenhtb = 50;
                        break;
                    case RG_PRC:
                        int[] tmpData1 = new int[]{
                                921375, 922625, 920875, 923625, 921125, 920625,
                                923125, 921625, 922125, 923875, 921875, 922875,
                                924125, 923375, 924375, 922375};
                        HT.htb = tmpData1;
                        HT.lenhtb = 16;
                        break;
                    case RG_PRC2:
                        int[] tmpData2 = new int[]{
                                841375, 842625, 840875, 843625, 841125, 840625,
                                843125, 841625, 842125, 843875, 841875, 842875,
                                844125, 843375, 844375, 842375};
                        HT.htb = tmpData2;
                        HT.lenhtb = 16;
                        break;
                    case RG_EU3:
                        int[] tmpData3 = new int[]{
                                865700, 866300, 866900, 867500};
                        HT.htb = tmpData3;
                        HT.lenhtb = 4;
                        break;
                    case RG_OPEN:
                        int[] tmpData4 = new int[]{
                                840000, 850000, 860000, 870000, 880000, 890000,
                                900000, 910000, 920000, 930000, 940000, 950000,
                                960000};
                        HT.htb = tmpData4;
                        HT.lenhtb = 13;
                        break;
                }
                Reader.HoptableData_ST hTable = (Reader.HoptableData_ST) val;
                hTable.htb = HT.htb;
                hTable.lenhtb = HT.lenhtb;
                break;
            case MTR_PARAM_RF_TEMPERATURE:
                command = "FF00721D7D";
                resultCode = syncSendCommand(command);
                if (resultCode.equals(FAILED_STR)) {
                    return Reader.READER_ERR.MT_CMD_FAILED_ERR;
                } else if (!resultCode.substring(6, 10).equals("0000")) {
                    return Reader.READER_ERR.MT_CMD_FAILED_ERR;
                } else {
                    // The temperature byte is read as signed. For example, 0xFF is -1.
                    int default_temperature = HexUtil.parseSignedHex(resultCode.substring(10, 12), 255);
                    int[] temperature = (int[]) val;
                    temperature[0] = default_temperature;
                    break;
                }
            default:
                break;
        }
        return Reader.READER_ERR.MT_OK_ERR;
    }

    private Reader.READER_ERR paramSet(Reader.Mtr_Param key, Object val) {
        if (!mConnected) {
            return Reader.READER_ERR.MT_UNKNOWN_READER_TYPE;
        }
        String command = SILION_COMMAND_HEADER;
        String laser = "00";
        String command_code = "";
        String command_len = "";
        String para_val = "";
        String reverse_val = "";
        String read_par = "";
        String write_par = "";
        switch (key) {
            case MTR_PARAM_POTL_GEN2_Q:
                command_len = "05";
                command_code = "9B";
                laser = "12";
                reverse_val = "01";
                // -1 means no fixed Q value. In that case the flag is "00" and no value byte is
                // sent.
                if (((int[]) val)[0] == -1) {
                    reverse_val = "00";
                    para_val = "";
                } else {
                    para_val = String.format("%02X", ((int[]) val)[0]);
                }
                break;
            case MTR_PARAM_POTL_GEN2_SESSION:
                command_len = "05";
                command_code = "9B";
                laser = "00";
                para_val = String.format("%02X", ((int[]) val)[0]);
                break;
            case MTR_PARAM_POTL_GEN2_TARGET:
                command_len = "05";
                command_code = "9B";
                laser = "01";
                // Target values 0–3 map to a value byte of 00 or 01 and a flag of 01 or 00. Any
                // other value leaves both empty.
                switch (((int[]) val)[0]) {
                    case 0:
                        para_val = "00";
                        reverse_val = "01";
                        break;
                    case 1:
                        para_val = "01";
                        reverse_val = "01";
                        break;
                    case 2:
                        para_val = "00";
                        reverse_val = "00";
                        break;
                    case 3:
                        para_val = "01";
                        reverse_val = "00";
                        break;
                }
                break;
            case MTR_PARAM_POTL_GEN2_TAGENCODING:
                command_len = "05";
                command_code = "9B";
                laser = "02";
                para_val = String.format("%02X", ((int[]) val)[0]);
                break;
            case MTR_PARAM_RF_ANTPOWER:
                command_len = "";
                command_code = "91";
                laser = "";
                reverse_val = "03";
                para_val = "01";
                Reader.AntPowerConf PConfTmp = (Reader.AntPowerConf) val;
                Log.d(TAG,"the powers len " + PConfTmp.Powers.length);
                read_par = String.format("%04X", PConfTmp.Powers[0].readPower);
                write_par = String.format("%04X",PConfTmp.Powers[0].writePower);
                break;
            case MTR_PARAM_FREQUENCY_REGION:
                laser = "";
                command_code = "97";
                switch ((Reader.Region_Conf) val) {
                    case RG_PRC:
                        para_val = "06";
                        break;
                    case RG_EU3:
                        para_val = "08";
                        break;
                    case RG_OPEN:
                        para_val = "FF";
                        break;
                    case RG_NA:
                        para_val = "01";
                        break;
                    case RG_PRC2:
                        para_val = "0A";
                        break;
                    default:
                        return Reader.READER_ERR.MT_INVALID_PARA;
                }
                // The region is remembered here, and the hop table reported by paramGet is chosen
                // from it. A region the reader has no code for was refused above, keeping the old one.
                mCurrentConf = (Reader.Region_Conf) val;
                break;
            case MTR_PARAM_TAG_FILTER:
                // A null filter only sets isInvert. The other filter fields stay as they were.
                if (val == null) {
                    m_tagFilter_st.isInvert = 1;
                    return Reader.READER_ERR.MT_OK_ERR;
                } else {
                    Reader.TagFilter_ST rst = (Reader.TagFilter_ST) val;
                    m_tagFilter_st.bank = rst.bank;
                    // Bank 1 is stored internally as 4. destroyTag maps 4 back to 1 when building
                    // its mask.
                    if (rst.bank == 1){
                        m_tagFilter_st.bank = 4;
                    }
                    m_tagFilter_st.fdata = rst.fdata;
                    m_tagFilter_st.startaddr = rst.startaddr;
                    m_tagFilter_st.flen = rst.flen;
                    m_tagFilter_st.isInvert = rst.isInvert;
                    return Reader.READER_ERR.MT_OK_ERR;
                }
            default:
                return Reader.READER_ERR.MT_OK_ERR;
        }

        // The length byte counts the bytes after the command code, which is half the hex
        // characters. CRC is added last, over the whole command string.
        int length = command_len.length() + laser.length() + reverse_val.length()
                + para_val.length() + read_par.length() + write_par.length();
        command += String.format("%02X", (length / 2));
        command += command_code;
        command += command_len;
        command += laser;
        command += reverse_val;
        command += para_val;
        command += read_par;
        command += write_par;
        command += mCrcModel.getCrcStr(HexUtil.toByteArray(command));
        Log.d(TAG,"paramSet(),command: " + command);
        final String resultCode1 = syncSendCommand(command);
        Log.d(TAG,"paramSet(), result: " + resultCode1);
        // Only FAILED_STR counts as a failure here. The status field of the reply is not checked.
        if (resultCode1.equals(FAILED_STR)) {
            return Reader.READER_ERR.MT_CMD_FAILED_ERR;
        } else {
            return Reader.READER_ERR.MT_OK_ERR;
        }

    }

    private READER_STATE set_PARAM_RF_ANTPOWER(String paramValue) {
        Log.d(TAG,"Enter set_PARAM_RF_ANTPOWER...");
        if(TextUtils.isEmpty(paramValue)){
            return READER_STATE.INVALID_PARA;
        }
        try {
            JSONArray jsonArray = new JSONArray(paramValue);
            int length = jsonArray.length();
            Reader.AntPower[] newAntPowers = new Reader.AntPower[length];
            JSONObject jsonobj = null;
            for(int i = 0; i < length; i++){
                jsonobj = jsonArray.getJSONObject(i);
                Reader.AntPower newAntPower = mSilionReader.new AntPower();
                newAntPower.antid = jsonobj.optInt("antid");
                newAntPower.readPower = (short)jsonobj.optInt("readPower");
                newAntPower.writePower = (short)jsonobj.optInt("writePower");
                newAntPowers[i] = newAntPower;
            }
            Reader.AntPowerConf newAntPowerConf = mSilionReader.new AntPowerConf();
            newAntPowerConf.antcnt = length;
            newAntPowerConf.Powers = newAntPowers;
            Reader.READER_ERR er = paramSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER,newAntPowerConf);
            return READER_STATE.valueOf(er.value());
        }catch (Exception e) {
            Log.w(TAG,"set_PARAM_RF_ANTPOWER failed.",e);
            return READER_STATE.CMD_FAILED_ERR;
        }
    }

    /**
     * A null value, or PARAM_CLEAR with value 1, clears the filter.
     * */
    private READER_STATE set_PARAM_TAG_FILTER(String paramName,String paramValue){
        Log.d(TAG,"Enter set_PARAM_TAG_FILTER...");
        try{
            Reader.TagFilter_ST tagFilterST = null;
            // A null value, or PARAM_CLEAR with "1", clears the filter.
            if(paramValue == null || (paramName.equals("PARAM_CLEAR") && "1".equals(paramValue))){
                tagFilterST = null;
            }else{
                JSONObject jsonObj = new JSONObject(paramValue);
                tagFilterST = mSilionReader.new TagFilter_ST();
                tagFilterST.bank = jsonObj.optInt("bank");
                tagFilterST.startaddr = jsonObj.optInt("startaddr");
                String dataStr = jsonObj.optString("fdata");
                if(null != dataStr){
                    byte[] data = UHFReader.Str2Hex(dataStr);
                    tagFilterST.fdata = data;
                    // flen is counted in bits. For example, 4 bytes of filter data gives a flen of
                    // 32.
                    tagFilterST.flen = data.length * 8;
                }
                int invert = jsonObj.getInt("isInvert");
                tagFilterST.isInvert = invert;
            }
            Reader.READER_ERR er = paramSet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER,tagFilterST);
            return READER_STATE.valueOf(er.value());
        }catch (Exception e){
            Log.w(TAG,"set_PARAM_TAG_FILTER failed.",e);
            return READER_STATE.INVALID_PARA;
        }
    }

    /**
     * A null value, or PARAM_CLEAR with value 1, clears the embedded data setting.
     * */
    private READER_STATE set_PARAM_TAG_EMBEDEDDATA(String paramName,String paramValue){
        Log.d(TAG,"Enter set_PARAM_TAG_EMBEDEDDATA...");
        try{
            Reader.EmbededData_ST embededData_st = null;
            if(paramValue == null || (paramName.equals("PARAM_CLEAR") && "1".equals(paramValue))){
                embededData_st = null;
            }else{
                embededData_st = mSilionReader.new EmbededData_ST();
                JSONObject jsonObj = new JSONObject(paramValue);
                embededData_st.bank = jsonObj.optInt("bank");
                embededData_st.startaddr = jsonObj.optInt("startaddr");
                embededData_st.bytecnt = jsonObj.optInt("bytecnt");
                String accesspwdStr = jsonObj.optString("accesspwd");
                if(null != accesspwdStr){
                    byte[] accesspwd = UHFReader.Str2Hex(accesspwdStr);
                    embededData_st.accesspwd = accesspwd;
                }
            }
            Reader.READER_ERR er = paramSet(Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA,embededData_st);
            return READER_STATE.valueOf(er.value());
        }catch (Exception e){
            Log.w(TAG,"set_PARAM_TAG_EMBEDEDDATA failed.",e);
            return READER_STATE.INVALID_PARA;
        }
    }

    private READER_STATE set_PARAM_TAG_INVPOTL(String paramName,String paramValue){
        Log.d(TAG,"Enter set_PARAM_TAG_INVPOTL...");

        try{
            if(!TextUtils.isEmpty(paramValue)){
                int[] protics = UHFConstants.convertToIntArray(paramValue,",");
                Reader.Inv_Potls_ST pots = mSilionReader.new Inv_Potls_ST();
                int protCount = null == protics?0:protics.length;
                Reader.Inv_Potl[] p = new Reader.Inv_Potl[protCount];
                Reader.Inv_Potl pot = null;
                for(int i = 0; i < protCount; i++){
                    pot = mSilionReader.new Inv_Potl();
                    pot.potl= Reader.SL_TagProtocol.valueOf(protics[i]);
                    pot.weight = 30;
                    p[0] = pot;
                }
                pots.potlcnt= protCount;
                pots.potls= p;
                Reader.READER_ERR er = paramSet(Reader.Mtr_Param.MTR_PARAM_TAG_INVPOTL,pots);
                return READER_STATE.valueOf(er.value());
            }
        }catch(Exception e){
            Log.w(TAG,"set_PARAM_TAG_INVPOTL failed.",e);
        }
        return READER_STATE.INVALID_PARA;
    }

    private READER_STATE set_FREQUENCY_REGION(String paramName,String paramValue){
        Log.d(TAG,"Enter set_FREQUENCY_REGION...");
        if(null == paramValue || !TextUtils.isDigitsOnly(paramValue))
            return READER_STATE.INVALID_PARA;
        try{
            Reader.Region_Conf regionConfOld  = Reader.Region_Conf.RG_NONE;
            // Region codes are mapped by name. Anything not matched stays RG_NONE, which paramSet
            // refuses, as it does each region the reader has no code for.
            UHFReader.Region_Conf regionConf = UHFReader.Region_Conf.valueOf(Integer.parseInt(paramValue));
            Log.d(TAG,"Region_Conf: " + regionConf.toString());
            if(regionConf == UHFReader.Region_Conf.RG_EU){
                regionConfOld = Reader.Region_Conf.RG_EU;
            }else if(regionConf == UHFReader.Region_Conf.RG_EU2){
                regionConfOld = Reader.Region_Conf.RG_EU2;
            }else if(regionConf == UHFReader.Region_Conf.RG_EU3){
                regionConfOld = Reader.Region_Conf.RG_EU3;
            }else if(regionConf == UHFReader.Region_Conf.RG_KR){
                regionConfOld = Reader.Region_Conf.RG_KR;
            }else if(regionConf == UHFReader.Region_Conf.RG_NA){
                regionConfOld = Reader.Region_Conf.RG_NA;
            }else if(regionConf == UHFReader.Region_Conf.RG_NONE){
                regionConfOld = Reader.Region_Conf.RG_NONE;
            }else if(regionConf == UHFReader.Region_Conf.RG_OPEN){
                regionConfOld = Reader.Region_Conf.RG_OPEN;
            }else if(regionConf == UHFReader.Region_Conf.RG_PRC){
                regionConfOld = Reader.Region_Conf.RG_PRC;
            }else if(regionConf == UHFReader.Region_Conf.RG_PRC2){
                regionConfOld = Reader.Region_Conf.RG_PRC2;
            }
            Log.d(TAG, "Real Region_Conf: " + regionConfOld.toString());
            Reader.READER_ERR er = paramSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION,regionConfOld);
            if(er == Reader.READER_ERR.MT_OK_ERR)
                load_PARAM_FREQUENCY_HOPTABLE_Module();
            return READER_STATE.valueOf(er.value());
        }catch(Exception e){
            Log.w(TAG,"set_FREQUENCY_REGION failed.",e);
        }
        return READER_STATE.INVALID_PARA;
    }

    private READER_STATE set_FREQUENCY_HOPTABLE(String paramName,String paramValue){
        Log.d(TAG,"Enter set_FREQUENCY_HOPTABLE...");
        try {
            Reader.HoptableData_ST hoptableNew = mSilionReader.new HoptableData_ST();
            int[] tmp = UHFConstants.convertToIntArray(paramValue,",");
            if(null != tmp){
                int len = tmp.length;
                hoptableNew.htb = tmp;
                hoptableNew.lenhtb = len;
            }
            Reader.READER_ERR er = paramSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, hoptableNew);
            if(er == Reader.READER_ERR.MT_OK_ERR)
                load_PARAM_FREQUENCY_HOPTABLE_Module();
            return READER_STATE.valueOf(er.value());
        } catch (Exception e) {
            Log.w(TAG,"set_FREQUENCY_HOPTABLE failed.",e);
        }
        return READER_STATE.INVALID_PARA;
    }

    /**
     * 切换快速模式或者普通模式
     * 快速模式：快速模式只需要配置一次功率即可,只设置读功率
     * 普通扫描，根据设置订制
     * */
    private READER_STATE set_PARAM_INV_QUICK_MODE(String paramName,String paramValue) {
        Log.d(TAG,"Enter set_PARAM_INV_QUICK_MODE...");
        // A non-numeric or null value selects normal mode (0).
        int model = (paramValue != null && TextUtils.isDigitsOnly(paramValue))? Integer.parseInt(paramValue) : 0;
        if (model == 0) {//0 普通模式.1 快速模式
            return READER_STATE.valueOf(setInvNormalMode().value());
        } else {
            //根据配置的进行配置功率
            Map<String,Object> newParamsMap = mSettingsService.getAllSettings();
            Object objAntGroup = newParamsMap.get("PARAM_ANTS_GROUP");
            int[] workArray = {1};
            if(objAntGroup != null){
                workArray = (int[])objAntGroup;
            }
            int antCount = workArray.length;
            Object objRFMaxpower = newParamsMap.get("RF_MAXPOWER");
            int[] maxPowerIntArray = new int[]{3000,3000};//默认最大的功率。
            if(objRFMaxpower != null) {
                maxPowerIntArray = (int[])objRFMaxpower;
            }
            int readPower = maxPowerIntArray[0];
            // With a single-element maximum-power array, the write power equals the read power.
            int writePower = maxPowerIntArray.length > 1 ? maxPowerIntArray[1] : readPower;

            try {
                String oldRFAntPower = (String)newParamsMap.get("RF_ANTPOWER");
                JSONArray jsonArray = new JSONArray();
                if(null != oldRFAntPower){
                    jsonArray = new JSONArray(oldRFAntPower);
                    int antPowerCount = jsonArray.length();
                    JSONObject jsonObj = null;
                    for(int i = 0; i < antPowerCount;i++){
                        jsonObj = jsonArray.optJSONObject(i);
                        // Existing antenna entries only get readPower replaced. Their write power
                        // is kept.
                        jsonObj.put("readPower",readPower);
                    }
                } else {
                    JSONObject jsonObj = null;
                    int antID = 0;
                    for(int i = 0; i < antCount; i++){
                        jsonObj =new JSONObject();
                        antID = i + 1;
                        jsonObj.put("antid",antID);
                        jsonObj.put("readPower",readPower);
                        jsonObj.put("writePower",writePower);
                        jsonArray.put(jsonObj);
                    }
                }
                String newRFAntPower = jsonArray.toString();
                READER_STATE retStatus= mSettingsService.setParam("RF_ANTPOWER","PARAM_RF_ANTPOWER",newRFAntPower);
                if(retStatus == UHFReader.READER_STATE.OK_ERR) {
                    // Quick mode forces the inventory interval to 0. The quick-mode commands are
                    // sent only if both settings were stored.
                    retStatus= mSettingsService.setParam("INV_INTERVAL","PARAM_INV_INTERVAL_TIME","0");
                    if(retStatus == UHFReader.READER_STATE.OK_ERR) {
                        Log.d(TAG, "set_PARAM_INV_QUICK_MODE(),set inventory interval time : 0 ms ");
                        retStatus = READER_STATE.valueOf(setInvQuickMode().value());
                    }
                }
                return retStatus;
            } catch (Exception e){
                Log.w(TAG,"set_PARAM_INV_QUICK_MODE failed.",e);
            }
        }
        return READER_STATE.CMD_FAILED_ERR;
    }

    private String load_PARAM_RF_ANTPOWER_Module(){
        Log.d(TAG, "Enter load_PARAM_RF_ANTPOWER_Module...");
        Reader.AntPowerConf antPowerConfNow = mSilionReader.new AntPowerConf();

        String result = null;
        Reader.READER_ERR er = paramGet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER,antPowerConfNow);
        Log.d(TAG,"load_PARAM_RF_ANTPOWER_Module,er: " + er.name());
        if(er == Reader.READER_ERR.MT_OK_ERR){
            Reader.AntPower[] antPowers = antPowerConfNow.Powers;
            int antPowerCount = antPowerConfNow.antcnt;
            JSONArray jsonArray = new JSONArray();
            if(null != antPowers && antPowerCount > 0){
                Reader.AntPower antPower = null;
                for(int i = 0; i < antPowerCount; i++){
                    antPower = antPowers[i];
                    try {
                        JSONObject rfAntPowerJson = new JSONObject();
                        int id = antPower.antid;
                        rfAntPowerJson.put("antid", id);
                        rfAntPowerJson.put("readPower",antPower.readPower);
                        rfAntPowerJson.put("writePower",antPower.writePower);
                        jsonArray.put(rfAntPowerJson);
                    } catch (Exception e) {
                    }
                }
            } else { //因为返回的结果是空的
                // An empty power list is reported as one entry: antenna 0, read 2000, write 1500.
                try {
                    JSONObject rfAntPowerJson = new JSONObject();
                    rfAntPowerJson.put("antid", 0);
                    rfAntPowerJson.put("readPower",2000);
                    rfAntPowerJson.put("writePower",1500);
                    jsonArray.put(rfAntPowerJson);
                } catch (Exception e) {
                }
            }
            result = jsonArray.toString();
            Log.d(TAG, "---Ant power from module: " + result);
        }
        return result;
    }


    private String load_PARAM_TAG_FILTER_Module(){
        Log.d(TAG, "Enter load_PARAM_TAG_FILTER...");
        Reader.TagFilter_ST tagFilter_ST = mSilionReader.new TagFilter_ST();
        String result = null;
        Reader.READER_ERR er = paramGet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER,tagFilter_ST);
        if(er == Reader.READER_ERR.MT_OK_ERR){
            int bank = tagFilter_ST.bank;
            byte[] data = tagFilter_ST.fdata;
            int len = tagFilter_ST.flen;
            if(len > 0){
                // flen is in bits, so only flen/8 bytes of filter data are exported.
                String fdata = UHFReader.bytes_Hexstr(Arrays.copyOf(data,len / 8));
                int startaddr = tagFilter_ST.startaddr;
                int isInvert = tagFilter_ST.isInvert;
                try{
                    JSONObject obj = new JSONObject();
                    obj.put("bank",bank);
                    obj.put("fdata",fdata);
                    obj.put("flen",len);//占用多少位
                    obj.put("startaddr",startaddr);
                    obj.put("isInvert",isInvert);
                    result = obj.toString();
                }catch (Exception e){e.printStackTrace();}
            }
        }
        return result;
    }

    private String load_PARAM_TAG_EMBEDEDDATA_Module(){
        Log.d(TAG, "Enter load_PARAM_TAG_EMBEDEDDATA...");
        Reader.EmbededData_ST embededData_st = mSilionReader.new EmbededData_ST();
        String result = null;
        Reader.READER_ERR er = Reader.READER_ERR.MT_CMD_FAILED_ERR;
        try{
            er = paramGet(Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA,embededData_st);
        }catch (Exception e){e.printStackTrace();}
        if(er == Reader.READER_ERR.MT_OK_ERR){
            int bank = embededData_st.bank;
            byte[] accesspwd  = embededData_st.accesspwd;
            int databytes = embededData_st.bytecnt;
            String accessPwdStr = null == accesspwd?null:UHFReader.bytes_Hexstr(accesspwd);
            int startaddr = embededData_st.startaddr;
            try{
                JSONObject obj = new JSONObject();
                obj.put("bank",bank);
                obj.put("accesspwd",accessPwdStr);
                obj.put("bytecnt",databytes);
                obj.put("startaddr",startaddr);
                result = obj.toString();
            }catch (Exception e){
                Log.w(TAG,"load_PARAM_TAG_EMBEDEDDATA failed.",e);
            }
        }
        return result;
    }


    private String load_PARAM_READER_CONN_ANTS_Module(){
        Log.d(TAG,"Enter load_PARAM_READER_CONN_ANTS_Module...");
        Reader.ConnAnts_ST connAnts_st = mSilionReader.new ConnAnts_ST();
        String result = null;

        Reader.READER_ERR er = paramGet(Reader.Mtr_Param.MTR_PARAM_READER_CONN_ANTS,connAnts_st);
        if(er == Reader.READER_ERR.MT_OK_ERR){
            int[] connectedants = connAnts_st.connectedants;
            int len = connAnts_st.antcnt;
            if(len > 0 && null != connectedants){
                int[] ants = Arrays.copyOf(connectedants,len);
                result = UHFConstants.converToString(ants);
                Log.d(TAG,"Available ants : " + Arrays.toString(ants));
            }
        }
        return result;
    }

    private String load_PARAM_READER_IP_Module(){
        Log.d(TAG,"Enter load_PARAM_READER_IP_Module...");
        Reader.Reader_Ip reader_ip = mSilionReader.new Reader_Ip();
        String result = null;
        Reader.READER_ERR er = paramGet(Reader.Mtr_Param.MTR_PARAM_READER_IP,reader_ip);
        if(er == Reader.READER_ERR.MT_OK_ERR){
            String ip = HexUtil.bytesToHexString(reader_ip.ip);
            String mask = HexUtil.bytesToHexString(reader_ip.mask);
            String gate = HexUtil.bytesToHexString(reader_ip.gateway);
            try{
                JSONObject obj = new JSONObject();
                obj.put("ip",ip);
                obj.put("mask",mask);
                obj.put("gateway",gate);
                result = obj.toString();
                Log.d(TAG,"load_PARAM_READER_IP_Module success. result : " + result);
            }catch(Exception e){
                Log.w(TAG,"load_PARAM_READER_IP_Module failed.",e);
            }
        }else{
            Log.d(TAG,"load_PARAM_READER_IP_Module failed. er : " + er.toString());
        }
        return result;
    }

    private String load_PARAM_FREQUENCY_REGION_Module(){
        Log.d(TAG,"Enter load_PARAM_FREQUENCY_REGION_Module...");
        String result = null;
        Reader.Region_Conf[] regions = new Reader.Region_Conf[1];
        Reader.READER_ERR er = paramGet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION,regions);
        if(er == Reader.READER_ERR.MT_OK_ERR) {
            Reader.Region_Conf region = regions[0];
            if(null != region){
                result = String.valueOf(region.value());
            }
        }
        return result;
    }

    private String load_PARAM_FREQUENCY_HOPTABLE_Module(){
        Log.d(TAG,"Enter load_PARAM_FREQUENCY_HOPTABLE_Module...");
        String result = null;
        Reader.HoptableData_ST ht = mSilionReader.new HoptableData_ST();
        Reader.READER_ERR er = paramGet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE,ht);
        if(er == Reader.READER_ERR.MT_OK_ERR) {
            int[] data = ht.htb;
            int len = ht.lenhtb;
            if(len > 0){
                int[] model = Arrays.copyOf(data, len);
                result = UHFConstants.converToString(model);
                Log.d(TAG,"load_PARAM_FREQUENCY_HOPTABLE_Module(),hoptable : " + Arrays.toString(model));
            }
        }else{
            Log.d(TAG,"load_PARAM_FREQUENCY_HOPTABLE_Module() failed.er : " + er.toString());
        }
        return result;
    }

    private UHFReader.READER_STATE loadIntArrayParamsModule(String mainTypeName,String paramTypeName,int[] outArrayDatas) {
        Log.d(TAG,"Enter loadIntArrayParams...");
        Log.d(TAG,"Load int array params, paramKey : " + mainTypeName + ",arrayDataLength:" + outArrayDatas.length);
        UHFReader.READER_STATE retStatus = READER_STATE.CMD_FAILED_ERR;
        try {
            Reader.Mtr_Param mtr_paramKey = getMtrParamKey(mainTypeName);
            if(mtr_paramKey != null) {
                Reader.READER_ERR er = paramGet(mtr_paramKey,outArrayDatas);
                if(er == Reader.READER_ERR.MT_OK_ERR){
                    Log.d(TAG,"loadIntArrayParamsModule paramKey:" + mainTypeName + ", success value : " + Arrays.toString(outArrayDatas));
                }else{
                    Log.d(TAG,"loadIntArrayParamsModule failed.paramKey : " + mainTypeName + ", mtr_paramKey : "+ mtr_paramKey + ", er : " + er.toString());
                }
                retStatus = READER_STATE.valueOf(er.value());
            }
        }catch(Exception e){
            Log.w(TAG,"set_FREQUENCY_HOPTABLE failed.",e);
        }
        return retStatus;
    }
    private Reader.Mtr_Param getMtrParamKey(String paramKey){
        if("POTL_GEN2_SESSION".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION;
        }
        if("POTL_GEN2_Q".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_Q;
        }
        if("POTL_GEN2_TAGENCODING".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING;
        }
        if("POTL_GEN2_MAXEPCLEN".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_MAXEPCLEN;
        }
        if("RF_ANTPOWER".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER;
        }
        if("RF_MAXPOWER".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_RF_MAXPOWER;
        }
        if("RF_MINPOWER".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_RF_MINPOWER;
        }
        if("TAG_FILTER".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_TAG_FILTER;
        }
        if("TAG_EMBEDEDDATA".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA;
        }
        if("READER_CONN_ANTS".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_READER_CONN_ANTS;
        }
        if("READER_AVAILABLE_ANTPORTS".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_READER_AVAILABLE_ANTPORTS;
        }
        if("READER_IS_CHK_ANT".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_READER_IS_CHK_ANT;
        }
        if("READER_IP".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_READER_IP;
        }
        if("FREQUENCY_REGION".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION;
        }
        if("FREQUENCY_HOPTABLE".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE;
        }
        if("POTL_GEN2_BLF".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_BLF;
        }
        if("POTL_GEN2_WRITEMODE".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE;
        }
        if("POTL_GEN2_TARGET".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET;
        }
        if("TAGDATA_UNIQUEBYANT".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYANT;
        }
        if("TAGDATA_UNIQUEBYEMDDATA".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYEMDDATA;
        }
        if("TAGDATA_RECORDHIGHESTRSSI".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_TAGDATA_RECORDHIGHESTRSSI;
        }
        if("RF_HOPTIME".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_RF_HOPTIME;
        }
        if("RF_LBT_ENABLE".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_RF_LBT_ENABLE;
        }
        if("POTL_ISO180006B_BLF".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_POTL_ISO180006B_BLF;
        }
        if("POTL_GEN2_TARI".equals(paramKey)){
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARI;
        }
        return null;
    }

    private static final String EXTRA_STATE = BluetoothAdapter.EXTRA_STATE;
    // Disconnects when the system Bluetooth adapter is switched off
    private final BroadcastReceiver mBTStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int ble_state = intent.getIntExtra(EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                // A broadcast without the state extra is treated as off.
                if ( BluetoothAdapter.STATE_OFF == ble_state ){
                    Log.d(TAG,"Bluetooth is disabled,do disconnect...");
                    sendUHFState(UHFManager.UHF_STATE_DISCONNECTED);
                    disconnect();
                }
            }
        }
    };

    private void registerBTStateReceiver(){
        try {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(mBTStateReceiver, filter);
        }catch (Exception e) {}
    }

    private void unRegisterBTStateReceiver(){
        try {
            mContext.unregisterReceiver(mBTStateReceiver);
        }catch (Exception e) {}
    }

    private static final int MSG_START_READING = 1;
    private static final int MSG_STOP_READING = 2;

    private class OperateHandler extends Handler {
        public OperateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START_READING:
                    SilionBleUHFAdapter.this.doStartReading();
                    break;
                case MSG_STOP_READING:
                    SilionBleUHFAdapter.this.doStopReading();
                    break;
                default:
                    break;
            }
        }
    }

}
