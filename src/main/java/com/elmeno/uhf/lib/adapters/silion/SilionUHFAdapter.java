/*
 * Connects a vendor UHF RFID reader library to the app's UHFBaseAdapter contract. It powers the
 * module through sysfs GPIO files and the RfidPower helper, opens the serial port at a given or
 * fallback baud rate, and replays saved settings through the settings service. Inventory runs in
 * one of three modes read from settings: smart mode, where the library calls RL; quick mode, where
 * a handler loop drains the library's background tag buffer; and normal mode, where a handler loop
 * issues timed synchronous inventories. Each loop pass reposts itself until doStopReading sets
 * mForceStoped and removes pending messages. Tags become TagInfo objects sent through
 * mResultSender. ready() must run before connect because it creates the handler threads that every
 * inventory path posts to.
 */
package com.elmeno.uhf.lib.adapters.silion;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elmeno.uhf.lib.HexUtil;
import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.UHFConstants;
import com.elmeno.uhf.lib.UHFModuleInfo;
import com.elmeno.uhf.lib.UHFReader;
import com.elmeno.uhf.lib.adapters.ResultSender;
import com.elmeno.uhf.lib.adapters.UHFBaseAdapter;
import com.elmeno.uhf.lib.adapters.UHFConfigInfo;
import com.elmeno.uhf.lib.services.IOnUHFDeviceStateChangeListener;
import com.elmeno.uhf.lib.services.UHFSettingService;
import com.talnelin.api.cls.RfidPower;
import com.daltavel.api.cls.ErrInfo;
import com.daltavel.api.cls.R2000Command;
import com.daltavel.api.cls.ReadExceptionListener;
import com.daltavel.api.cls.ReadListener;
import com.daltavel.api.cls.Reader;
import com.zguang.api.comm.linuxcomm;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One Reader and one RfidPower are created in the constructor and kept for the adapter's lifetime.
 * The flags mConnected, mReadingState and mForceStoped decide whether the inventory loops keep
 * going. They are written from the caller's thread, the reading handler thread, the stop handler
 * thread and the library's smart-mode callback.
 */
public class SilionUHFAdapter extends UHFBaseAdapter {
    private static final String TAG = "NL_UHF/SilionUHFAdapter";
    /**
     * Device type passed to the RfidPower constructor, looked up by numeric value.
     * mRfidPower.GetType() is later compared against specific types to add a per-tag read delay
     * and to choose the firmware update port.
     */
    private RfidPower.PDATYPE PT = RfidPower.PDATYPE.valueOf(0);

    /**
     * The two rates initReader appends to a device path that carries no ":rate" suffix: 921600 is
     * tried first, then 115200 if that fails.
     */
    private final String BAUDRATE_921600 = "921600";
    private final String BAUDRATE_115200 = "115200";

    /**
     * Set only after a successful power-on in connect and reset to "" by a successful disconnect.
     * retryInventory and doResetDefaultSettings read it before disconnecting so they can reconnect
     * to the same port, and doUpdateFirmware refuses to run while it is null or empty.
     */
    private String mDevPath;
    protected Reader mReader;
    /**
     * Gate checked by every tag operation and by setParam. connect sets it before
     * doInitReaderParams so that settings replayed during connection pass setParam's check.
     * isConnected can also set it to true by probing the hardware.
     */
    private boolean mConnected;
    private UHFModuleInfo mModuleInfo;
    /**
     * Filled from GetHardwareDetails during initReader and null until the first successful init.
     * getInventoryOption, setParam, set_INV_POLICY and isSmartMode pass it to UHFConstants model
     * checks to choose model-specific behaviour.
     */
    private String mUHFDeviceModel;// 缓存模块型号
    protected RfidPower mRfidPower;
    /**
     * READING is set by a successful smart-mode start or by the first pass of a normal or quick
     * loop. IDLE is set by doStopReading or by a loop pass that finds mForceStoped. isInInventory
     * reports this state combined with mConnected.
     */
    private ReadingState mReadingState = ReadingState.IDLE;
    /**
     * Set to true by doStopReading and cleared by startTagInventory and by retryInventory's
     * restart path. The normal and quick loops check it at the top of each pass, so a pass already
     * queued exits without reposting itself.
     */
    private boolean mForceStoped = false;

    private Context mContext;
    private UHFSettingService mSettingsService;
    private IOnUHFDeviceStateChangeListener mOnUHFDeviceStateChangeListener;
    /**
     * Consecutive inventory failures since the last restart or power cycle. retryInventory
     * restarts inventory while the count is at most 5.
     */
    private int mTryInventoryFailCount = 0;
    /**
     * Number of power off/on cycles retryInventory has performed. After more than 3, inventory is
     * stopped and the count is reset to 0.
     */
    private int mTryPowOnOffCount = 0;
    /**
     * Prevents RL and REL from being added to the reader again on each smart-mode start. It is
     * cleared when doStopReading removes RL.
     */
    private boolean mHasListenerRegisted = false;
    /**
     * A value of 0 means no session time has been recorded. The first loop pass or smart start
     * stamps the wall-clock time, doStopReading resets it, and sendResult attaches it to every
     * batch as "extra_start_reading_time".
     */
    private long mStartReadTime = 0;// 记录开始读标签的时间

    private SoundPool soundPool;

    /**
     * Three looper threads are created in ready(). The reading thread runs the normal and quick
     * loops. The stop thread runs doStopReading from its own queue, so a stop is not queued behind
     * reading messages. The interval thread runs the stop/start toggle of OperateHandler.
     */
    private HandlerThread mReadingHandlerThread;
    private OperateHandler mOperHandler;
    private HandlerThread mStopInventoryHandlerThread;
    private StopInventoryHandler mStopInventoryHandler;
    private HandlerThread mInventoryIntervalHandlerThread;
    private OperateHandler mInventoryIntervalHandler;

    /**
     * The library calls this listener with each batch of tags while smart-mode inventory runs. It
     * is registered in doInventoryBySmartMode and removed in doStopReading.
     */
    ReadListener RL = new ReadListener() {
        @Override
        public void tagRead(Reader r, final Reader.TAGINFO[] tag) {
            promptAndSendResult(tag);
            // When the inherited OEM check holds, inventory ends after the first reported batch.
            // stopTagInventory only posts a message, so the library may still deliver batches
            // already in flight.
            if (isOEMGuangZhouFuLe()) {// 盘点到一次标签就停止
                try {
                    stopTagInventory();
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Errors raised during smart-mode reading are only logged. No retry or state change follows
     * from them.
     */
    ReadExceptionListener REL = new ReadExceptionListener() {
        @Override
        public void tagReadException(Reader r, final Reader.READER_ERR re) {
            Log.w(TAG, "Read tag exeception: " + re.toString());
        }
    };

    /**
     * Touches no hardware. It stores its collaborators and builds the default inventory policy
     * table used by set_INV_POLICY and returned by getParam("INV_POLICY_DATA").
     */
    public SilionUHFAdapter(Context context,
                            UHFSettingService settingService,
                            ResultSender resultSender) {
        this.mContext = context;
        this.mReader = new Reader();
        this.mRfidPower = new RfidPower(this.PT);
        this.mSettingsService = settingService;
        this.mResultSender = resultSender;

        // Three policies keyed "0", "1" and "2". set_INV_POLICY finds an entry by "inv_policy",
        // applies "inv_policy_fae_mode" as the INV_QUICK_MODE_EX value and uses the read/write
        // powers. For example, policy "1" gives quick-mode-ex 4 with read 3100 and write 2000 on
        // the one model that keeps table powers.
        try {
            JSONArray policyArray = new JSONArray();
            JSONObject policy0 = new JSONObject();
            policy0.put("inv_policy", "0");
            policy0.put("inv_policy_read_power", "3000");
            policy0.put("inv_policy_write_power", "2000");
            policy0.put("inv_policy_fae_mode", "0");

            JSONObject policy1 = new JSONObject();
            policy1.put("inv_policy", "1");
            policy1.put("inv_policy_read_power", "3100");
            policy1.put("inv_policy_write_power", "2000");
            policy1.put("inv_policy_fae_mode", "4");

            JSONObject policy2 = new JSONObject();
            policy2.put("inv_policy", "2");
            policy2.put("inv_policy_read_power", "3300");
            policy2.put("inv_policy_write_power", "2000");
            policy2.put("inv_policy_fae_mode", "4");

            policyArray.put(policy0);
            policyArray.put(policy1);
            policyArray.put(policy2);
            // If building the JSON throws, the exception is ignored and mDefaultPolicyData stays
            // null.
            mDefaultPolicyData = policyArray;
        }catch (Exception ignored){}
    }

    private enum ReadingState {
        IDLE, READING;
    }

    /**
     * Must run once before connect or any inventory call, since mOperHandler,
     * mStopInventoryHandler and mInventoryIntervalHandler are created only here and are used
     * without null checks.
     */
    @Override
    public void ready() {
        // Pool for up to 10 streams on the ring stream. The raw resource named "beep51" is looked
        // up by name in the host package. performPrompt plays sound id 1, which relies on this
        // being the first sound loaded into the pool.
        soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);
        String soundIdName = "beep51";
        Resources localResources = mContext.getResources();
        int soundId = localResources.getIdentifier(soundIdName, "raw", mContext.getPackageName());
        soundPool.load(mContext, soundId, 1);
        // Foreground-priority thread whose looper runs doStartReadingByNormalMode and
        // doStartReadingByQuickMode. Each pass reposts itself to this same queue.
        mReadingHandlerThread = new HandlerThread("ReadingHandlerThread", Process.THREAD_PRIORITY_FOREGROUND);
        mReadingHandlerThread.start();
        mOperHandler = new OperateHandler(mReadingHandlerThread.getLooper());

        // The stop handler gets its own thread so that stopTagInventory and retryInventory can
        // queue doStopReading without waiting for the reading queue to empty.
        mStopInventoryHandlerThread = new HandlerThread("SenderHandlerThread", Process.THREAD_PRIORITY_FOREGROUND);
        mStopInventoryHandlerThread.start();
        mStopInventoryHandler = new StopInventoryHandler(mStopInventoryHandlerThread.getLooper());

        // A second OperateHandler on its own thread. It is used for the
        // MSG_START_START_INVENTORY_INTERVAL toggle, so that timing is kept apart from the reading
        // loop.
        mInventoryIntervalHandlerThread = new HandlerThread("InventoryIntervalHandlerThread", Process.THREAD_PRIORITY_FOREGROUND);
        mInventoryIntervalHandlerThread.start();
        mInventoryIntervalHandler = new OperateHandler(mInventoryIntervalHandlerThread.getLooper());

        Log.d(TAG, "Adapater ready completed.");
    }

    /**
     * Power-on and port init happen in doPowerOn. Only when that returns OK_ERR are the path and
     * connected flag recorded and the saved parameters applied. The returned state is then the
     * result of doInitReaderParams, so a connect whose settings replay throws reports
     * CMD_FAILED_ERR while mConnected stays true.
     */
    @Override
    public UHFReader.READER_STATE connect(String devPath) {
        Log.d(TAG, "Enter connect, devpath: " + devPath);
        UHFReader.READER_STATE state = doPowerOn(devPath);
        if (state == UHFReader.READER_STATE.OK_ERR) {
            mDevPath = devPath;
            mConnected = true;
            state = doInitReaderParams();// 设置参数
        }
        Log.d(TAG, "Connect uhf device,state: " + state.name());
        return state;
    }

    /**
     * Power-off goes through doPowerOff, which also stops any running inventory. The path and flag
     * are cleared only when the power-down reports success.
     */
    @Override
    public UHFReader.READER_STATE disconnect() {
        UHFReader.READER_STATE state = doPowerOff();
        if (state == UHFReader.READER_STATE.OK_ERR) {
            mDevPath = "";
            mConnected = false;
        }
        Log.d(TAG, "Disconnect state: " + state.name());
        return state;
    }

    /**
     * Drives the module's supply through sysfs. If the first vbat file exists, it writes the
     * enable and then the LDO file, with 100 ms pauses between. Otherwise it writes the
     * power_driver path from the first UHFConstants config. If that fails, it falls back to
     * switching the serial mux file. It returns false only when both the config write and the mux
     * write fail.
     */
    private boolean powerDriver(boolean on){
        String fcom = "txrx=serial";
        String gcom = "txrx=gpio";
        Log.d(TAG, "Enter Power driver, : " + on);
        File power_driver = new File("/sys/devices/platform/droi_gpio_common/rfid_vbat_en");
        if(power_driver.exists()) {
            try {
                FileWriter fw = new FileWriter(power_driver);
                fw.write(on ? "1" : "0");
                fw.close();
                Log.d(TAG, "Power driver: " + power_driver.getAbsolutePath() + ", Power state: " + (on ? "POWER ON." : "POWER DOWN."));
                // 100 ms after each enable write lets the supply settle before the next rail or
                // the serial open.
                Thread.sleep(100);
                power_driver = new File("/sys/devices/platform/droi_gpio_common/rfid_ldo_en");
                fw = new FileWriter(power_driver);
                fw.write(!on ? "0" : "1");
                fw.close();
                Log.d(TAG, "Power driver: " + power_driver.getAbsolutePath() + ", Power state: " + (!on ? "POWER DOWN." : "POWER ON."));
                Thread.sleep(100);
            } catch (Exception e) {
                Log.w(TAG, "Power driver, write power on data error.", e);
                return true;
            }
        }else {
            try {
                // If the config list is empty or the path cannot be written, the exception falls
                // through to the mux fallback below rather than failing straight away.
                UHFConfigInfo info = UHFConstants.getNewlandUHFConfigs().get(0);
                FileWriter fw = new FileWriter(info.power_driver);
                fw.write(!on ? "0" : "1");
                fw.close();
                Log.d(TAG, "Power driver, Power state: " + (!on ? "POWER DOWN." : "POWER ON."));
                Thread.sleep(10);
            } catch (Exception e) {
                Log.w(TAG, "Power driver, write power on data error.", e);
                try {
                    FileWriter fw = new FileWriter("/sys/bus/platform/devices/sys_switch.0/nls_serial");
                    // The "txrx=serial" command is written only when powering on. When powering
                    // off, the mux file is opened and closed with nothing written.
                    if(on) {
                        fw.write(fcom);
                        Log.d(TAG, "Power driver, nls_serial : " + (!on ? gcom : fcom));
                    }
                    fw.close();
                    Thread.sleep(50);
                } catch (Exception ex) {
                    Log.w(TAG, "Power driver, write gpio to serial error.", ex);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 初始化，返回操作状态
     */
    private UHFReader.READER_STATE initReader(String devPath) {
        Log.d(TAG, "Enter init reader...");
        Reader.READER_ERR err = Reader.READER_ERR.MT_CMD_FAILED_ERR;
        try {
            if (!devPath.contains(":")) {// 不指定波特率，默认使用921600初始化
                err = mReader.InitReader_Notype(devPath + ":" + BAUDRATE_921600, 1);
                Log.d(TAG, "Init reader: " + (devPath + ":" + BAUDRATE_921600) + ", er: " + err.name());
                if (err != Reader.READER_ERR.MT_OK_ERR) {// 初始化失败，尝试用115200
                    Thread.sleep(200);
                    err = mReader.InitReader_Notype(devPath + ":" + BAUDRATE_115200, 1);
                    Log.d(TAG, "Init reader: " + (devPath + ":" + BAUDRATE_115200) + ", er: " + err.name());
                }
            } else {
                err = mReader.InitReader_Notype(devPath, 1);
                Log.d(TAG, "Init reader: " + devPath + ", er: " + err.name());
            }
            if (err == Reader.READER_ERR.MT_OK_ERR) {
                Log.d(TAG, "Init reader success.");
                // After the port opens, hardware details are read to cache the module model. The
                // result overwrites err, so a port that opens but cannot report details still
                // makes connect fail.
                Reader.HardwareDetails hardwareDetails = mReader.new HardwareDetails();
                err = mReader.GetHardwareDetails(hardwareDetails);
                if (err == Reader.READER_ERR.MT_OK_ERR) {
                    Log.d(TAG, "Read device type success.");
                    mUHFDeviceModel = hardwareDetails.module.toString();
                    Log.d(TAG, "Module_Type : " + mUHFDeviceModel);
                    Log.d(TAG, "MaindBoard_Type : " + hardwareDetails.board.toString());
                    Log.d(TAG, "Reader_Type : " + hardwareDetails.logictype.toString());
                }
            }
            Log.d(TAG, "Init reader state : " + err + "," + (err == Reader.READER_ERR.MT_OK_ERR));
            return UHFReader.READER_STATE.valueOf(err.value());
        } catch (Exception e) {
            Log.w(TAG, "Init reader faild.", e);
            return UHFReader.READER_STATE.CMD_FAILED_ERR;
        }
    }

    //开机操作
    private UHFReader.READER_STATE doPowerOn(String devPath) {
        // Starts from CMD_FAILED_ERR, so a PowerUp that returns false skips initReader and the
        // method reports failure.
        UHFReader.READER_STATE state = UHFReader.READER_STATE.CMD_FAILED_ERR;
        // The first driver call's result is ignored. On the PDA family that UHFConstants
        // recognises, the driver is driven again and a false result aborts with
        // HARDWARE_ALERT_ERR_BY_UNKNOWN_ERR.
        powerDriver(true);

        if (UHFConstants.isNewlandPDA()) {// 再走一次电源驱动并检查结果
              if(!powerDriver(true)){
                return UHFReader.READER_STATE.HARDWARE_ALERT_ERR_BY_UNKNOWN_ERR;
             }
        }

        if (mRfidPower.PowerUp()) {
            state = UHFReader.READER_STATE.OK_ERR;
        }

        if (state == UHFReader.READER_STATE.OK_ERR) { // 上电成功
            state = initReader(devPath);
        }
        // On that PDA family a failed init closes the port, powers the module down and cuts the
        // driver again, so a failed connect leaves the supply off. On other devices the power
        // state is left as it was.
        if (state != UHFReader.READER_STATE.OK_ERR) {
            if (UHFConstants.isNewlandPDA()) {
                if (mReader != null) {
                    mReader.CloseReader();
                }
                boolean powerDown = mRfidPower.PowerDown();
                Log.d(TAG, "Init reader failed,close reader port,blen: " + powerDown);
                powerDriver(false);
            }
        }
        return state;
    }

    //power down
    private UHFReader.READER_STATE doPowerOff() {
        // Order: the supply is cut on the PDA family, then any inventory is stopped, then the port
        // is closed and RfidPower powered down under the adapter lock, which is shared with
        // startTagInventory and the firmware update in setParam. The result depends only on
        // PowerDown's boolean.
        if (UHFConstants.isNewlandPDA()) {// 走一次电源驱动
            powerDriver(false);
        }
        doStopReading();
        synchronized (this) {
            if (mReader != null) {
                mReader.CloseReader();
            }
            boolean b = mRfidPower.PowerDown();
            try {
                Log.d(TAG, "UHF disconnect complete,state : " + b);
                UHFReader.READER_STATE state = b ? UHFReader.READER_STATE.OK_ERR : UHFReader.READER_STATE.CMD_FAILED_ERR;
                Log.d(TAG, "UHF pown off , state : " + state.toString());
                return state;
            } catch (Exception e) {
                Log.d(TAG, "Do disconnect failed.", e);
            }
        }

        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    //初始化参数，返回参数设置状态
    private UHFReader.READER_STATE doInitReaderParams() {
        Log.d(TAG, "Do init reader params...");
        try {
            int[] searchWorkMode = {0};
            mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_SEARCH_MODE, searchWorkMode);
            mSettingsService.effectParams(this);
            return UHFReader.READER_STATE.OK_ERR;
        } catch (Exception e) {
            Log.d(TAG, "Init uhf reader params failed.", e);
            return UHFReader.READER_STATE.CMD_FAILED_ERR;
        }
    }

    /**
     * Synchronized with doPowerOff and with the firmware branch of setParam. Returns
     * INVALID_READER_HANDLE when not connected. A second call while reading returns OK_ERR without
     * touching the reader. Otherwise it clears the stop flag and both retry counters before
     * dispatching to the mode-specific start.
     */
    @Override
    public UHFReader.READER_STATE startTagInventory() {
        synchronized (this) {
            if (!mConnected) {// 未连接
                Log.w(TAG, "Reader is disconnect,can't start inventory.");
                return UHFReader.READER_STATE.INVALID_READER_HANDLE;
            }
            if (mReadingState == ReadingState.READING) {// 盘点中,不必重复调用
                return UHFReader.READER_STATE.OK_ERR;
            }

            Log.d(TAG, "----startTagInventory----");
            mForceStoped = false;
            mTryInventoryFailCount = 0;
            mTryPowOnOffCount = 0;
            return doTagInventory();
        }
    }

    /**
     * Smart mode takes precedence over quick mode, and normal mode is the fallback. In normal mode
     * this only posts the first loop message and returns OK_ERR, so reader errors show up later in
     * the loop and its retry path, not in the returned state.
     */
    private UHFReader.READER_STATE doTagInventory() {
        UHFReader.READER_STATE state = UHFReader.READER_STATE.OK_ERR;
        boolean isSmartMode = mSettingsService.isSmartMode();// 智能模式
        boolean isQuickMode = mSettingsService.isQuickMode();// 快速模式

        if (isSmartMode) {// 启动智能模式读写器
            return doInventoryBySmartMode();
        } else if (isQuickMode) {
            return doInventoryByQuickMode();
        } else {
            mOperHandler.sendEmptyMessage(OperateHandler.MSG_START_READING_BY_NORMAL);
            return state;
        }
    }

    /**
     * 启动快速模式盘存，之后轮询读取标签
     */
    private UHFReader.READER_STATE doInventoryByQuickMode() {
        UHFReader.READER_STATE state = UHFReader.READER_STATE.OK_ERR;
        int[] ants = {1};
        if (mSettingsService.isQuickMode()) {
            int option = getInventoryOption();
            Reader.READER_ERR er = mReader.AsyncStartReading(ants, ants.length, option);
            Log.d(TAG, "Inventory by QuickMode start, er: " + er.toString() + ",option: " + option);
            if (er != Reader.READER_ERR.MT_OK_ERR) {
                return UHFReader.READER_STATE.valueOf(er.value());
            }
            mOperHandler.sendEmptyMessage(OperateHandler.MSG_START_READING_BY_QUICK_MODE);
        }
        return state;
    }

    /**
     * 启动智能模式盘存，标签通过读标签接口回调
     */
    private UHFReader.READER_STATE doInventoryBySmartMode() {
        if (mSettingsService.isSmartMode()) {// 智能模式
            if (!mHasListenerRegisted) {
                mReader.addReadListener(RL);// 设置智能模式读标签接口
                mReader.addReadExceptionListener(REL);
                mHasListenerRegisted = true;
            }
            int smartModeType = (int) mSettingsService.getAllSettings().get("INV_SMART_MODE");
            // Each if compares the setting against one ordinal. A value matching none keeps
            // IT_MODE_CT. For example, a setting equal to IT_MODE_S2.ordinal() selects IT_MODE_S2.
            Reader.IT_MODE itMode = Reader.IT_MODE.IT_MODE_CT;
            if (smartModeType == Reader.IT_MODE.IT_MODE_CT.ordinal()) {
                itMode = Reader.IT_MODE.IT_MODE_CT;
            }
            if (smartModeType == Reader.IT_MODE.IT_MODE_S2.ordinal()) {
                itMode = Reader.IT_MODE.IT_MODE_S2;
            }
            if (smartModeType == Reader.IT_MODE.IT_MODE_E7.ordinal()) {
                itMode = Reader.IT_MODE.IT_MODE_E7;
            }
            if (smartModeType == Reader.IT_MODE.IT_MODE_E7v2.ordinal()) {
                itMode = Reader.IT_MODE.IT_MODE_E7v2;
            }
            if (smartModeType == Reader.IT_MODE.IT_MODE_E7CT.ordinal()) {
                itMode = Reader.IT_MODE.IT_MODE_E7CT;
            }
            int[] ants = {1};
            int option = getInventoryOption();
            Log.d(TAG, "Start doInventoryBySmartMode...");
            Reader.READER_ERR er = mReader.AsyncStartReading_IT(itMode, ants, ants.length, option);
            Log.d(TAG, "Do start inventory,AsyncStartReading_IT,smart_mode: " + itMode + ", option: " + option + ", err: " + er.toString());
            if (er != Reader.READER_ERR.MT_OK_ERR) {
                // On failure the library's detailed error text is fetched only for the log. The
                // returned state still comes from the start call's error code.
                ErrInfo errInfo = new ErrInfo();
                mReader.GetLastDetailError(errInfo);
                Log.w(TAG, "Inventory by smart mode failed: " + errInfo.errstr);
            } else {
                mReadingState = ReadingState.READING;
            }
            if (mStartReadTime == 0) {
                mStartReadTime = System.currentTimeMillis();
            }
            return UHFReader.READER_STATE.valueOf(er.value());
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * 获取盘存标签参数option值
     * 低字节为盘点百分比(mInvPercent)
     * 高字节为标志位：0x02 带信号强度，0x08 带频率，0x40 带协议，0x80 带内嵌数据
     * SLR1200模块额外置0x10
     */
    private int getInventoryOption() {
        Map<String, Object> settingMap = mSettingsService.getAllSettings();
        // Absent settings count as 0, meaning off. Any nonzero stored value turns the field on.
        int intRssi = settingMap.containsKey("INV_FIELD_RSSI") ? (int) settingMap.get("INV_FIELD_RSSI") : 0;
        int intFreq = settingMap.containsKey("INV_FIELD_FREQUENCE") ? (int) settingMap.get("INV_FIELD_FREQUENCE") : 0;
        int intProtoal = settingMap.containsKey("INV_FIELD_PROTOCAL") ? (int) settingMap.get("INV_FIELD_PROTOCAL") : 0;
        boolean isEmbedEnable = isEmbedEnable();// 是否使能类层数据

        boolean brssi = false;
        boolean bfrequnce = false;
        boolean bprotocal = false;
        if (intRssi != 0) {// 读信号强度
            brssi = true;
        }
        if (intFreq != 0) {// 读频率
            bfrequnce = true;
        }
        if (intProtoal != 0) {// 读协议
            bprotocal = true;
        }
        int flags = 0;
        if (brssi) {
            flags = flags | 0x02;
        }
        if (bfrequnce) {
            flags = flags | 0x08;
        }
        if (bprotocal) {
            flags = flags | 0x40;
        }
        if (isEmbedEnable) {
            flags = flags | 0x0080;
        }
        Log.d(TAG, "readcount:" + false + ", brssi:" + brssi + ", readant:" + false + ", bfrequnce:" + bfrequnce + ", bprotocal:" + bprotocal + ", embedDataOn:" + isEmbedEnable);
        int value = mInvPercent;
        flags = value | (flags << 8) & 0xffff;
        Log.d(TAG, "--Inventory percent: " + mInvPercent);
        // For the one module model UHFConstants flags here, bit 0x10 is set in the combined value.
        // That bit lies in the low byte, alongside the percentage.
        if (UHFConstants.isSLR1200(mUHFDeviceModel)) {
            flags = flags | 0x0010;
        }
        return flags;
    }

    /**
     * Returns true only when the TAG_EMBEDEDDATA setting is JSON with "bytecnt" greater than 0.
     * Missing or unparsable settings are caught and count as disabled. The other fields are parsed
     * but do not affect the result.
     */
    private boolean isEmbedEnable() {
        try {
            String embedDataJson = (String) mSettingsService.getAllSettings().get("TAG_EMBEDEDDATA");
            JSONObject obj = new JSONObject(embedDataJson);
            int mEmbedBank = obj.optInt("bank");
            String mEmbedPwd = obj.optString("accesspwd");
            int mEmbedByteCnt = obj.optInt("bytecnt");
            int mEmbedStartAddr = obj.optInt("startaddr");
            if (mEmbedByteCnt > 0) return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 启动普通读取标签流程
     */
    private void doStartReadingByNormalMode() {
        if (mForceStoped) {
            Log.d(TAG, "Reading is stoped.");
            mReadingState = ReadingState.IDLE;
            return;
        }
        try {
            if (mStartReadTime == 0) {
                mStartReadTime = System.currentTimeMillis();
            }
            int[] tagcnt = {0};
            int[] ants = new int[1];
            ants[0] = 1;
            long readVolTime = mSettingsService.getLongParamValue("INV_TIME_OUT", "PARAM_INV_TIME_OUT", 50);
            Reader.READER_ERR er = mReader.TagInventory_Raw(ants, 1, (short) (readVolTime), tagcnt);
            // READING is set after every inventory call, including failing ones, so isInInventory
            // stays true while retries run.
            mReadingState = ReadingState.READING;
            if (er != Reader.READER_ERR.MT_OK_ERR) {
                Log.w(TAG, "Reading error : er = " + er.name());
                retryInventory();
                return;
            }

            if (tagcnt[0] > 0) {
                // Slots stay null if GetNextTag fails part-way and the loop breaks. sendResult
                // skips null entries, so a partial batch is still delivered.
                Reader.TAGINFO[] taginfos = new Reader.TAGINFO[tagcnt[0]];
                for (int i = 0; i < tagcnt[0]; i++) {
                    Reader.TAGINFO tfs = mReader.new TAGINFO();
                    // For this one RfidPower device type, each tag fetch waits 10 ms first.
                    if (mRfidPower.GetType() == RfidPower.PDATYPE.SCAN_ALPS_ANDROID_CUIUS2) {// 该机型读取前需延时
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    er = mReader.GetNextTag(tfs);

                    if (er != Reader.READER_ERR.MT_OK_ERR) {
                        Log.w(TAG, "--GetNextTag failed, er: " + er.name());
                        break;
                    }

                    String uiiVal = null;
                    if (tfs.EpcId != null) {
                        uiiVal = Reader.bytes_Hexstr(tfs.EpcId);
                    }
                    int size = uiiVal.length();
                    // Hex EPC strings shorter than 24 characters are right-padded with spaces. For
                    // example, an 8-byte EPC gives 16 hex characters plus 8 spaces.
                    if (size < 24) {
                        uiiVal = String.format("%-24s", uiiVal);
                    }

                    if (er == Reader.READER_ERR.MT_OK_ERR) {
                        taginfos[i] = tfs;
                    }
                }
                promptAndSendResult(taginfos);

                // With the OEM check on, the loop ends here after a non-empty batch, without
                // reposting, and a stop is queued.
                if (isOEMGuangZhouFuLe()) {// 盘点到一次标签就停止
                    stopTagInventory();
                    return;
                }
            }
        } catch (Exception e) {
            // Exceptions during a pass are only logged. Control still falls through to the repost,
            // so the loop continues after the interval.
            Log.w(TAG, "Start reading failed.", e);
        }
        long sleepInv = mSettingsService.getLongParamValue("INV_INTERVAL", "PARAM_INV_INTERVAL_TIME", 50);
        mOperHandler.sendEmptyMessageDelayed(OperateHandler.MSG_START_READING_BY_NORMAL, sleepInv);
    }

    /**
     * 快速模式盘存标签
     */
    private void doStartReadingByQuickMode() {
        if (mForceStoped) {
            Log.d(TAG, "Reading is stoped.");
            mReadingState = ReadingState.IDLE;
            return;
        }
        try {
            if (mStartReadTime == 0) {
                mStartReadTime = System.currentTimeMillis();
            }
            int[] tagcnt = {0};
            mSettingsService.getLongParamValue("INV_TIME_OUT", "PARAM_INV_TIME_OUT", 50);
            Log.d(TAG, "doStartReadingByQuickMode...");
            // The tag count is read into a one-element array. A count of 0 skips straight to the
            // repost, which is the idle path while no tags are in range.
            Reader.READER_ERR er = mReader.AsyncGetTagCount(tagcnt);
            mReadingState = ReadingState.READING;
            if (er != Reader.READER_ERR.MT_OK_ERR) {
                Log.w(TAG, "Reading error : er = " + er.name());
                retryInventory();
                return;
            }

            if (tagcnt[0] > 0) {
                Reader.TAGINFO[] taginfos = new Reader.TAGINFO[tagcnt[0]];
                for (int i = 0; i < tagcnt[0]; i++) {
                    Reader.TAGINFO tfs = mReader.new TAGINFO();
                    er = mReader.AsyncGetNextTag(tfs);

                    if (er != Reader.READER_ERR.MT_OK_ERR) {
                        Log.w(TAG, "--AsyncGetNextTag failed, er: " + er.name());
                        break;
                    }
                    String uiiVal = null;
                    if (tfs.EpcId != null) {
                        uiiVal = Reader.bytes_Hexstr(tfs.EpcId);
                    }
                    int size = uiiVal.length();
                    if (size < 24) {
                        uiiVal = String.format("%-24s", uiiVal);
                    }

                    if (er == Reader.READER_ERR.MT_OK_ERR) {
                        taginfos[i] = tfs;
                    }
                }

                promptAndSendResult(taginfos);

                if (isOEMGuangZhouFuLe()) {// 盘点到一次标签就停止
                    stopTagInventory();
                    return;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Start reading failed.", e);
        }
        long sleepInv = mSettingsService.getLongParamValue("INV_INTERVAL", "PARAM_INV_INTERVAL_TIME", 50);
        mOperHandler.sendEmptyMessageDelayed(OperateHandler.MSG_START_READING_BY_QUICK_MODE, sleepInv);
    }

    /**
     * Escalates reader errors in three stages. The first six failures (counts 0 to 5) each queue a
     * stop, wait 50 ms and start again. The seventh sees a count above 5 and power-cycles the
     * module through disconnect, a 500 ms pause and connect, then resets the failure count. Once
     * four power cycles have occurred, the next escalation stops inventory and resets the cycle
     * count.
     */
    private void retryInventory() {
        try {
            if (mTryInventoryFailCount > 5) {
                Log.w(TAG, "-- mTryInventoryFailCount > MAX_INV_FAIL_COUNT : 5");
                if (mTryPowOnOffCount > 3) {// 重试超过3次，则 Stop盘点命令
                    Log.w(TAG, "-- mTryPowOnOffCount > MAX_POWER_ON_OFF_COUNT : 3, will stop inventory.");
                    stopTagInventory();
                    mTryPowOnOffCount = 0;
                    return;
                } else {

                    Log.w(TAG, "Inventory error, try Power off / on switch.");
                    // The path is copied before disconnect, because a successful disconnect clears
                    // mDevPath to "".
                    String devPath = mDevPath;
                    disconnect();
                    Thread.sleep(500);
                    connect(devPath);
                }
                mTryPowOnOffCount++;
                mTryInventoryFailCount = 0;
            } else {
                Log.w(TAG, "Inventory error, try restart inventory.");
                mTryInventoryFailCount++;
                // The stop runs on the stop thread, so the 50 ms sleep gives it time to run. The
                // stop flag is cleared afterwards, because doStopReading sets it and the new loop
                // would otherwise exit on its first pass.
                mStopInventoryHandler.sendEmptyMessage(StopInventoryHandler.MSG_STOP_INVENTORY);// 先停止盘存
                Thread.sleep(50);
                mForceStoped = false;
                doTagInventory();// 重新盘点
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asynchronous: it only queues doStopReading on the stop thread and returns OK_ERR at once. It
     * also resets mInvPercent, so the next start's option word has a zero percentage unless the
     * value is set again.
     */
    @Override
    public UHFReader.READER_STATE stopTagInventory() {
        mStopInventoryHandler.sendEmptyMessage(StopInventoryHandler.MSG_STOP_INVENTORY);
        mInvPercent = 0;
        return UHFReader.READER_STATE.OK_ERR;
    }

    /**
     * 停止读取标签接口,adapter停止几种模式读取操作
     */
    private void doStopReading() {
        Log.d(TAG, "Enter doStopReading...");
        mStartReadTime = 0;
        // The flag is set before queued messages are removed, so a pass already running on the
        // reading thread sees it at its next check and does not repost.
        mForceStoped = true;
        Reader.READER_ERR err = null;

        mOperHandler.removeMessages(OperateHandler.MSG_START_READING_BY_NORMAL);
        mOperHandler.removeMessages(OperateHandler.MSG_START_READING_BY_QUICK_MODE);

        if (mSettingsService.isSmartMode()) {// 停止智能模式
            // Smart mode also removes the read listener and resets the library's smart-mode state,
            // clearing the registration flag so the next smart start adds RL again.
            err = mReader.AsyncStopReading_IT();
            mReader.removeReadListener(RL);// 移除智能模式读标签接口
            mReader.Reset_IT();
            mHasListenerRegisted = false;
        } else if (mSettingsService.isQuickMode()) {
            Log.d(TAG, "stop---");
            err = mReader.AsyncStopReading();
        } else {
            err = mReader.StopReading();
        }
        mReadingState = ReadingState.IDLE;
        Log.d(TAG, "Do stop reading complete,state : " + err + "," + (err == Reader.READER_ERR.MT_OK_ERR));
    }

    /**
     * Disconnects if connected, clears saved settings through the settings service, waits 500 ms
     * and reconnects to the remembered path. It returns true only when the reader was connected
     * and the disconnect, clear and reconnect all succeed. Exceptions return false.
     */
    private boolean doResetDefaultSettings() {
        UHFReader.READER_STATE state;
        try {
            String devPath = mDevPath;
            boolean connected = mConnected;
            if (connected) {
                state = disconnect();
            } else {
                state = UHFReader.READER_STATE.OK_ERR;
            }
            if (state == UHFReader.READER_STATE.OK_ERR) {
                if (mSettingsService.clearSavedUHFSettings() && connected) {
                    Thread.sleep(500);
                    state = connect(devPath);
                    Log.d(TAG, "Reconnect on restore default, state: " + state.name());
                } else {
                    state = UHFReader.READER_STATE.CMD_FAILED_ERR;
                }
            }
            Log.d(TAG, "Reset default settings complete, state: " + state.name());
        } catch (Exception e) {
            Log.w(TAG, "Do reset default settings failed.", e);
            return false;
        }
        return state == UHFReader.READER_STATE.OK_ERR;
    }

    /**
     * Converts library tag records into TagInfo and hands them to mResultSender with the session
     * start time. Null or empty input sends nothing. Null entries and entries that fail to convert
     * stay null in the output array at the same index.
     */
    private void sendResult(Reader.TAGINFO[] tags) {
        if (tags == null || tags.length == 0) {
            return;
        }
        Reader.TAGINFO[] copyTags = Arrays.copyOf(tags, tags.length);
        TagInfo[] tagInfos = new TagInfo[copyTags.length];
        for (int i = 0; i < copyTags.length; i++) {
            Reader.TAGINFO tfs = copyTags[i];
            if (tfs == null) {
                continue;
            }
            try {
                // A missing protocol is replaced with NONE before the numeric value is mapped onto
                // TagInfo's protocol enum. Records with an unknown protocol value would otherwise
                // fail and be left null.
                tfs.protocol = (tfs.protocol == null ? Reader.SL_TagProtocol.SL_TAG_PROTOCOL_NONE : tfs.protocol);
                TagInfo.SL_TagProtocol protocol = TagInfo.SL_TagProtocol.valueOf(tfs.protocol.value());
                tagInfos[i] = new TagInfo(tfs.AntennaID, tfs.Frequency, tfs.TimeStamp, tfs.EmbededDatalen,
                        tfs.EmbededData, tfs.Res, tfs.Epclen, tfs.PC, tfs.CRC, tfs.EpcId, tfs.Phase,
                        protocol, tfs.ReadCnt, tfs.RSSI);
            } catch (Exception e) {
                Log.w(TAG, "Parse taginfo failed.", e);
            }
        }
        Bundle extras = new Bundle();
        extras.putLong("extra_start_reading_time", mStartReadTime);
        mResultSender.sendResult(tagInfos, extras);
    }

    /**
     * Scales playback to the ring stream's current level. For example, ring volume 5 of a maximum
     * 7 plays at about 0.714 on both channels. It plays sound id 1, the beep loaded in ready().
     */
    private void performPrompt() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        float volume = audioManager.getStreamVolume(AudioManager.STREAM_RING) / maxVolume;
        soundPool.play(1, volume, volume, 0, 0, 1.0f);
    }

    /**
     * Drops null or empty batches. No sound is played on this path, only sendResult.
     */
    private void promptAndSendResult(Reader.TAGINFO[] tagInfos) {
        if (tagInfos != null && tagInfos.length > 0) {
            sendResult(tagInfos);
        }
    }

    /**
     * If the flag is already true it returns without touching the reader. Otherwise it probes the
     * reader with GetHardwareDetails and sets the flag from the result. A successful probe marks
     * the adapter connected even though mDevPath was not set by connect.
     */
    @Override
    public boolean isConnected() {
        if (mConnected) return true;
        Log.d(TAG, "Enter isConnected()");
        try {
            Reader.HardwareDetails hardwareDetails = mReader.new HardwareDetails();
            Reader.READER_ERR er = mReader.GetHardwareDetails(hardwareDetails);
            if (er == Reader.READER_ERR.MT_OK_ERR) {
                String model = hardwareDetails.module.toString();
                mConnected = true;
                Log.d(TAG, "Get Reader model : " + model);
            } else {
                mConnected = false;
            }
        } catch (Exception e) {
            Log.w(TAG, "Check connection state failed.", e);
        }

        return mConnected;
    }

    @Override
    public boolean isInInventory() {
        // True only when connected and a loop or smart start has set READING. A stop makes it
        // false as soon as doStopReading runs on the stop thread, not when stopTagInventory
        // returns.
        return mConnected && mReadingState == ReadingState.READING;
    }

    /**
     * size is in 16-bit words, so the buffer is size * 2 bytes. For example, size 6 reads 12 bytes
     * starting at word offset from the given bank on antenna 1, with a 1000 ms timeout. Returns
     * null when disconnected or when the reader reports any error.
     */
    @Override
    public byte[] GetTagData(int bank, int offset, int size,
                             String accessPwd) {
        if (!mConnected) {
            Log.w(TAG, "GetTagData failed, reader is not connect.");
            return null;
        }
        int timeout = 1000;
        byte[] readDatas = new byte[size * 2];// 长度，1 word = 2 bytes
        byte[] hexAccesspasswd = null;
        hexAccesspasswd = UHFReader.Str2Hex(accessPwd);
        Reader.READER_ERR er = mReader.GetTagData(1, (char) bank, offset, size, readDatas, hexAccesspasswd, (short) timeout);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            return readDatas;
        }
        return null;
    }

    /**
     * Converts the app's lock-object and lock-type bitmasks into the library's values and sends
     * one LockTag on antenna 1 with a 1000 ms timeout. LOCK is checked before UNLOCK, then
     * PERM_LOCK, so only the first matching type is applied.
     */
    @Override
    public UHFReader.READER_STATE LockTag(int lockObject,
                                          int lockType, String accessPwd) {
        // Clears the Binder caller identity so the reader call runs under this process's identity.
        // The identity is restored after the LockTag call.
        long chk = Binder.clearCallingIdentity();
        if (!mConnected) {
            Log.w(TAG, "LockTag failed, reader is not connect.");
            return UHFReader.READER_STATE.INVALID_READER_HANDLE;
        }
        int timeout = 1000;
        byte[] hexAccesspasswd;
        int readerLockObject;
        // Each app object bit maps to the matching library object bit. For example, BANK1 plus
        // BANK3 in lockObject gives the library BANK1 | BANK3.
        if ((UHFReader.Lock_Obj.LOCK_OBJECT_ACCESS_PASSWD.value() & lockObject) > 0) {
            readerLockObject = Reader.Lock_Obj.LOCK_OBJECT_ACCESS_PASSWD.value();
        } else {
            readerLockObject = 0;
        }
        if ((UHFReader.Lock_Obj.LOCK_OBJECT_KILL_PASSWORD.value() & lockObject) > 0) {
            readerLockObject |= Reader.Lock_Obj.LOCK_OBJECT_KILL_PASSWORD.value();
        }
        if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK1.value() & lockObject) > 0) {
            readerLockObject |= Reader.Lock_Obj.LOCK_OBJECT_BANK1.value();
        }
        if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK2.value() & lockObject) > 0) {
            readerLockObject |= Reader.Lock_Obj.LOCK_OBJECT_BANK2.value();
        }
        if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK3.value() & lockObject) > 0) {
            readerLockObject |= Reader.Lock_Obj.LOCK_OBJECT_BANK3.value();
        }
        int readerLockType = 0;
        // The type word pairs each selected object with its action bit. With BANK1 and BANK3
        // selected and LOCK requested, it becomes BANK1_LOCK | BANK3_LOCK. An empty object mask
        // leaves it 0.
        if ((UHFReader.Lock_Type.LOCK.value() & lockType) > 0) {
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_ACCESS_PASSWD.value() & lockObject) > 0) {
                readerLockType = Reader.Lock_Type.ACCESS_PASSWD_LOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_KILL_PASSWORD.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.KILL_PASSWORD_LOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK1.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.BANK1_LOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK2.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.BANK2_LOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK3.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.BANK3_LOCK.value();
            }
        } else if ((UHFReader.Lock_Type.UNLOCK.value() & lockType) > 0) {
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_ACCESS_PASSWD.value() & lockObject) > 0) {
                readerLockType = Reader.Lock_Type.ACCESS_PASSWD_UNLOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_KILL_PASSWORD.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.KILL_PASSWORD_UNLOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK1.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.BANK1_UNLOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK2.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.BANK2_UNLOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK3.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.BANK3_UNLOCK.value();
            }
        } else if ((lockType & UHFReader.Lock_Type.PERM_LOCK.value()) > 0) {
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_ACCESS_PASSWD.value() & lockObject) > 0) {
                readerLockType = Reader.Lock_Type.ACCESS_PASSWD_PERM_LOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_KILL_PASSWORD.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.KILL_PASSWORD_PERM_LOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK1.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.BANK1_PERM_LOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK2.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.BANK2_PERM_LOCK.value();
            }
            if ((UHFReader.Lock_Obj.LOCK_OBJECT_BANK3.value() & lockObject) > 0) {
                readerLockType |= Reader.Lock_Type.BANK3_PERM_LOCK.value();
            }
        }
        // When the password string converts to null, a new 4-byte array is passed instead, so the
        // library always receives a 4-byte password argument.
        hexAccesspasswd = UHFReader.Str2Hex(accessPwd);
        if (hexAccesspasswd == null) {
            hexAccesspasswd = new byte[4];
        }
        Reader.READER_ERR er = mReader.LockTag(1, (byte) readerLockObject, (short) readerLockType, hexAccesspasswd, (short) timeout);
        Binder.restoreCallingIdentity(chk);
        return UHFReader.READER_STATE.valueOf(er.value());
    }

    /**
     * Kills the tag seen on antenna 1 with the given password and a 1000 ms timeout. The Binder
     * identity is cleared around the call as in LockTag, and a null password conversion is
     * replaced by a new 4-byte array.
     */
    @Override
    public UHFReader.READER_STATE destroyTag(String accessPwd) {
        long chk = Binder.clearCallingIdentity();

        if (!mConnected) {
            Log.w(TAG, "destroyTag failed, reader is not connect.");
            return UHFReader.READER_STATE.INVALID_READER_HANDLE;
        }
        int timeout = 1000;
        byte[] hexAccesspasswd;
        hexAccesspasswd = UHFReader.Str2Hex(accessPwd);
        if (hexAccesspasswd == null) {
            hexAccesspasswd = new byte[4];
        }
        Reader.READER_ERR er = mReader.KillTag(1, hexAccesspasswd, (short) timeout);
        Binder.restoreCallingIdentity(chk);
        return UHFReader.READER_STATE.valueOf(er.value());
    }

    /**
     * Returns the settings service's map directly, or null if reading it throws.
     */
    @Override
    public Map<String, Object> getAllParams() {
        try {
            return mSettingsService.getAllSettings();
        } catch (Exception e) {
            Log.w(TAG, "Get all params  failed." ,e);
        }
        return null;
    }

    /**
     * Requires a connected reader, a non-empty path and an existing firmware file. It then closes
     * the reader, powers the module up, opens the port itself, and runs the library's serial
     * update on a worker thread. The calling thread polls progress every 500 ms and broadcasts the
     * "ROM_UPDATE" action with the percentage, and a final "ok" or "fail" state.
     */
    @Override
    public UHFReader.READER_STATE doUpdateFirmware(final String romFilePath) {
        if (mDevPath == null || !mConnected) {
            return UHFReader.READER_STATE.UNKNOWN_READER_TYPE;
        }
        if (TextUtils.isEmpty(mDevPath)) {
            return UHFReader.READER_STATE.UNKNOWN_READER_TYPE;
        }
        Log.d(TAG, "doUpdateFirmware: " + romFilePath);
        if (!new File(romFilePath).exists()) {
            Log.d(TAG, "doUpdateFirmware file not exists: " + romFilePath);
            return UHFReader.READER_STATE.INVALID_PARA;
        }
        Intent intent = new Intent("com.elmeno.intent.action.ROM_UPDATE");
        Reader.READER_ERR er = Reader.READER_ERR.MT_OK_ERR;
        String devPath = mDevPath;
        String commInfo = "";
        linuxcomm comm = null;
        try {
            // Unless the RfidPower type is NONE, the port comes from RfidPower rather than the
            // connect path. A ":baud" suffix is split off below; without one, 115200 is used.
            if (mRfidPower.GetType() != RfidPower.PDATYPE.NONE) {
                devPath = mRfidPower.GetDevPath();
            }
            if (mReader != null && mConnected) {
                mReader.CloseReader();
            }
            mRfidPower.PowerUp();
            comm = new linuxcomm();
            int baudrate;
            if (devPath.contains(":")) {
                String[] parts = devPath.split(":");
                devPath = parts[0].trim();
                baudrate = Integer.parseInt(parts[1]);
            } else {
                baudrate = 115200;
            }
            commInfo = "(" + devPath + " " + String.valueOf(baudrate) + ")";
            // OpenComm returning nonzero ends the update with IO_ERR. This return happens inside
            // the try, so the finally block still closes any streams already assigned.
            int openRet = comm.OpenComm(devPath, baudrate);
            if (openRet != 0) {
                Log.w(TAG, "Open serial dev: " + devPath + ", failed: " + openRet + ", baudrate: " + baudrate);
                return UHFReader.READER_STATE.IO_ERR;
            }
            comm.InitStream();
            // The library's update routine reads and writes through these static stream fields, so
            // they must be set before the worker thread starts and are closed in the finally
            // block.
            R2000Command.is = comm.getInputStream();
            R2000Command.os = comm.getOutputStream();
            // One-element arrays act as shared holders: the worker writes progress and the error
            // code, and the polling loop below reads them.
            final float[] progress = new float[1];
            final Reader.READER_ERR[] subErr = {Reader.READER_ERR.MT_OK_ERR};
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        R2000Command.Updatebyserial(romFilePath, progress);
                    } catch (Exception e) {
                        Log.w(TAG, "R2000Command.Updatebyserial failed.", e);
                        subErr[0] = Reader.READER_ERR.MT_OTHER_ERR;
                    }
                }
            }).start();
            // The loop ends when the worker reports an error or progress reaches 1.0. For example,
            // progress 0.37 broadcasts percent 37 with state "processing". A progress of 0 sends
            // no broadcast.
            while (true) {
                er = subErr[0];
                if (er != Reader.READER_ERR.MT_OK_ERR) {
                    break;
                }
                float current = progress[0];
                int percent = (int) (current * 100);
                Log.d(TAG, "Upgrade progress: " + percent);
                if (percent > 0) {
                    intent.putExtra("progress", percent);
                    intent.putExtra("state", "processing");
                    mContext.sendBroadcast(intent);
                }
                if (current >= 1.0f) {
                    break;
                }
                Thread.sleep(500);
            }
        } catch (Exception e) {
            er = Reader.READER_ERR.MT_OTHER_ERR;
            Log.w(TAG, "Update firmware failed,info: " + commInfo, e);
        } finally {
            try {
                if (R2000Command.is != null) {
                    R2000Command.is.close();
                }
                if (R2000Command.os != null) {
                    R2000Command.os.close();
                }
                if (comm != null) {
                    comm.CloseStream();
                }
            } catch (Exception e) {
            }
        }
        // The final broadcast carries only "state": "fail" after an error or exception, "ok"
        // otherwise. The method returns OK_ERR or IO_ERR to match.
        if (er != Reader.READER_ERR.MT_OK_ERR) {
            intent.putExtra("state", "fail");
            mContext.sendBroadcast(intent);
            Log.w(TAG, "Update firmware failed, err: " + er.toString() + ", msg: " + commInfo);
        } else {
            Log.w(TAG, "Update firmware success. err: " + er.toString());
            intent.putExtra("state", "ok");
            mContext.sendBroadcast(intent);
        }
        return er == Reader.READER_ERR.MT_OK_ERR ? UHFReader.READER_STATE.OK_ERR : UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Disconnects if still connected, which stops inventory and powers down, then quits the
     * reading thread's looper and drops the state-change listener.
     */
    @Override
    public void destroy() {
        if (mConnected) {
            disconnect();
        }
        if (mReadingHandlerThread != null) {
            mReadingHandlerThread.quit();
        }
        mOnUHFDeviceStateChangeListener = null;
    }

    @Override
    public void setBatteryTemperature(int temperature) {
        super.setBatteryTemperature(temperature);
    }

    /**
     * Writes WriteData.length bytes to bank WriteBank starting at WriteSa on antenna 1 with a 1000
     * ms timeout. A null password conversion becomes a new 4-byte array. The log shows the data in
     * hex but masks any non-empty password as asterisks.
     */
    @Override
    public UHFReader.READER_STATE writeTagData(int WriteBank,
                                               int WriteSa, byte[] WriteData, String accessPwd) {
        if (!mConnected) {
            Log.w(TAG, "writeTagData failed, reader is not connect.");
            return UHFReader.READER_STATE.INVALID_READER_HANDLE;
        }

        Reader.READER_ERR er;
        byte[] hexAccesspasswd;
        int timeout = 1000;
        int DataByteLen = WriteData.length;
        hexAccesspasswd = UHFReader.Str2Hex(accessPwd);
        if (hexAccesspasswd == null) {
            hexAccesspasswd = new byte[4];
        }

        er = mReader.WriteTagData(1, (char) WriteBank, WriteSa, WriteData, DataByteLen, hexAccesspasswd, (short) timeout);
        Log.d(TAG, "writeTagData bank:= " + WriteBank);
        Log.d(TAG, "writeTagData address:= " + WriteSa);
        Log.d(TAG, "writeTagData data:= " + HexUtil.bytesToHexString(WriteData));
        Log.d(TAG, "writeTagData hexAccesspasswd:= " + (TextUtils.isEmpty(accessPwd) ? "" : "********"));
        Log.d(TAG, "writeTagData er:= " + er.name());
        return UHFReader.READER_STATE.valueOf(er.value());
    }

    /**
     * Writes a new EPC to the tag on antenna 1 using the whole WriteData array, with a 1000 ms
     * timeout, and maps the library result by numeric value.
     */
    @Override
    public UHFReader.READER_STATE writeTagEpcEx(
            byte[] WriteData, String cAccessPassword) {

        if (!mConnected) {
            Log.w(TAG, "writeTagEpcEx failed, reader is not connect.");
            return UHFReader.READER_STATE.INVALID_READER_HANDLE;
        }
        Reader.READER_ERR er;
        int timeout = 1000;
        int DataByteLen = WriteData.length;
        byte[] hexAccesspasswd = UHFReader.Str2Hex(cAccessPassword);
        er = mReader.WriteTagEpcEx(1, WriteData, DataByteLen, hexAccesspasswd, (short) timeout);
        Log.d(TAG, "writeTagEpcEx er = " + er.name());
        return UHFReader.READER_STATE.valueOf(er.value());
    }

    /**
     * Wraps doResetDefaultSettings so that any exception becomes false.
     */
    @Override
    public boolean restoreDefaultSettings() {
        Log.w(TAG, "##--- Enter restore default settings...");
        try {
            return doResetDefaultSettings();
        } catch (Exception e) {
            Log.w(TAG, "unRegister listener failed.",e);
        }
        return false;
    }

    /**
     * Returns null when disconnected. On the PDA family, the info is built from the first
     * UHFConstants config; otherwise from the default constructor. In both cases moduleType is set
     * to the cached model and the result is kept in mModuleInfo.
     */
    @Override
    public UHFModuleInfo loadModuleInfo() {
        if (!mConnected) {
            return null;
        }
        UHFModuleInfo moduleInfo = null;
        if (UHFConstants.isNewlandPDA()) {
            List<UHFConfigInfo> uhfConfigInfos = UHFConstants.getNewlandUHFConfigs();
            if (uhfConfigInfos != null && uhfConfigInfos.size() > 0) {
                UHFConfigInfo configInfo = uhfConfigInfos.get(0);
                moduleInfo = new UHFModuleInfo(configInfo);
            }
        } else {
            moduleInfo = new UHFModuleInfo();
        }
        String model = getUHFDeviceModel();
        moduleInfo.moduleType = model;
        UHFConstants.getDeviceAliaName(model);
        mModuleInfo = moduleInfo;
        return moduleInfo;
    }

    @Override
    public boolean isDeviceAvailable() {
        return mConnected;
    }

    @Override
    public String getUHFDeviceModel() {
        return mUHFDeviceModel;
    }

    /**
     * Lazily loads on first use. While disconnected, loadModuleInfo returns early, so this keeps
     * returning null until a connected call succeeds.
     */
    @Override
    public UHFModuleInfo getUHFModuleInfo() {
        if(mModuleInfo == null) {
            loadModuleInfo();
        }
        return mModuleInfo;
    }

    @Override
    public void setOnUHFDeviceStateChangeListener(final IOnUHFDeviceStateChangeListener listener) {
        mOnUHFDeviceStateChangeListener = listener;
    }

    //读所有的参数值
    @Override
    public String getParam(String paramKey, String paramName, String sDefValue) {
        try {
            int[] arrayDatas = null;
            String iAvailableAnts = sDefValue;
            
            if ("POTL_GEN2_SESSION".equals(paramKey) ||
                    "POTL_GEN2_Q".equals(paramKey) ||
                    "POTL_GEN2_TAGENCODING".equals(paramKey) ||
                    "POTL_GEN2_MAXEPCLEN".equals(paramKey) ||
                    "POTL_GEN2_BLF".equals(paramKey) ||
                    "POTL_GEN2_WRITEMODE".equals(paramKey) ||
                    "POTL_GEN2_TARGET".equals(paramKey) ||
                    "TAGDATA_UNIQUEBYANT".equals(paramKey) ||
                    "TAGDATA_UNIQUEBYEMDDATA".equals(paramKey) ||
                    "TAGDATA_RECORDHIGHESTRSSI".equals(paramKey) ||
                    "POTL_ISO180006B_BLF".equals(paramKey) ||
                    "POTL_GEN2_TARI".equals(paramKey)) {
                // Protocol and tag-data keys are seeded with -1 before the read. The power,
                // antenna-port and search-mode keys below start at 0. In both cases converToString
                // produces the string from whatever the reader wrote.
                arrayDatas = new int[1];
                arrayDatas[0] = -1;
            }

            if ("RF_MAXPOWER".equals(paramKey) ||
                    "RF_MINPOWER".equals(paramKey) ||
                    "READER_AVAILABLE_ANTPORTS".equals(paramKey) ||
                    "TAG_SEARCH_MODE".equals(paramKey)) {
                arrayDatas = new int[1];
            }
            if(arrayDatas !=null ) {
                UHFReader.READER_STATE state = loadIntArrayParamsModule(paramKey,paramName,arrayDatas);
                if (state == UHFReader.READER_STATE.OK_ERR) {
                    iAvailableAnts = UHFConstants.converToString(arrayDatas);
                    if (iAvailableAnts == null) {
                        iAvailableAnts = sDefValue;
                    }
                }
            }
            if ("RF_ANTPOWER".equals(paramKey)) {
                iAvailableAnts = load_PARAM_RF_ANTPOWER_Module();
            }
            if ("TAG_FILTER".equals(paramKey)) {
                iAvailableAnts = load_PARAM_TAG_FILTER_Module();
            }
            if ("TAG_EMBEDEDDATA".equals(paramKey)) {
                iAvailableAnts = load_PARAM_TAG_EMBEDEDDATA_Module();
            }
            if ("READER_CONN_ANTS".equals(paramKey)) {
                iAvailableAnts = load_PARAM_READER_CONN_ANTS_Module();
            }
            if ("READER_IP".equals(paramKey)) {
                iAvailableAnts = load_PARAM_READER_IP_Module();
            }

            if ("FREQUENCY_REGION".equals(paramKey)) {
                iAvailableAnts = load_PARAM_FREQUENCY_REGION_Module();
            }
            if ("FREQUENCY_HOPTABLE".equals(paramKey)) {
                iAvailableAnts = load_PARAM_FREQUENCY_HOPTABLE_Module();
            }
            // The maximum antenna count is fixed at "1", matching the single antenna the inventory
            // and tag calls use.
            if ("ANTS".equals(paramKey) && "PARAM_MAX_ANTS_COUNT".equals(paramName)) {
                iAvailableAnts = "1";
            }
            if ("REGION_CERTIFICATION".equals(paramKey)) {
                iAvailableAnts = load_Region_Verification_Module();
            }

            if ("MODULE_INFO".equals(paramKey)) {
                iAvailableAnts = load_Hardware_Module_Info();
                Log.i(TAG, "getParam: " + String.format("module_info:%s end", iAvailableAnts));
            }
            if("TEMPTURE".equals(paramKey)) {
                try {
                    int[] temperature = new int[] {0};
                    // Temperature is read directly from the reader. A reader error returns null
                    // rather than the default, and an exception falls through to the branches
                    // after it.
                    Reader.READER_ERR er = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_TEMPERATURE, temperature);
                    if (er == Reader.READER_ERR.MT_OK_ERR) {
                        return String.valueOf(temperature[0]);
                    } else {
                        Log.d(TAG, "Get tempture failed : " + er.toString());
                        return null;
                    }
                }catch (Exception e) {
                }
            }
            if("INV_POLICY_DATA".equals(paramKey)) {
                return mDefaultPolicyData.toString();
            }
            return iAvailableAnts;
        } catch (Exception e) {
            Log.w(TAG, "Get param failed, paramKey : " + paramKey + " , paramName : " + paramName,e);
        }
        return sDefValue;
    }


    //设置参数
    @Override
    public UHFReader.READER_STATE setParam(final String paramKey, final String paramName, final String sValue) {
        Log.i(TAG, "setParam: " + String.format("paramKey:%s,subParamName:%s,sValue:%s",
                paramKey, paramName, sValue));
        if (!mConnected) {
            Log.w(TAG, "setparam failed, reader is not connect.");
            return UHFReader.READER_STATE.INVALID_READER_HANDLE;
        }
        UHFReader.READER_STATE databackState = UHFReader.READER_STATE.INVALID_PARA;
        try {
            if (paramKey.equals("POTL_GEN2_SESSION")) {//Gen2 session
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION, convertValue);
            }
            if (paramKey.equals("POTL_GEN2_Q")) {//Gen2 Q
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_Q, convertValue);
                Log.d(TAG, "set MTR_PARAM_POTL_GEN2_Q,value: " + Arrays.toString(convertValue) + ",state: " + databackState.toString());
            }

            if (paramKey.equals("POTL_GEN2_TAGENCODING")) {//Gen2 TAG\\ENCODING
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING, convertValue);
            }

            if (paramKey.equals("POTL_GEN2_MAXEPCLEN")) {//Gen2 MAX_EPC_LEN
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_MAXEPCLEN, convertValue);
            }

            if (paramKey.equals("RF_ANTPOWER")) {//ant power
                databackState = set_PARAM_RF_ANTPOWER(sValue);
            }

            if (paramKey.equals("TAG_FILTER")) {//标签过滤
                databackState = set_PARAM_TAG_FILTER(paramName, sValue);
            }
            if (paramKey.equals("TAG_EMBEDEDDATA")) {//TAG\\EMBEDEDDATA
                databackState = set_PARAM_TAG_EMBEDEDDATA(paramName, sValue);
            }

            if (paramKey.equals("TAG_INVPOTL")) {//TAG\\INVPOTL
                databackState = set_PARAM_TAG_INVPOTL(paramName, sValue);
            }

            if (paramKey.equals("READER_IS_CHK_ANT")) {//天线检测,READER_IS_CHK_ANT
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_READER_IS_CHK_ANT, convertValue);
            }

            if (paramKey.equals("READER_IP")) {//READER\\IP
                databackState = set_PARAM_READER_IP(paramName, sValue);
            }
            if (paramKey.equals("FREQUENCY_REGION")) {//FREQUNCY\\REGION
                databackState = set_FREQUENCY_REGION(paramName, sValue);
            }
            if (paramKey.equals("FREQUENCY_HOPTABLE")) {//FREQUNCY\\HOPTABLE
                databackState = set_FREQUENCY_HOPTABLE(paramName, sValue);
            }
            if (paramKey.equals("POTL_GEN2_BLF")) {//Gen2 \\ BLF
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_BLF, convertValue);
            }
            if (paramKey.equals("POTL_GEN2_WRITEMODE")) {//Gen2 \\ WRITE_MODE
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE, convertValue);
            }

            if (paramKey.equals("POTL_GEN2_TARGET")) {//Gen2 TARGET
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET, convertValue);
            }
            if (paramKey.equals("TAGDATA_UNIQUEBYANT")) {//TAGDATA \\UNIQUE_RAGANT
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYANT, convertValue);
            }
            if (paramKey.equals("TAGDATA_UNIQUEBYEMDDATA")) {//TAGDATA \\UNIQUE_BYEMDDATA
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYEMDDATA, convertValue);
            }

            if (paramKey.equals("TAGDATA_RECORDHIGHESTRSSI")) {//TAGDATA \\RECORD_HIGHEST_RSSI
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_TAGDATA_RECORDHIGHESTRSSI, convertValue);
            }

            if (paramKey.equals("RF_HOPTIME")) {//RF\\HOPTIME
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_RF_HOPTIME, convertValue);
            }
            if (paramKey.equals("RF_LBT_ENABLE")) {//RF\\LBT\\ENABLE
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_RF_LBT_ENABLE, convertValue);
            }
            if (paramKey.equals("POTL_GEN2_TARI")) {//RF\\GEN2\\TARI
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARI, convertValue);
            }

            if (paramKey.equals("TAG_SEARCH_MODE")) {//TAG\\ SEARCH\\MODE
                int[] convertValue = UHFConstants.convertToIntArray(sValue, ",");
                databackState = setIntArrayParam(paramKey, Reader.Mtr_Param.MTR_PARAM_TAG_SEARCH_MODE, convertValue);
            }

            // Smart-mode parameters are applied only for the one model UHFConstants flags. For
            // other models the key falls through and INVALID_PARA is returned.
            if (paramKey.equals("INV_SMART_MODE_PARAMS")) {// smart mode params
                if (UHFConstants.isSIM7100(mUHFDeviceModel)) {
                    databackState = set_SmartMode_Params("PARAM_INV_SMART_MODE_PARAMS", sValue);
                }
            }
            if (paramKey.equals("INV_QUICK_MODE")) {//快速模式
                databackState = set_PARAM_INV_QUICK_MODE(paramName, sValue);
            }
            if (paramKey.equals("INV_QUICK_MODE_EX")) {//扩展的EX模式
                databackState = set_INV_QUICK_MODE_EX(paramName, sValue);
            }

            if (paramKey.equals("INV_POLICY")) {//策略模式
                databackState = set_INV_POLICY("PARAM_INV_POLICY", sValue);
            }

            // Runs under the adapter lock, so startTagInventory and doPowerOff cannot enter during
            // the update, which closes the reader port and reopens the serial line directly.
            if (paramKey.equals("FIRMWARE_UPDATE")) { // 升级固件
                synchronized (this) {
                     databackState = doUpdateFirmware(sValue);
                }
            }

            if(paramKey.equals("FAST_ID")) {
                databackState = set_FAST_ID_param(sValue);
            }
            // Returns straight away; clear_INV_CACHE always reports OK_ERR.
            if(paramKey.equals("INV_CLEAR_CACHE")) {
                return clear_INV_CACHE(sValue);
            }
        } catch (Exception e) {
        }
        return databackState;
    }

    /**
     * Sends the array to the reader under the given Mtr_Param and maps the result. A null or empty
     * array, for example from an unparsable value, returns CMD_FAILED_ERR without contacting the
     * reader.
     */
    private UHFReader.READER_STATE setIntArrayParam(String paramKey, Reader.Mtr_Param mtrParamKey, int[] iValueArray) {
        try {
            if (iValueArray != null && iValueArray.length > 0) {
                Reader.READER_ERR er = mReader.ParamSet(mtrParamKey, iValueArray);
                Log.d(TAG, "Set int array param: " + paramKey + ", iValueArray: " + Arrays.toString(iValueArray) + ",er: " + er.name());
                return UHFReader.READER_STATE.valueOf(er.value());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }



    /**
     * 设置标签过滤
     */
    private UHFReader.READER_STATE set_PARAM_TAG_FILTER(String paramName, String valString) {
        Log.d(TAG, "Enter set_PARAM_TAG_FILTER...");
        try {
            Reader.TagFilter_ST tagFilter_st = null;
            if (valString != null) {
                JSONObject obj = new JSONObject(valString);
                tagFilter_st = mReader.new TagFilter_ST();
                int mFilterBank = obj.optInt("bank");
                int mFilterStartAddr = obj.optInt("startaddr");
                String mFilterDataStr = obj.optString("fdata");
                int mFilterLen = 0;
                byte[] mFilterData = null;
                if (mFilterDataStr != null) {
                    mFilterData = UHFReader.Str2Hex(mFilterDataStr);
                    mFilterLen = mFilterData.length * 8;// 以bit为单位
                }
                int isInvert = obj.getInt("isInvert");
                tagFilter_st.bank = mFilterBank;
                tagFilter_st.startaddr = mFilterStartAddr;
                tagFilter_st.flen = mFilterLen;
                tagFilter_st.fdata = mFilterData;
                tagFilter_st.isInvert = isInvert;
            }
            Reader.READER_ERR er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER, tagFilter_st);
            return UHFReader.READER_STATE.valueOf(er.value());
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_TAG_FILTER failed.", e);
        }
        return UHFReader.READER_STATE.INVALID_PARA;
    }

    /**
     * 设置Ant power
     */
    private UHFReader.READER_STATE set_PARAM_RF_ANTPOWER(String val) {
        Log.d(TAG, "Enter set_PARAM_RF_ANTPOWER...");
        if (TextUtils.isEmpty(val)) {
            return UHFReader.READER_STATE.INVALID_PARA;
        }
        try {
            JSONArray ja = new JSONArray(val);
            int len = ja.length();
            Reader.AntPower[] antpowerlists = new Reader.AntPower[len];
            for (int pi = 0; pi < len; pi++) {
                JSONObject jot = ja.getJSONObject(pi);
                int antid = jot.optInt("antid");
                int readPower = jot.optInt("readPower");
                int writePower = jot.optInt("writePower");
                Reader.AntPower antpw = mReader.new AntPower();
                antpw.antid = antid;
                antpw.readPower = (short) readPower;
                antpw.writePower = (short) writePower;
                antpowerlists[pi] = antpw;
            }
            Reader.AntPowerConf antpwConf = mReader.new AntPowerConf();
            antpwConf.antcnt = antpowerlists.length;
            antpwConf.Powers = antpowerlists;
            Reader.READER_ERR er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, antpwConf);
            if(er != Reader.READER_ERR.MT_OK_ERR) {// 设置失败，功率超过3000的按3000重试
                for (int pi = 0; pi < len; pi++) {
                    JSONObject jot = ja.getJSONObject(pi);
                    int antid = jot.optInt("antid");
                    short readPower = (short) jot.optInt("readPower");
                    short writePower = (short) jot.optInt("writePower");
                    if(readPower > 3000) {
                        readPower = 3000;
                    }
                    if(writePower > 3000) {
                        writePower = 3000;
                    }
                    jot.putOpt("readPower", readPower);
                    jot.putOpt("writePower", writePower);
                    Reader.AntPower antpw = mReader.new AntPower();
                    antpw.antid = antid;
                    antpw.readPower = readPower;
                    antpw.writePower = writePower;
                    // The retry overwrites entries of the same array that antpwConf.Powers already
                    // refers to, so the second ParamSet sends the clamped values.
                    antpowerlists[pi] = antpw;
                }
                er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, antpwConf);
                if(er == Reader.READER_ERR.MT_OK_ERR) {
                    val = ja.toString();
                }
            }
            return UHFReader.READER_STATE.valueOf(er.value());
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_RF_ANTPOWER failed.", e);
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * 设置Tag EmbededData(类层数据)
     */
    private UHFReader.READER_STATE set_PARAM_TAG_EMBEDEDDATA(String paramName, String valString) {
        Log.d(TAG, "Enter set_PARAM_TAG_EMBEDEDDATA...");

        try {
            Reader.EmbededData_ST embededData_st = null;
            // paramName is dereferenced only when valString is not null, because the first operand
            // of || short-circuits.
            if (valString == null || (paramName.equals("PARAM_CLEAR") && "1".equals(valString))) {
                embededData_st = null;
            } else {
                embededData_st = mReader.new EmbededData_ST();
                JSONObject obj = new JSONObject(valString);
                int bank = obj.optInt("bank");
                int startaddr = obj.optInt("startaddr");
                int bytecnt = obj.optInt("bytecnt");
                String szPassword = obj.optString("accesspwd");
                if (szPassword != null) {
                    byte[] pwdBytes = UHFReader.Str2Hex(szPassword);
                    embededData_st.accesspwd = pwdBytes;
                }
                embededData_st.bank = bank;
                embededData_st.startaddr = startaddr;
                embededData_st.bytecnt = bytecnt;
            }
            Reader.READER_ERR er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA, embededData_st);
            return UHFReader.READER_STATE.valueOf(er.value());
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_TAG_EMBEDEDDATA failed.", e);
        }
        return UHFReader.READER_STATE.INVALID_PARA;
    }

    /**
     * TAG INV POTL协议设置，参数值格式 "协议值,协议值,协议值..."
     */
    private UHFReader.READER_STATE set_PARAM_TAG_INVPOTL(String paramName, String valString) {
        Log.d(TAG, "Enter set_PARAM_TAG_INVPOTL...");
        try {
            if (!TextUtils.isEmpty(valString)) {
                int[] val = UHFConstants.convertToIntArray(valString, ",");
                Reader.Inv_Potls_ST potlsT = mReader.new Inv_Potls_ST();
                int len = (val == null ? 0 : val.length);
                Reader.Inv_Potl[] potls = new Reader.Inv_Potl[len];
                for (int pi = 0; pi < len; pi++) {
                    Reader.Inv_Potl potl = mReader.new Inv_Potl();
                    potl.potl = Reader.SL_TagProtocol.valueOf(val[pi]);
                    potl.weight = 30;
                    potls[pi] = potl;
                }
                potlsT.potls = potls;
                potlsT.potlcnt = len;
                Reader.READER_ERR er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_INVPOTL, potlsT);
                return UHFReader.READER_STATE.valueOf(er.value());
            }
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_TAG_INVPOTL failed.", e);
        }
        return UHFReader.READER_STATE.INVALID_PARA;
    }

    /**
     * Ip address设置，参数为包含ip、mask、gateway的JSON
     */
    private UHFReader.READER_STATE set_PARAM_READER_IP(String paramName, String valString) {
        Log.d(TAG, "Enter set_PARAM_READER_IP...");
        if (TextUtils.isEmpty(valString)) {
            return UHFReader.READER_STATE.INVALID_PARA;
        }
        try {
            JSONObject obj = new JSONObject(valString);
            Reader.Reader_Ip readerIp = mReader.new Reader_Ip();
            String ip = obj.optString("ip");
            String mask = obj.optString("mask");
            String gateway = obj.optString("gateway");
            if (ip != null) {
                byte[] ibyte = UHFReader.Str2Hex(ip);
                readerIp.ip = ibyte;
            }
            if (mask != null) {
                byte[] ibyte = UHFReader.Str2Hex(mask);
                readerIp.mask = ibyte;
            }
            if (gateway != null) {
                byte[] ibyte = UHFReader.Str2Hex(gateway);
                readerIp.gateway = ibyte;
            }
            Reader.READER_ERR er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_READER_IP, readerIp);
            return UHFReader.READER_STATE.valueOf(er.value());
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_READER_IP failed.", e);
        }
        return UHFReader.READER_STATE.INVALID_PARA;
    }


    /**
     * FREQUENCY REGION设置
     */
    private UHFReader.READER_STATE set_FREQUENCY_REGION(String paramName, String valString) {
        Log.d(TAG, "Enter set_FREQUENCY_REGION...");
        if (valString != null && TextUtils.isDigitsOnly(valString)) {

            try {
                Reader.Region_Conf rg = Reader.Region_Conf.RG_NONE;
                Reader.Region_Conf userValue = Reader.Region_Conf.valueOf(Integer.parseInt(valString));
                Log.d(TAG, "Region_Conf: " + userValue.toString());
                if (userValue == Reader.Region_Conf.RG_EU) {
                    rg = Reader.Region_Conf.RG_EU;
                } else if (userValue == Reader.Region_Conf.RG_EU2) {
                    rg = Reader.Region_Conf.RG_EU2;
                } else if (userValue == Reader.Region_Conf.RG_EU3) {
                    rg = Reader.Region_Conf.RG_EU3;
                } else if (userValue == Reader.Region_Conf.RG_KR) {
                    rg = Reader.Region_Conf.RG_KR;
                } else if (userValue == Reader.Region_Conf.RG_NA) {
                    rg = Reader.Region_Conf.RG_NA;
                } else if (userValue == Reader.Region_Conf.RG_NONE) {
                    rg = Reader.Region_Conf.RG_NONE;
                } else if (userValue == Reader.Region_Conf.RG_OPEN) {
                    rg = Reader.Region_Conf.RG_OPEN;
                } else if (userValue == Reader.Region_Conf.RG_PRC) {
                    rg = Reader.Region_Conf.RG_PRC;
                } else if (userValue == Reader.Region_Conf.RG_PRC2) {
                    rg = Reader.Region_Conf.RG_PRC2;
                } else if (userValue == Reader.Region_Conf.RG_IN) {
                    rg = Reader.Region_Conf.RG_IN;
                }
                Log.d(TAG, "Real Region_Conf: " + rg.name());
                Reader.READER_ERR er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION, rg);
                return UHFReader.READER_STATE.valueOf(er.value());
            } catch (Exception e) {
                Log.w(TAG, "set_FREQUENCY_REGION failed.", e);
            }
        }
        return UHFReader.READER_STATE.INVALID_PARA;
    }


    /**
     * FREQUENCY HOPTABLE设置
     */
    private UHFReader.READER_STATE set_FREQUENCY_HOPTABLE(String paramName, String valString) {
        Log.d(TAG, "Enter set_FREQUENCY_HOPTABLE...");
        try {
            Reader.HoptableData_ST htb = mReader.new HoptableData_ST();
            int[] hopTable = UHFConstants.convertToIntArray(valString, ",");
            if (hopTable != null) {
                int htbLen = hopTable.length;
                htb.htb = hopTable;
                htb.lenhtb = htbLen;
            }

            Reader.READER_ERR er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, htb);
            return UHFReader.READER_STATE.valueOf(er.value());
        } catch (Exception e) {
            Log.w(TAG, "set_FREQUENCY_HOPTABLE failed.", e);
        }
        return UHFReader.READER_STATE.INVALID_PARA;
    }

    /**
     * 设置快速模式：读功率设为最大值，盘点间隔设为0
     */
    private UHFReader.READER_STATE set_PARAM_INV_QUICK_MODE(String paramName, String valString) {
        Log.d(TAG, "Enter set_PARAM_INV_QUICK_MODE...");
        int isOpen = 0;
        if (valString != null && TextUtils.isDigitsOnly(valString)) {
            isOpen = Integer.parseInt(valString);
        }

        if (isOpen == 0) {
            return UHFReader.READER_STATE.OK_ERR;
        }

        Map<String, Object> allSettings = mSettingsService.getAllSettings();
        int[] ants = (int[]) allSettings.get("PARAM_ANTS_GROUP");
        if (ants == null) {
            ants = new int[]{1};
        }
        int antsSize = ants.length;
        int[] rfMaxPower = (int[]) allSettings.get("RF_MAXPOWER");
        if (rfMaxPower == null) {
            rfMaxPower = new int[]{3000, 3000};
        }

        int maxReadPower = rfMaxPower[0];
        int maxWritePower = (rfMaxPower.length > 1 ? rfMaxPower[1] : maxReadPower);
        try {
            String str = (String) allSettings.get("RF_ANTPOWER");
            JSONArray ja = new JSONArray();
            if (str != null) {
                ja = new JSONArray(str);
                int len = ja.length();
                // When saved powers exist, only readPower is replaced in each entry. Antenna ids
                // and write powers stay as saved.
                for (int pi = 0; pi < len; pi++) {
                    JSONObject j = ja.optJSONObject(pi);
                    j.put("readPower", maxReadPower);
                }
            } else {
                for (int ai = 0; ai < antsSize; ai++) {
                    JSONObject j = new JSONObject();
                    j.put("antid", (ai + 1));
                    j.put("readPower", maxReadPower);
                    j.put("writePower", maxWritePower);
                    ja.put(j);
                }
            }
            String antPowerArrrayValue = ja.toString();
            UHFReader.READER_STATE state = mSettingsService.setParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER", antPowerArrrayValue);
            if (state == UHFReader.READER_STATE.OK_ERR) {
                state = mSettingsService.setParam("INV_INTERVAL", "PARAM_INV_INTERVAL_TIME", "0");
                if (state == UHFReader.READER_STATE.OK_ERR) {
                    Log.d(TAG, "set_PARAM_INV_QUICK_MODE(),set inventory interval time : 0 ms ");
                }
            }
            return state;
        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_INV_QUICK_MODE failed.", e);
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * 设置快速模式
     * 0 关闭
     * 1 gen2 session0
     * 2 gen2 session1
     * 3 gen2 session1
     * 4 session1 + E7CT模式
     * 5 S2模式
     * 6 E7模式
     * 7 E7v2模式
     * 8 E7 fast mode
     */
    private UHFReader.READER_STATE set_INV_QUICK_MODE_EX(String paramName, String valString) {
        Log.d(TAG, "Enter set_INV_QUICK_MODE_EX...");
        int isOpen = 0;
        if (valString != null && TextUtils.isDigitsOnly(valString)) {
            isOpen = Integer.parseInt(valString);
        }
        // The reset's own state is overwritten by every branch below, so a failed reset goes
        // unreported.
        UHFReader.READER_STATE state = mSettingsService.setParam("INV_SMART_MODE", "PARAM_INV_SMART_MODE", "-1");
        if (isOpen == 0) {// 关闭
            state = UHFReader.READER_STATE.OK_ERR;
        } else if (isOpen == 1) {// session 0
            state = mSettingsService.setParam("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION", String.valueOf(0));
        } else if (isOpen == 2) {// session 1
            state = mSettingsService.setParam("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION", String.valueOf(1));
        } else if (isOpen == 3) {// session 1
            state = mSettingsService.setParam("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION", String.valueOf(1));
        } else if (isOpen == 4) {// Gen2 session 1+ E7CT
            state = mSettingsService.setParam("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION", String.valueOf(1));
            if (state == UHFReader.READER_STATE.OK_ERR) {
                int smartMode = Reader.IT_MODE.IT_MODE_E7CT.ordinal();
                state = mSettingsService.setParam("INV_SMART_MODE", "PARAM_INV_SMART_MODE", String.valueOf(smartMode));// 设置智能模式
            }
        } else if (isOpen == 5) {// S2模式
            int smartMode = Reader.IT_MODE.IT_MODE_S2.ordinal();
            state = mSettingsService.setParam("INV_SMART_MODE", "PARAM_INV_SMART_MODE", String.valueOf(smartMode));// 设置智能模式
        } else if (isOpen == 6) {// E7模式
            int smartMode = Reader.IT_MODE.IT_MODE_E7.ordinal();
            state = mSettingsService.setParam("INV_SMART_MODE", "PARAM_INV_SMART_MODE", String.valueOf(smartMode));// 设置智能模式
        } else if (isOpen == 7) {// E7v2模式
            int smartMode = Reader.IT_MODE.IT_MODE_E7v2.ordinal();
            state = mSettingsService.setParam("INV_SMART_MODE", "PARAM_INV_SMART_MODE", String.valueOf(smartMode));// 设置智能模式
        } else if(isOpen == 8) { // E7 fast mode

            // Custom buffer of 22 bytes: byte 0 is the enable flag, byte 1 holds the count 20, and
            // bytes 2 to 21 are zeros. 1 + 1 + 20 = 22 exactly fills the array.
            Reader.CustomParam_ST cst = mReader.new CustomParam_ST();
            cst.ParamName = "Reader/Ex10fastmode";
            cst.ParamVal = new byte[22];

            cst.ParamVal[0] = 0x01;

            int qBurst_index = 1;
            byte qBurst = 0x14;// 20
            cst.ParamVal[qBurst_index++] = qBurst;

            for (int qi = 0; qi < qBurst; qi++) {
                int qBurst_qi_index = qBurst_index + qi;
                cst.ParamVal[qBurst_qi_index] = 0x00;
            }
            Reader.READER_ERR er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, cst);
            Log.d(TAG, "set E7 quick mode,err: " + er.toString());
            state = UHFReader.READER_STATE.valueOf(er.value());
        }
        // The same 22-byte layout with byte 0 set to 0. It is sent only after the earlier steps
        // succeeded.
        if (state == UHFReader.READER_STATE.OK_ERR && isOpen != 8) {// 非fast mode时关闭fast mode
            Reader.CustomParam_ST cst = mReader.new CustomParam_ST();
            cst.ParamName = "Reader/Ex10fastmode";
            cst.ParamVal = new byte[22];

            cst.ParamVal[0] = 0x00;
            int qBurst_index = 1;
            byte qBurst = 0x14;// 20
            cst.ParamVal[qBurst_index++] = qBurst;

            for (int qi = 0; qi < qBurst; qi++) {
                int qBurst_qi_index = qBurst_index + qi;
                cst.ParamVal[qBurst_qi_index] = 0x00;
            }

            state = UHFReader.READER_STATE.valueOf(mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, cst).value());
        }

        if (state == UHFReader.READER_STATE.OK_ERR && isOpen > 0) {
            state = mSettingsService.setParam("INV_INTERVAL", "PARAM_INV_INTERVAL_TIME", "0");
            if (state == UHFReader.READER_STATE.OK_ERR) {
                Log.d(TAG, "set inventory interval time : 0 ms ");
            }
        }
        return state;
    }

    /**
     * 设置Smart mode的参数
     */
    private UHFReader.READER_STATE set_SmartMode_Params(String paramName, String valString) {
        UHFReader.READER_STATE databackState = UHFReader.READER_STATE.CMD_FAILED_ERR;
        if (TextUtils.isEmpty(valString)) {
            return databackState;
        }

        int[] smartParams = UHFConstants.convertToIntArray(valString, ",");
        if (smartParams == null || smartParams.length == 0) {
            return databackState;
        }
        try {
            int[] ctParams = Arrays.copyOfRange(smartParams, 0, 5);
            Object[] ctParams_object = new Object[ctParams.length];
            for (int pi = 0; pi < ctParams.length; pi++) {
                ctParams_object[pi] = ctParams[pi];
            }
            boolean ret = mReader.Set_IT_Params(Reader.IT_MODE.IT_MODE_CT, ctParams_object);

            // Each later mode is set only if the previous Set_IT_Params returned true. The first
            // false stops the chain and gives CMD_FAILED_ERR.
            if (ret) {// S2参数
                int[] S2Params = Arrays.copyOfRange(smartParams, 5, 9);
                Object[] S2Params_object = new Object[S2Params.length];
                for (int pi = 0; pi < S2Params.length; pi++) {
                    S2Params_object[pi] = S2Params[pi];
                }
                ret = mReader.Set_IT_Params(Reader.IT_MODE.IT_MODE_S2, S2Params_object);
            }

            if (ret) {// E7参数
                int[] E7Params = Arrays.copyOfRange(smartParams, 5, 10);
                Object[] E7Params_object = new Object[E7Params.length];
                for (int pi = 0; pi < E7Params.length; pi++) {
                    E7Params_object[pi] = E7Params[pi];
                }
                ret = mReader.Set_IT_Params(Reader.IT_MODE.IT_MODE_E7, E7Params_object);
            }

            return ret ? UHFReader.READER_STATE.OK_ERR : UHFReader.READER_STATE.CMD_FAILED_ERR;
        } catch (Exception e) {
            Log.w(TAG, "set smart mode params failed.",e);
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * 设置策略
     */
    private UHFReader.READER_STATE set_INV_POLICY(String paramName, String policyId) {
        if (TextUtils.isEmpty(policyId) || !TextUtils.isDigitsOnly(policyId)) {
            return UHFReader.READER_STATE.CMD_FAILED_ERR;
        }
        UHFReader.READER_STATE databackState = UHFReader.READER_STATE.CMD_FAILED_ERR;

        int intPolicyId =  Integer.parseInt(policyId);
        int readPower = -1;
        int writePower = -1;
        String policyDef = "";

        try {
            JSONArray arrayData = mDefaultPolicyData;
            int len = arrayData.length();
            for(int ri=0; ri<len; ri++) {
                JSONObject defaultJsonData = arrayData.optJSONObject(ri);
                int  id = Integer.parseInt(defaultJsonData.optString("inv_policy"));
                if(id == intPolicyId) {
                    String rif = defaultJsonData.optString("inv_policy_read_power");
                    String wif = defaultJsonData.optString("inv_policy_write_power");
                    policyDef = defaultJsonData.optString("inv_policy_fae_mode");
                    readPower = Integer.parseInt(rif);
                    writePower = Integer.parseInt(wif);
                    break;
                }
            }
        }catch (Exception ignored) {}

        if(TextUtils.isEmpty(policyDef)) {
            return UHFReader.READER_STATE.CMD_FAILED_ERR;
        }

        databackState = mSettingsService.setParam("INV_QUICK_MODE_EX", "PARAM_INV_QUICK_MODE", policyDef);
        // Only the one model kept by this check uses the table's powers. All others are forced to
        // read 3000 and write 2000.
        if(!UHFConstants.isSIM7100(mUHFDeviceModel)) {
            readPower = 3000;
            writePower = 2000;
        }
        int[] power = {readPower ,writePower};
        if(databackState == UHFReader.READER_STATE.OK_ERR) {
            databackState = set_PARAM_RF_ANTPOWER(String.valueOf(power[0]), String.valueOf(power[1]));
            if(databackState == UHFReader.READER_STATE.OK_ERR) {
                readPower = power[0];
                writePower = power[1];
            }
        }
        Log.d(TAG, "set_INV_POLICY,er:" +databackState.name()
                + " policy: " + policyId
                + ", sInvMode: " + policyDef
                + ", read power: " + readPower
                + ", write power:" + writePower);
        return databackState;
    }

    /**
     * 设置所有天线的读写功率并保存，非数字的值不修改对应功率
     */
    public UHFReader.READER_STATE set_PARAM_RF_ANTPOWER(String sReadPower, String sWritePower) {
        Map<String, Object> allSettings = mSettingsService.getAllSettings();
        int[] ants = (int[]) allSettings.get("PARAM_ANTS_GROUP");
        if (ants == null) {
            ants = new int[]{1};
        }
        int antsSize = ants.length;

        try {
            String str = (String) allSettings.get("RF_ANTPOWER");
            JSONArray ja = new JSONArray();

            int IRead = -1;
            if (sReadPower != null && TextUtils.isDigitsOnly(sReadPower)) {
                IRead = Integer.parseInt(sReadPower);
            }

            int IWrite = -1;
            if (sWritePower != null && TextUtils.isDigitsOnly(sWritePower)) {
                IWrite = Integer.parseInt(sWritePower);
            }

            if (str != null) {
                ja = new JSONArray(str);
                int len = ja.length();
                for (int pi = 0; pi < len; pi++) {
                    JSONObject j = ja.optJSONObject(pi);
                    if (IRead != -1)
                        j.put("readPower", IRead);
                    if (IWrite != -1)
                        j.put("writePower", IWrite);
                }
            } else {  // key-value为空.

                if (IRead == -1 || IWrite == -1) {
                    return UHFReader.READER_STATE.CMD_FAILED_ERR;
                }

                for (int ai = 0; ai < antsSize; ai++) {
                    JSONObject j = new JSONObject();
                    j.put("antid", (ai + 1));
                    j.put("readPower", IRead);
                    j.put("writePower", IWrite);
                    ja.put(j);
                }
            }
            String antPowerArrrayValue = ja.toString();
            return mSettingsService.setParam("RF_ANTPOWER", "PARAM_RF_ANTPOWER", antPowerArrrayValue);

        } catch (Exception e) {
            Log.w(TAG, "set_PARAM_RF_ANTPOWER  ant power failed.", e);
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * 是否打开FastId 0 1
     */
    private UHFReader.READER_STATE set_FAST_ID_param(String sFastId) {
        int isFastId = -1;
        if(TextUtils.isDigitsOnly(sFastId)) {
            isFastId = Integer.parseInt(sFastId);
        }
        UHFReader.READER_STATE state = UHFReader.READER_STATE.CMD_FAILED_ERR;
        try {
            Reader.CustomParam_ST cst = mReader.new CustomParam_ST();
            cst.ParamName = "tagcustomcmd/fastid";
            cst.ParamVal = new byte[1];
            cst.ParamVal[0] = (byte) (isFastId == 1 ? 1 : 0);
            Reader.READER_ERR er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, cst);
            state = UHFReader.READER_STATE.valueOf(er.value());
            return state;
        } catch (Exception e) {
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * Reads the INV_SMART_MODE setting directly: -1 or absent means off. It always reports false
     * for the one model UHFConstants flags, whatever the setting says. Unlike
     * mSettingsService.isSmartMode, it is used only by clear_INV_CACHE.
     */
    private boolean isSmartMode() {
        Log.d(TAG, "Enter isSmartMode...");
        if (UHFConstants.isSLR1200(mUHFDeviceModel)) return false;
        Object smartV = mSettingsService.getAllSettings().get("INV_SMART_MODE");
        int smartMode = (smartV != null ? (int) smartV : -1);
        Log.d(TAG, "isSmartMode : " + smartMode);
        return (smartMode != -1);
    }

    /**
     * 清除高频模块的缓存
     */
    private UHFReader.READER_STATE clear_INV_CACHE(String sOnFlag) {
        if (isSmartMode() && "1".equals(sOnFlag)) {
            Log.d(TAG, "Clear inv cache...");
            mReader.Reset_IT();
        }
        return UHFReader.READER_STATE.OK_ERR;
    }

    /**
     * Looks up the reader parameter for paramKey and reads it into the caller's array, which then
     * holds the result. A key that getMtrParamKey does not map, or an exception, returns
     * CMD_FAILED_ERR and leaves the array as seeded.
     */
    private UHFReader.READER_STATE loadIntArrayParamsModule(String paramKey, String paramName, int[] outArrayDatas) {
        Log.d(TAG, "Enter loadIntArrayParams...");
        Log.d(TAG, "Load int array params, paramKey : " + paramKey + ",arrayDataLength:" + outArrayDatas.length);
        try {
            Reader.Mtr_Param mtrParamKey = getMtrParamKey(paramKey);
            if (mtrParamKey != null) {
                Reader.READER_ERR er = mReader.ParamGet(mtrParamKey, outArrayDatas);
                if (er == Reader.READER_ERR.MT_OK_ERR) {
                    Log.d(TAG, "loadIntArrayParamsModule success value : " + Arrays.toString(outArrayDatas));
                } else {
                    Log.d(TAG, "loadIntArrayParamsModule failed.paramKey : " + paramKey + ", mtr_paramKey : " + mtrParamKey + ", er : " + er.toString());
                }
                return UHFReader.READER_STATE.valueOf(er.value());
            }
        } catch (Exception e) {
            Log.w(TAG, "set_FREQUENCY_HOPTABLE failed.", e);
        }
        return UHFReader.READER_STATE.CMD_FAILED_ERR;
    }

    /**
     * Returns the same JSON array shape that set_PARAM_RF_ANTPOWER accepts, one object per
     * configured antenna. It returns null on a reader error or when the count is 0. An entry that
     * fails to serialise is skipped.
     */
    private String load_PARAM_RF_ANTPOWER_Module() {
        Log.d(TAG, "Enter load_PARAM_RF_ANTPOWER_Module...");
        Reader.AntPowerConf antpwConf = mReader.new AntPowerConf();
        Reader.READER_ERR er = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, antpwConf);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            Reader.AntPower[] powers = antpwConf.Powers;
            int antcnt = antpwConf.antcnt;
            if (powers != null && antcnt > 0) {
                JSONArray ja = new JSONArray();
                for (int i = 0; i < antcnt; i++) {
                    Reader.AntPower antpw = powers[i];
                    try {
                        JSONObject jot = new JSONObject();
                        jot.put("antid", antpw.antid);
                        jot.put("readPower", antpw.readPower);
                        jot.put("writePower", antpw.writePower);
                        ja.put(jot);
                    } catch (Exception e) {
                    }
                }
                return ja.toString();
            }
        }
        return null;
    }

    /**
     * Rebuilds the filter JSON, converting flen from bits back to bytes. For example, flen 16
     * gives 2 bytes of hex. The output adds "flen", which the setter ignores. It returns null when
     * there is no filter (flen 0) or on a reader error.
     */
    private String load_PARAM_TAG_FILTER_Module() {
        Log.d(TAG, "Enter load_PARAM_TAG_FILTER...");
        Reader.TagFilter_ST tagFilter_st = mReader.new TagFilter_ST();
        Reader.READER_ERR er = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER, tagFilter_st);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            int bank = tagFilter_st.bank;
            byte[] fdata = tagFilter_st.fdata;
            int flen = tagFilter_st.flen;
            if (flen > 0) {
                String fdataStr = UHFReader.bytes_Hexstr(Arrays.copyOf(fdata, flen / 8));
                int startaddr = tagFilter_st.startaddr;
                int isInvert = tagFilter_st.isInvert;
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("bank", bank);
                    obj.put("fdata", fdataStr);
                    obj.put("flen", flen);
                    obj.put("startaddr", startaddr);
                    obj.put("isInvert", isInvert);
                    return obj.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns bank, startaddr, bytecnt and the access password as hex, or a JSON null when the
     * reader gives no password. A thrown read leaves the error at CMD_FAILED, so null is returned.
     */
    private String load_PARAM_TAG_EMBEDEDDATA_Module() {
        Log.d(TAG, "Enter load_PARAM_TAG_EMBEDEDDATA...");
        Reader.READER_ERR er = Reader.READER_ERR.MT_CMD_FAILED_ERR;
        Reader.EmbededData_ST embededData_st = mReader.new EmbededData_ST();
        try {
            er = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA, embededData_st);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            int bank = embededData_st.bank;
            byte[] accesspwd = embededData_st.accesspwd;
            int bytecnt = embededData_st.bytecnt;
            String pwdStr = accesspwd == null ? null : UHFReader.bytes_Hexstr(accesspwd);
            int startaddr = embededData_st.startaddr;
            try {
                JSONObject obj = new JSONObject();
                obj.put("bank", bank);
                obj.put("accesspwd", pwdStr);
                obj.put("bytecnt", bytecnt);
                obj.put("startaddr", startaddr);
                return obj.toString();
            } catch (Exception e) {
                Log.w(TAG, "load_PARAM_TAG_EMBEDEDDATA failed.", e);
                return null;
            }
        }
        return null;
    }

    /**
     * Only the first antcnt entries of the reader's array are used. For example, antcnt 2 over an
     * array starting [1, 2, ...] reports antennas 1 and 2 as a string. It returns null when no
     * antennas are reported.
     */
    private String load_PARAM_READER_CONN_ANTS_Module() {
        Log.d(TAG, "Enter load_PARAM_READER_CONN_ANTS_Module...");
        Reader.ConnAnts_ST connAnts_st = mReader.new ConnAnts_ST();
        Reader.READER_ERR er = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_CONN_ANTS, connAnts_st);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            int[] connectedants = connAnts_st.connectedants;
            int antcnt = connAnts_st.antcnt;
            if (antcnt > 0 && connectedants != null) {
                int[] ants = Arrays.copyOf(connectedants, antcnt);
                String antsStr = UHFConstants.converToString(ants);
                Log.d(TAG, "Available ants : " + Arrays.toString(ants));
                return antsStr;
            }
        }
        return null;
    }

    /**
     * Each address field is returned as hex text, the same form set_PARAM_READER_IP parses back
     * with Str2Hex.
     */
    private String load_PARAM_READER_IP_Module() {
        Log.d(TAG, "Enter load_PARAM_READER_IP_Module...");
        Reader.Reader_Ip readerIp = mReader.new Reader_Ip();
        Reader.READER_ERR er = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_IP, readerIp);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            String ip = HexUtil.bytesToHexString(readerIp.ip);
            String mask = HexUtil.bytesToHexString(readerIp.mask);
            String gateway = HexUtil.bytesToHexString(readerIp.gateway);
            try {
                JSONObject obj = new JSONObject();
                obj.put("ip", ip);
                obj.put("mask", mask);
                obj.put("gateway", gateway);
                Log.d(TAG, "load_PARAM_READER_IP_Module success. result : " + obj.toString());
                return obj.toString();
            } catch (Exception e) {
                Log.w(TAG, "load_PARAM_READER_IP_Module failed.", e);
                return null;
            }
        }
        Log.d(TAG, "load_PARAM_READER_IP_Module failed. er : " + er.toString());
        return null;
    }

    /**
     * Returns the region's numeric value as a string, which is the form set_FREQUENCY_REGION
     * accepts, or null on error or a null region.
     */
    private String load_PARAM_FREQUENCY_REGION_Module() {
        Log.d(TAG, "Enter load_PARAM_FREQUENCY_REGION_Module...");
        Reader.Region_Conf[] regions = new Reader.Region_Conf[1];
        Reader.READER_ERR er = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION, regions);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            Reader.Region_Conf rg = regions[0];
            if (rg != null) {
                int value = rg.value();
                Log.d(TAG, "Get from module, FREQUENCY_REGION:" + value);
                return String.valueOf(value);
            }
        }
        return null;
    }

    /**
     * Only the first lenhtb entries are used. A length of 0 returns null, the same as a reader
     * error.
     */
    private String load_PARAM_FREQUENCY_HOPTABLE_Module() {
        Log.d(TAG, "Enter load_PARAM_FREQUENCY_HOPTABLE_Module...");
        Reader.HoptableData_ST htb = mReader.new HoptableData_ST();
        Reader.READER_ERR er = mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, htb);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            int[] hopTable = htb.htb;
            int htbLen = htb.lenhtb;
            if (htbLen > 0) {
                int[] table = Arrays.copyOf(hopTable, htbLen);
                String tableStr = UHFConstants.converToString(table);
                Log.d(TAG, "hoptable : " + Arrays.toString(table));
                return tableStr;
            }
        } else {
            Log.d(TAG, "load_PARAM_FREQUENCY_HOPTABLE_Module failed.er : " + er.toString());
        }
        return null;
    }

    /**
     * Reads the reader's region setting through SpecParamsForReader with index 0. When the result
     * holds no region, RG_PRC's numeric value is returned instead.
     */
    private String load_Region_Verification_Module() {
        Reader.SpecObject specObject = mReader.new SpecObject();
        mReader.SpecParamsForReader(0, false, specObject);
        Reader.Region_Conf rg = (Reader.Region_Conf) specObject.Val();
        return String.valueOf((rg == null ? Reader.Region_Conf.RG_PRC : rg).value());
    }

    /**
     * 读取模块版本信息，优先使用reader/moduleinfo，失败时读取软硬件版本
     */
    private String load_Hardware_Module_Info() {
        Reader.HardwareDetails hardwareDetails = mReader.new HardwareDetails();
        Reader.READER_ERR er = mReader.GetHardwareDetails(hardwareDetails);
        String firmDate = "";
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            Reader.CustomParam_ST cst = mReader.new CustomParam_ST();
            cst.ParamName = "reader/moduleinfo";
            if (mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, cst) != Reader.READER_ERR.MT_OK_ERR) {
                Reader.ReaderVersion readerVersion = mReader.new ReaderVersion();
                mReader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_VERSION, readerVersion);
                return "softwareVer: " + readerVersion.softwareVer + "\r\nhardwareVer: " + readerVersion.hardwareVer;
            }
            byte[] verBytes = new byte[16];
            System.arraycopy(cst.ParamVal, 28, verBytes, 0, 16);
            // 每4个字节组成一个版本号，字节间以"."分隔
            String[] versions = new String[4];
            byte[] oneByte = new byte[1];
            for (int gi = 0; gi < 4; gi++) {
                StringBuilder sb = new StringBuilder();
                for (int bi = 0; bi < 4; bi++) {
                    oneByte[0] = verBytes[gi * 4 + bi];
                    if (bi > 0) {
                        sb.append(".");
                    }
                    sb.append(Reader.bytes_Hexstr(oneByte));
                }
                versions[gi] = sb.toString();
            }
            for (int i = 0; i < 12; i++) {
                firmDate = firmDate + (int) cst.ParamVal[i + 16];
            }
            return "bootver: " + versions[0] + "\r\nhardver: " + versions[1] + "\r\nfirmdat: " + versions[2] + "\r\nfirmver: " + versions[3];
        }
        return "";
    }

    /**
     * Maps settings keys to reader parameter ids for loadIntArrayParamsModule. Any key not listed
     * returns null, which the caller reports as CMD_FAILED_ERR.
     */
    private Reader.Mtr_Param getMtrParamKey(String uhfParamKey) {
        if ("POTL_GEN2_SESSION".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION;
        }
        if ("POTL_GEN2_Q".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_Q;
        }
        if ("POTL_GEN2_TAGENCODING".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING;
        }
        if ("POTL_GEN2_MAXEPCLEN".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_MAXEPCLEN;
        }
        if ("RF_ANTPOWER".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER;
        }
        if ("RF_MAXPOWER".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_RF_MAXPOWER;
        }
        if ("RF_MINPOWER".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_RF_MINPOWER;
        }
        if ("TAG_FILTER".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_TAG_FILTER;
        }
        if ("TAG_EMBEDEDDATA".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA;
        }
        if ("READER_CONN_ANTS".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_READER_CONN_ANTS;
        }
        if ("READER_AVAILABLE_ANTPORTS".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_READER_AVAILABLE_ANTPORTS;
        }
        if ("READER_IS_CHK_ANT".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_READER_IS_CHK_ANT;
        }
        if ("READER_IP".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_READER_IP;
        }
        if ("FREQUENCY_REGION".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION;
        }
        if ("FREQUENCY_HOPTABLE".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE;
        }
        if ("POTL_GEN2_BLF".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_BLF;
        }
        if ("POTL_GEN2_WRITEMODE".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE;
        }
        if ("POTL_GEN2_TARGET".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET;
        }
        if ("TAGDATA_UNIQUEBYANT".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYANT;
        }
        if ("TAGDATA_UNIQUEBYEMDDATA".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYEMDDATA;
        }
        if ("TAGDATA_RECORDHIGHESTRSSI".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_TAGDATA_RECORDHIGHESTRSSI;
        }
        if ("RF_HOPTIME".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_RF_HOPTIME;
        }
        if ("RF_LBT_ENABLE".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_RF_LBT_ENABLE;
        }
        if ("POTL_ISO180006B_BLF".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_POTL_ISO180006B_BLF;
        }
        if ("POTL_GEN2_TARI".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARI;
        }
        if ("TAG_SEARCH_MODE".equals(uhfParamKey)) {
            return Reader.Mtr_Param.MTR_PARAM_TAG_SEARCH_MODE;
        }
        return null;
    }


    /**
     * Handles loop messages on whichever looper it is built with: the reading thread for normal
     * and quick passes, and the interval thread for the toggle. Each pass method reposts its own
     * message, so one sent message starts a loop that runs until stopped.
     */
    private class OperateHandler extends Handler {
        public static final int MSG_START_READING_BY_NORMAL = 1;
        public static final int MSG_START_READING_BY_QUICK_MODE = 2;
        public static final int MSG_START_START_INVENTORY_INTERVAL = 3;
        public static final int MSG_RESTART_INVENTORY = 4;

        public OperateHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_READING_BY_NORMAL:
                    doStartReadingByNormalMode();
                    break;
                case MSG_START_READING_BY_QUICK_MODE:
                    doStartReadingByQuickMode();
                    break;
                // Toggles inventory each period: stop it if running, otherwise start it, then
                // repost while mInventoryInterval is positive. For example, an interval of 1000 ms
                // alternates about one second on and one second off. Setting the interval to 0
                // ends the reposting.
                case MSG_START_START_INVENTORY_INTERVAL:
                    if(isInInventory()) {
                        doStopReading();
                    }else{
                        doTagInventory();
                    }
                    if (mInventoryInterval > 0) {
                        Log.d(TAG, "Do inventory interval: " + mInventoryInterval + "ms.");
                        sendEmptyMessageDelayed(MSG_START_START_INVENTORY_INTERVAL, mInventoryInterval);
                    }
                    break;
                // Restart sequence: stop, wait 200 ms for the reader to settle, then dispatch a
                // new start for the current mode. Exceptions, including an interrupted sleep, are
                // ignored.
                case MSG_RESTART_INVENTORY:
                    try {
                        Log.d(TAG, "---Begin restart inventory------");
                        doStopReading();
                        Thread.sleep(200);
                        doTagInventory();
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }


    /**
     * Runs doStopReading on the dedicated stop thread, so stop requests from the reading thread,
     * the smart-mode callback or callers do not wait in the reading queue.
     */
    private class StopInventoryHandler extends Handler {
        public static final int MSG_STOP_INVENTORY = 1;

        public StopInventoryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_INVENTORY:
                    doStopReading();
                    break;
            }
        }
    }
    /**
     * Low byte of the inventory option word in getInventoryOption. stopTagInventory resets it to
     * 0.
     */
    private int mInvPercent = 0;
    private int count = 0;
    /**
     * Filled in the constructor with the three-entry policy table. It stays null if building the
     * table threw.
     */
    private JSONArray mDefaultPolicyData;

    /**
     * Guards startInventoryInterval so that only one background toggle thread runs at a time. The
     * thread clears it when it exits.
     */
    private boolean mIsInvetoryInterval = false;// 正在盘点的标识
    /**
     * Length in ms of each on or off phase for both interval mechanisms. 0 stops the toggle from
     * being rescheduled.
     */
    private long mInventoryInterval = 0;

    /**
     * Does nothing unless inventory is running and no interval thread is active. The new thread
     * repeatedly stops reading, sleeps for the interval, and starts again until the interval
     * becomes 0 or an exception ends the loop, then clears the guard flag.
     */
    private void startInventoryInterval() {
        if(!isInInventory()) return;
        if(mIsInvetoryInterval) return;
        mIsInvetoryInterval = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                            while (mInventoryInterval > 0) {
                                doStopReading();// 停止读取
                                Log.d(TAG, "Start inventory interval: " + mInventoryInterval + "ms.");
                                Thread.sleep(mInventoryInterval);
                                doTagInventory();
                            }
                } catch (Exception e) {
                }
                        mIsInvetoryInterval = false;
            }
        }).start();
    }

    /**
     * Zeroing the interval makes the background thread exit after its current sleep and restart,
     * and makes the handler toggle stop reposting. Inventory itself is not stopped here.
     */
    private void stopInventoryInterval() {
        mInventoryInterval = 0;
        Log.d(TAG, "Stop inventory interval.");
    }

}
