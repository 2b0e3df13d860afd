/*
 * Exposes a UHF RFID reader to other apps as a bound Android service whose binder, MyBinder,
 * forwards each IUHFService call to one active reader adapter. asyncConnect runs doConnect on a
 * worker thread with retries; doConnect either builds an adapter for a named device model or tries
 * pre-built adapters by plugin type, and stores the winner in mUHFAdapter. Every reader operation
 * then checks mUHFAdapter for null and returns a failure value or null when it is missing.
 * Connection and inventory state codes go through sendStateChange to a background handler, which
 * calls the registered listener and broadcasts an intent. Trigger, output-mode and prompt options
 * are read and written through ScanSettings.Global under the service's own identity.
 */
package com.elmeno.uhf.lib.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.elmeno.uhf.lib.IUHFService;
import com.elmeno.uhf.lib.IUHFTagInventoryListener;
import com.elmeno.uhf.lib.UHFConstants;
import com.elmeno.uhf.lib.UHFManager;
import com.elmeno.uhf.lib.UHFModuleInfo;
import com.elmeno.uhf.lib.UHFReader;
import com.elmeno.uhf.lib.adapters.ResultSender;
import com.elmeno.uhf.lib.adapters.UHFBaseAdapter;
import com.elmeno.uhf.lib.adapters.newland.NLSerialPortUHFAdapter;
import com.elmeno.uhf.lib.adapters.newland.urf520.NlUrf520Adapter;
import com.elmeno.uhf.lib.adapters.newland.urm500.NlUrm500Adapter;
import com.elmeno.uhf.lib.adapters.silion.SilionBleUHFAdapter;
import com.elmeno.uhf.lib.adapters.silion.SilionUHFAdapter;
import com.elmeno.uhf.lib.scanner.ScanSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The system creates this service through the public constructor; onCreate then publishes the
 * instance in the static field so the binder's stopService can reach it.
 */
public class UHFService extends Service {
    private static final String TAG = "NL_UHF/UHFService";
    /**
     * Static handle to the running service, set in onCreate and cleared in onDestroy; getInstance
     * may also fill it with an instance the system did not create.
     */
    private static UHFService mUHFService;
    private Context mContext;


    public UHFService() {
    }

    /**
     * Used only by getInstance; a service built this way gets no lifecycle callbacks, so the
     * context passed in is its only context.
     */
    private UHFService(Context context) {
        this.mContext = context;
    }
    /**
     * Maximum number of doConnect attempts per asyncConnect call.
     */
    private static final int RE_CONNECT_TIMES = 5;

    /**
     * Lazy singleton with no locking; two threads calling it at once while the field is null can
     * each build an instance.
     */
    public static UHFService getInstance(Context context) {
        if (mUHFService == null) {
            mUHFService = new UHFService(context);
        }
        return mUHFService;
    }


    /**
     * Stores the application context rather than the service so the binder, which lives in a
     * static field, does not hold the service itself.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mUHFService = this;
    }

    /**
     * The binder is created on the first bind and reused after that; MyBinder.getInstance also
     * returns a process-wide singleton, so every client shares one reader connection.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind().");
        if (myBinder == null) {
            myBinder = MyBinder.getInstance(mContext);
        }
        return myBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind().");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Disconnects the reader before dropping references; MyBinder.mInstance is not cleared, so a
     * later onBind gets the same binder back with its adapters and handler thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myBinder != null) {
            myBinder.disconnect();
        }
        myBinder = null;
        mUHFService = null;
    }

    private MyBinder myBinder;

    /**
     * Binder implementation holding all reader state: the adapter lists, the chosen adapter, the
     * connect state code and the state-change handler; constructing it builds the adapters and
     * starts the handler thread.
     */
    public static class MyBinder extends IUHFService.Stub {

        private MyBinder(Context context) {
            mCtx = context;
            initAdapters();
            initOthers();
        }

        private static MyBinder mInstance;

        /**
         * Unsynchronized lazy singleton; the context passed on the first call is kept for the life
         * of the process and later contexts are ignored.
         */
        public static MyBinder getInstance(Context context) {
            if (mInstance == null) {
                mInstance = new MyBinder(context);
            }
            return mInstance;
        }

        private Context mCtx;
        /**
         * Connection listener set by the latest asyncConnect call; only one listener is kept and
         * each call replaces the previous one.
         */
        private final List<IUHFTagInventoryListener> mClientCallbackList = new ArrayList<>();
        private ResultSender mResultSender;
        private UHFSettingService mSettingsService;
        private UHFManager.IUHFConnectStateListener mConnectStateListener;
        /**
         * Three candidate lists built once in initAdapters and reused on every connect attempt;
         * doConnect picks one list by plugin type or address form.
         */
        private UHFBaseAdapter[] mUHFNativeAdapterList;
        private UHFBaseAdapter[] mUHFBLEAdapterList;
        private UHFBaseAdapter[] mUHFNetWorkAdapterList;
        /**
         * Raw model name read from the adapter after a successful connect; getUHFDeviceModel maps
         * it to a display name.
         */
        private String mOriginModelName;
        /**
         * Adapter that last connected successfully; null means no reader, and almost every binder
         * method uses that as its failure case.
         */
        private UHFBaseAdapter mUHFAdapter;
        /**
         * Connection state code: -1 before any attempt, 3 while connecting, 1 after success, 6
         * after all retries failed; disconnect does not reset it.
         */
        private int mConnectState = -1;
        /**
         * Handler on a background HandlerThread, so state callbacks and broadcasts run off the
         * binder thread and in the order they were posted.
         */
        private Handler mStateHandler;
        private static final int WHAT_STATE_CHANGE = 1;

        /**
         * The settings service and result sender are built first because every adapter takes both
         * in its constructor and shares them.
         */
        public void initAdapters() {
            mSettingsService = new UHFSettingService(mCtx, null);
            mResultSender = new ResultSender(mCtx, mSettingsService);

            // Order matters: doConnect tries the native adapters in this order and keeps the first
            // that connects.
            mUHFNativeAdapterList = new UHFBaseAdapter[]{
                    new SilionUHFAdapter(mCtx, mSettingsService, mResultSender),
                    new NlUrm500Adapter(mCtx, mSettingsService, mResultSender),
                    new NLSerialPortUHFAdapter(mCtx, mSettingsService, mResultSender)
            };
            mUHFBLEAdapterList = new UHFBaseAdapter[]{
                    new SilionBleUHFAdapter(mCtx, mSettingsService, mResultSender)
            };
            mUHFNetWorkAdapterList = new UHFBaseAdapter[]{
                    new NlUrf520Adapter(mCtx, mSettingsService, mResultSender)
            };
        }

        /**
         * The thread is started before getLooper is called, because a HandlerThread has no looper
         * until it runs.
         */
        private void initOthers() {
            HandlerThread thread = new HandlerThread("StateHandler", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            mStateHandler = new ThirdHandler(thread.getLooper());
        }

        @Override
        public void setUHFType(int type) throws RemoteException {

        }

        /**
         * Returns at once; the result arrives later as state 1 or 6 through the listener and
         * broadcast, preceded by state 3.
         */
        public void asyncConnect(final String devSn, int pluginType, final String deviceModel, UHFManager.IUHFConnectStateListener stateListener) {
            // The lock makes the check of mConnectState and the switch to 3 atomic, so only one
            // worker thread starts; the worker itself runs outside the lock.
            synchronized (this) {
                mConnectStateListener = stateListener;
                // Re-sends state 1 so a new listener learns the current state even though no
                // connect takes place.
                if (isConnected()) {
                    Log.d(TAG, "asyncConnect(), already connected,return.");
                    sendStateChange(1);
                    return;
                }
                //正在连接..
                if (mConnectState == 3) {
                    //这里再次回调正在连接状态
                    sendStateChange(3);
                    // A connect is already running, so this call only re-sends state 3 and relies
                    // on the running worker to report the result.
                    return;
                }
                // Set before the thread starts so a concurrent call sees the connecting state and
                // returns early.
                mConnectState = 3;
                sendStateChange(3);


                new Thread(() -> {
                    UHFReader.READER_STATE ret = UHFReader.READER_STATE.UNKNOWN_READER_TYPE;
                    int retry = 0;
                    // Up to RE_CONNECT_TIMES attempts; for example three failures then a success
                    // runs doConnect four times with three 500 ms pauses. Five failures run five
                    // times with five pauses, about 2.5 s of waiting plus connect time.
                    while (ret != UHFReader.READER_STATE.OK_ERR && retry < RE_CONNECT_TIMES) {
                        ret = doConnect(devSn, pluginType, deviceModel);
                        retry++;
                        if (ret != UHFReader.READER_STATE.OK_ERR) {
                            Log.d(TAG, "asyncConnect(), connect retry count: " + retry);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Log.d(TAG, "asyncConnect(), connect(), connect: " + ret.name());
                    // mUHFAdapter is non-null only on success, since doConnect sets it when an
                    // adapter returns OK_ERR; the adapter's own state changes are then forwarded
                    // to sendStateChange.
                    if (ret == UHFReader.READER_STATE.OK_ERR) {
                        mOriginModelName = mUHFAdapter.getUHFDeviceModel();
                        Log.d(TAG, "asyncConnect(), origin model name: " + mOriginModelName);
                        mUHFAdapter.setOnUHFDeviceStateChangeListener(mOnUHFStateChangeListener);
                    }
                    // Collapses the reader result to state 1 on success or 6 on any failure; the
                    // detailed error code is only logged.
                    mConnectState = ret == UHFReader.READER_STATE.OK_ERR
                            ?
                            1 : 6;
                    sendStateChange(mConnectState);
                }).start();
            }
        }

        /**
         * Called both by powerOff and by the service's onDestroy; returns the adapter's result, or
         * UNKNOWN_READER_TYPE when there is no adapter.
         */
        public UHFReader.READER_STATE disconnect() {
            Log.d(TAG, "Enter disconnect....");
            // Captured before disconnecting because the adapter is cleared afterwards and
            // isConnected would then always be false.
            boolean isConnectedCache = isConnected();
            UHFReader.READER_STATE er = mUHFAdapter == null
                    ?
                    UHFReader.READER_STATE.UNKNOWN_READER_TYPE : mUHFAdapter.disconnect();
            // Only a successful disconnect drops the adapter; on failure it stays set so the
            // caller can retry.
            if (er == UHFReader.READER_STATE.OK_ERR) {
                mUHFAdapter = null;
                // State 2 is broadcast only when the reader was connected before, so disconnecting
                // an idle adapter sends nothing.
                if (!isConnectedCache) {
                    return er;
                }
                sendStateChange(2);
                return er;
            }
            if (mUHFAdapter == null) {
                Log.d(TAG, "Disconnect " +
                        "complete, cause by uhf adapter is null.");
            }
            return er;
        }

        /**
         * Returns null when no reader is connected, otherwise the adapter's bytes for the given
         * bank, word address and block count.
         */
        @Override
        public byte[] GetTagData(int bank, int address, int blkcnt, String hexAccesspasswd) throws RemoteException {
            if (mUHFAdapter == null) {
                return null;
            }
            return mUHFAdapter.GetTagData(bank, address, blkcnt, hexAccesspasswd);
        }

        @Override
        public int LockTag(int lockObjects, int lockTypes, String hexAccesspasswd) throws RemoteException {
            // Converts the reader result enum to its int code for the AIDL interface; a missing
            // adapter reports CMD_FAILED_ERR.
            return (mUHFAdapter == null ?
                    UHFReader.READER_STATE.CMD_FAILED_ERR :
                    mUHFAdapter.LockTag(lockObjects, lockTypes, hexAccesspasswd)).value();
        }

        @Override
        public int destroyTag(String hexAccesspasswd) throws RemoteException {
            return (mUHFAdapter == null ?
                    UHFReader.READER_STATE.CMD_FAILED_ERR :
                    mUHFAdapter.destroyTag(hexAccesspasswd)).value();
        }

        @Override
        public Map<String, Object> getAllParams() throws RemoteException {
            // Returns null rather than an empty map when the settings service is missing.
            return mSettingsService == null ? null : mSettingsService.getAllSettings();
        }

        @Override
        public boolean isInInventory() throws RemoteException {
            return mUHFAdapter == null ? false : mUHFAdapter.isInInventory();
        }

        @Override
        public boolean isPowerOn() throws RemoteException {
            // Power state is taken to be the adapter's connection state; there is no separate
            // power flag.
            return mUHFAdapter == null ? false : mUHFAdapter.isConnected();
        }

        public boolean isConnected() {
            return mUHFAdapter == null ? false : mUHFAdapter.isConnected();
        }

        /**
         * Powering off is the same as disconnect, so it clears the adapter and may broadcast state
         * 2.
         */
        @Override
        public int powerOff() throws RemoteException {
            Log.d(TAG, "Enter powerOff()...");
            UHFReader.READER_STATE er = disconnect();
            return er.value();
        }

        @Override
        public boolean isDeviceAvailable() throws RemoteException {
            return mUHFAdapter != null && mUHFAdapter.isDeviceAvailable();
        }

        /**
         * Does not power anything on: it reports OK_ERR only if an adapter is already connected,
         * and CMD_FAILED_ERR otherwise; connecting is done by asyncConnect.
         */
        @Override
        public int powerOn() throws RemoteException {
            return mUHFAdapter == null ? UHFReader.READER_STATE.CMD_FAILED_ERR.value()
                    :
                    (mUHFAdapter.isConnected() ?
                            UHFReader.READER_STATE.OK_ERR.value()
                            :
                            UHFReader.READER_STATE.CMD_FAILED_ERR.value()
                    );
        }

        /**
         * Parameters go to the settings service, not straight to the adapter; a missing settings
         * service reports CMD_FAILED_ERR.
         */
        @Override
        public int setParam(String pKey, String pN, String sV) throws RemoteException {
            Log.i(TAG, "setParam: " + String.format("pKey:%s,pN:%s,sV:%s", pKey, pN, sV));
            return (mSettingsService == null ?
                    UHFReader.READER_STATE.CMD_FAILED_ERR
                    :
                    mSettingsService.setParam(pKey, pN, sV)
            ).value();
        }

        /**
         * Returns UNKNOWN_READER_TYPE's code when there is no adapter or an inventory is already
         * running, since er keeps its initial value in both cases.
         */
        @Override
        public int startTagInventory() throws RemoteException {
            UHFReader.READER_STATE er = UHFReader.READER_STATE.UNKNOWN_READER_TYPE;
            if (mUHFAdapter != null) {
                if (!mUHFAdapter.isInInventory()) {
                    // Cached results from an earlier inventory are dropped before a new one
                    // starts.
                    mResultSender.clearResulCache();
                    er = mUHFAdapter.startTagInventory();
                    if (er == UHFReader.READER_STATE.OK_ERR) {
                        //这里回调盘存状态变化准备
                        sendStateChange(4);
                    }
                } else {
                    Log.d(TAG, "startTagInventory()," +
                            "is already inventorying.");
                }
            }
            // The battery receiver runs only during inventory so the adapter gets battery
            // temperature while reading tags.
            if (er == UHFReader.READER_STATE.OK_ERR) {
                registerBatteryStateReceiver();
            }
            return er.value();
        }

        /**
         * The receiver is removed first, even if the adapter is missing or stopping fails, so it
         * never stays registered after a stop request.
         */
        @Override
        public int stopTagInventory() throws RemoteException {
            Log.d(TAG, "Enter UHFService.stopTagInventory()");
            unRegisterBatteryStateReceiver();
            UHFReader.READER_STATE er = mUHFAdapter == null ?
                    UHFReader.READER_STATE.CMD_FAILED_ERR :
                    mUHFAdapter.stopTagInventory();
            Log.d(TAG, "UHFService.stopTagInventory(), er: " + er.name());
            if (er == UHFReader.READER_STATE.OK_ERR) {
                sendStateChange(5);
                // State 5 is sent before the cache is cleared, and both happen only when the
                // adapter stopped successfully.
                mResultSender.clearResulCache();
            }
            return er.value();
        }

        /**
         * The data bytes and access password go to the adapter unchanged; a missing adapter
         * reports CMD_FAILED_ERR.
         */
        @Override
        public int writeTagData(int bank, int address, byte[] data, String hexAccesspasswd) throws RemoteException {
            return (mUHFAdapter == null ?
                    UHFReader.READER_STATE.CMD_FAILED_ERR :
                    mUHFAdapter.writeTagData(bank, address, data, hexAccesspasswd)).value();
        }

        @Override
        public int writeTagEpcEx(byte[] epcData, String hexAccesspasswd) throws RemoteException {
            return (mUHFAdapter == null ?
                    UHFReader.READER_STATE.CMD_FAILED_ERR :
                    mUHFAdapter.writeTagEpcEx(epcData, hexAccesspasswd)).value();
        }

        /**
         * Returns null when the settings service is missing; otherwise the settings service
         * supplies the value or sValDef.
         */
        @Override
        public String getParam(String pKey, String pN, String sValDef) throws RemoteException {
            return mSettingsService == null ? null : mSettingsService.getParam(pKey, pN, sValDef);
        }

        @Override
        public boolean setTrigger(String trigger, boolean isOn) throws RemoteException {
            if (!UHFConstants.isNewlandPDA()) {
                return false;
            }
            return false;
        }

        /**
         * Reports true only when the named trigger's global setting is on and the scanner cache
         * value for the same trigger is off. The four flags chain: each one keeps the previous
         * result unless the key names its own trigger, so an unknown key yields false.
         */
        @Override
        public boolean isTriggerOn(String trigger) throws RemoteException {
            if (!UHFConstants.isNewlandPDA()) {
                return false;
            }
            boolean ret = false;
            // Clearing the calling identity makes the settings reads run with this service's
            // permissions instead of the client's; it is restored before returning.
            long identity = Binder.clearCallingIdentity();
            // Defaults used when the cache has no usable value: main, left and right count as on
            // and back as off. With an empty cache, main, left and right therefore always report
            // false.
            int mainSetting = ScanSettings.Global.VALUE_TRIGGER_ON;
            int leftSetting = ScanSettings.Global.VALUE_TRIGGER_ON;
            int rightSetting = ScanSettings.Global.VALUE_TRIGGER_ON;
            int backSetting = ScanSettings.Global.VALUE_TRIGGER_OFF;
            Map settingsCache = ScanSettings.getCache();
            // Cached values are strings; only all-digit strings are parsed, so other text keeps
            // the default.
            if (settingsCache != null && settingsCache.size() > 0) {
                String main = (String) settingsCache.get(ScanSettings.Global.TRIGGER_MODE_MAIN);
                if (TextUtils.isDigitsOnly(main)) {
                    mainSetting = Integer.parseInt(main);
                }
                String left = (String) settingsCache.get(ScanSettings.Global.TRIGGER_MODE_LEFT);
                if (TextUtils.isDigitsOnly(left)) {
                    leftSetting = Integer.parseInt(left);
                }
                String right = (String) settingsCache.get(ScanSettings.Global.TRIGGER_MODE_RIGHT);
                if (TextUtils.isDigitsOnly(right)) {
                    rightSetting = Integer.parseInt(right);
                }

                String back = (String) settingsCache.get(ScanSettings.Global.TRIGGER_MODE_BACK);
                if (TextUtils.isDigitsOnly(back)) {
                    backSetting = Integer.parseInt(back);
                }
            }

            // The global value for the trigger key itself, taken as off when unset.
            int currentTriggerSetting =
                    ScanSettings.Global.getInt(mCtx.getContentResolver(), trigger,
                            ScanSettings.Global.VALUE_TRIGGER_OFF);

            // Example: trigger is the main key, global value ON, cached main value OFF, so
            // isMainEnable is true and passes through the left, right and back steps unchanged.
            boolean isMainEnable =
                    "uhf_trigger_mode_main".equals(trigger)
                            &&
                            (
                                    currentTriggerSetting == ScanSettings.Global.VALUE_TRIGGER_ON
                                            &&
                                            mainSetting == ScanSettings.Global.VALUE_TRIGGER_OFF
                            );
            // For any key other than left, this copies the result so far; for left it computes its
            // own test.
            boolean isLeftEnable =
                    !"uhf_trigger_mode_left".equals(trigger)
                            ?
                            isMainEnable
                            :
                            (
                                    currentTriggerSetting == ScanSettings.Global.VALUE_TRIGGER_ON
                                            &&
                                            leftSetting == ScanSettings.Global.VALUE_TRIGGER_OFF
                            );
            boolean isRightEnable =
                    !"uhf_trigger_mode_right".equals(trigger)
                            ?
                            isLeftEnable
                            :
                            (
                                    currentTriggerSetting == ScanSettings.Global.VALUE_TRIGGER_ON
                                            &&
                                            rightSetting == ScanSettings.Global.VALUE_TRIGGER_OFF
                            );

            // Same chaining for the back trigger, keyed by the string uhf_trigger_mode_black; the
            // result of this last step is the answer.
            boolean isBackEnable =
                    !"uhf_trigger_mode_black".equals(trigger)
                            ?
                            isRightEnable
                            :
                            (
                                    currentTriggerSetting == ScanSettings.Global.VALUE_TRIGGER_ON
                                            &&
                                            backSetting == ScanSettings.Global.VALUE_TRIGGER_OFF
                            );

            ret = isBackEnable;

            Binder.restoreCallingIdentity(identity);
            return ret;
        }


        /**
         * Listeners are kept by the result sender, which delivers inventory results; this binder
         * only forwards registration.
         */
        @Override
        public void registerTagInventoryListener(IUHFTagInventoryListener iuhfTagInventoryListener) throws RemoteException {
            mResultSender.registerInventoryListener(iuhfTagInventoryListener);
        }

        @Override
        public void unRegisterTagInventoryListener(IUHFTagInventoryListener iuhfTagInventoryListener) throws RemoteException {
            mResultSender.removeInventoryListener(iuhfTagInventoryListener);
        }

        /**
         * Returns -1 when the device check fails, otherwise the stored output mode, taken as 1
         * when unset.
         */
        @Override
        public int getOutputMode() throws RemoteException {
            if (!UHFConstants.isNewlandPDA()) {
                return -1;
            }
            long identity = Binder.clearCallingIdentity();
            int ret = ScanSettings.Global.getInt(mCtx.getContentResolver(), "uhf_output_mode", 1);
            Binder.restoreCallingIdentity(identity);
            return ret;
        }

        /**
         * Writes under the service's identity so the global setting can be changed even when the
         * calling app lacks that permission.
         */
        @Override
        public boolean setOutputMode(int outputMode) throws RemoteException {
            if (!UHFConstants.isNewlandPDA()) {
                return false;
            }
            long identity = Binder.clearCallingIdentity();
            boolean ret = ScanSettings.Global.putInt(mCtx.getContentResolver(), "uhf_output_mode", outputMode);
            Binder.restoreCallingIdentity(identity);
            return ret;
        }

        /**
         * The three setters delegate to the settings service, while the three getters below read
         * ScanSettings.Global directly.
         */
        @Override
        public boolean setPromptLEDEnable(boolean isEnable) throws RemoteException {
            if (!UHFConstants.isNewlandPDA()) {
                return false;
            }
            return mSettingsService.setNewlandPromptLEDEnable(isEnable);
        }

        @Override
        public boolean setPromptSoundEnable(boolean isEnable) throws RemoteException {
            if (!UHFConstants.isNewlandPDA()) {
                return false;
            }
            return mSettingsService.setNewlandPromptSoundEnable(isEnable);
        }

        @Override
        public boolean setPromptVibrateEnable(boolean isEnable) throws RemoteException {
            if (!UHFConstants.isNewlandPDA()) {
                return false;
            }
            return mSettingsService.setNewlandPromptVibrateEnable(isEnable);
        }

        @Override
        public boolean isPromptLEDEnable() throws RemoteException {
            if (!UHFConstants.isNewlandPDA()) {
                return false;
            }
            long identity = Binder.clearCallingIdentity();
            int ret = ScanSettings.Global.getInt(mCtx.getContentResolver(), "uhf_inv_prompt_led", 0);
            Binder.restoreCallingIdentity(identity);
            // Only the stored value 1 counts as enabled; the default when unset is 0 for LED and
            // vibrate and 1 for sound.
            return ret == 1 ? true : false;
        }

        @Override
        public boolean isPromptSoundEnable() throws RemoteException {
            if (!UHFConstants.isNewlandPDA()) {
                return false;
            }
            long identity = Binder.clearCallingIdentity();
            int ret = ScanSettings.Global.getInt(mCtx.getContentResolver(), "uhf_inv_prompt_sound", 1);
            Binder.restoreCallingIdentity(identity);
            return ret == 1 ? true : false;
        }

        @Override
        public boolean isPromptVibrateEnable() throws RemoteException {
            if (!UHFConstants.isNewlandPDA()) {
                return false;
            }
            long identity = Binder.clearCallingIdentity();
            int ret = ScanSettings.Global.getInt(mCtx.getContentResolver(), "uhf_inv_prompt_vibrate", 0);
            Binder.restoreCallingIdentity(identity);
            return ret == 1 ? true : false;
        }

        /**
         * Returns null when not connected; otherwise the display name mapped from
         * mOriginModelName, or the raw name when no mapping exists.
         */
        @Override
        public String getUHFDeviceModel() throws RemoteException {
            if (!isConnected()) {
                Log.i(TAG, "getUHFDeviceModel: is connect " + isConnected());
                return null;
            }
            String ret = null;
            if (UHFConstants.mModelNameMap.containsKey(mOriginModelName)) {
                ret = UHFConstants.mModelNameMap.get(mOriginModelName);
            } else {
                ret = mOriginModelName;
            }
            // When both the mapping and the stored raw name give null, the adapter is asked again
            // for its model.
            return ret == null ? mUHFAdapter.getUHFDeviceModel() : ret;
        }

        /**
         * loadUHFModule below returns the same adapter call; both return null without a reader.
         */
        @Override
        public UHFModuleInfo getUHFModuleInfo() throws RemoteException {
            return mUHFAdapter == null ? null : mUHFAdapter.loadModuleInfo();
        }

        /**
         * Resets the global trigger and prompt settings when the device check passes, but when an
         * adapter is present its own result is returned and the settings result is discarded.
         */
        @Override
        public boolean restoreDefaultSettings() throws RemoteException {
            Binder.clearCallingIdentity();
            boolean ret = false;
            // All four triggers are set off, sound on and vibrate off; only the vibrate write
            // decides ret.
            if (UHFConstants.isNewlandPDA()) {
                ScanSettings.Global.putInt(mCtx.getContentResolver(), "uhf_trigger_mode_main", ScanSettings.Global.VALUE_TRIGGER_OFF);
                ScanSettings.Global.putInt(mCtx.getContentResolver(), "uhf_trigger_mode_left", ScanSettings.Global.VALUE_TRIGGER_OFF);
                ScanSettings.Global.putInt(mCtx.getContentResolver(), "uhf_trigger_mode_right", ScanSettings.Global.VALUE_TRIGGER_OFF);
                ScanSettings.Global.putInt(mCtx.getContentResolver(), "uhf_trigger_mode_black", ScanSettings.Global.VALUE_TRIGGER_OFF);
                ScanSettings.Global.putInt(mCtx.getContentResolver(), "uhf_inv_prompt_sound", 1);
                ret = ScanSettings.Global.putInt(mCtx.getContentResolver(), "uhf_inv_prompt_vibrate", 0);
            }
            // Adapter defaults are restored even when the device check failed.
            if (mUHFAdapter != null) {
                return mUHFAdapter.restoreDefaultSettings();
            }
            return ret;
        }

        @Override
        public UHFModuleInfo loadUHFModule() throws RemoteException {
            return mUHFAdapter == null ? null : mUHFAdapter.loadModuleInfo();
        }

        /**
         * Destroys the adapter without disconnect, so no state 2 is sent, then stops the service
         * whose instance was stored in onCreate.
         */
        @Override
        public void stopService() throws RemoteException {
            if (mUHFAdapter != null) {
                mUHFAdapter.destroy();
            }
            mUHFAdapter = null;
            if (mUHFService != null) {
                mUHFService.stopSelf();
            }
        }

        /**
         * Called by the battery receiver with whole degrees; ignored when no reader is connected.
         */
        public void setBatteryTemperature(int temperature) {
            if (mUHFAdapter != null) {
                mUHFAdapter.setBatteryTemperature(temperature);
            }
        }

        /**
         * 监听UHF设备状态
         */
        private IOnUHFDeviceStateChangeListener mOnUHFStateChangeListener = new IOnUHFDeviceStateChangeListener() {
            // Given to the adapter after a successful connect; adapter state codes go to the same
            // listener and broadcast as this binder's own states.
            @Override
            public void onUHFStateChanged(UHFBaseAdapter adapter, int state) {
                sendStateChange(state);
            }
        };

        /**
         * 执行连接
         **/
        private UHFReader.READER_STATE doConnect(final String devSn, int pluginType, String deviceModel) {
            // ret keeps UNKNOWN_READER_TYPE when no branch tries a connect, for example when a
            // model name matches nothing and a candidate list is empty.
            UHFReader.READER_STATE ret = UHFReader.READER_STATE.UNKNOWN_READER_TYPE;
            // Once any named model matches, the plugin-type lists below are skipped, even if that
            // model's connect failed.
            boolean hasSpecialDevice = false;
            //首先，遍历是否具备特殊的连接模块
            if (!TextUtils.isEmpty(deviceModel)) {
                Log.i(TAG, "doConnect: " + String.format("specify device model: %s", deviceModel));
                // Named models get a fresh adapter instance on every attempt; a failed instance is
                // destroyed so it keeps no open port.
                if ("UR90".equals(deviceModel)) {
                    hasSpecialDevice = true;
                    SilionUHFAdapter adapterInstance = new SilionUHFAdapter(mCtx, mSettingsService, mResultSender);
                    ret = adapterInstance.connect(devSn);
                    if (ret == UHFReader.READER_STATE.OK_ERR) {
                        mUHFAdapter = adapterInstance;
                        adapterInstance.ready();
                    } else {
                        adapterInstance.destroy();
                    }
                }
                if ("UR90_V2.0".equals(deviceModel)) {
                    hasSpecialDevice = true;
                    SilionUHFAdapter adapterInstance = new SilionUHFAdapter(mCtx, mSettingsService, mResultSender);
                    ret = adapterInstance.connect(devSn);
                    if (ret == UHFReader.READER_STATE.OK_ERR) {
                        mUHFAdapter = adapterInstance;
                        adapterInstance.ready();
                    } else {
                        adapterInstance.destroy();
                    }
                }
                // The model test is delegated to UHFConstants.isURM500, so which names match is
                // decided there.
                if (UHFConstants.isURM500(deviceModel)) {
                    hasSpecialDevice = true;
                    Log.i(TAG, "doConnect: " + String.format("device model is [%s]", deviceModel));
                    NlUrm500Adapter adapterInstance = new NlUrm500Adapter(mCtx, mSettingsService, mResultSender);
                    ret = adapterInstance.connect(devSn);
                    if (ret == UHFReader.READER_STATE.OK_ERR) {
                        mUHFAdapter = adapterInstance;
                        adapterInstance.ready();
                    } else {
                        adapterInstance.destroy();
                    }
                }
            }
            Log.i(TAG, "doConnect,pluginType: " + pluginType);
            // Without a named model, pluginType selects the list: 1 native, 2 Bluetooth, 3
            // network; otherwise a MAC-style devSn selects Bluetooth and anything else native.
            if (!hasSpecialDevice) {
                // Native adapters are tried in list order and the first success ends the loop; for
                // example, if the first fails and the second succeeds, the third is never tried
                // and ret is OK_ERR.
                if (pluginType == 1) {
                    //遍历所有的Native型适配器进行连接
                    for (UHFBaseAdapter aMUHFNativeAdapterList : mUHFNativeAdapterList) {
                        UHFBaseAdapter instance = aMUHFNativeAdapterList;
                        UHFReader.READER_STATE tempEr = instance.connect(devSn);
                        ret = tempEr;
                        Log.i(TAG, "try doConnect: " + String.format("adapterInstance:%s,er:%s", instance.getClass().getSimpleName(),
                                tempEr
                        ));
                        // ret always holds the last adapter's result, so after a full run of
                        // failures the caller sees the last error.
                        if (tempEr == UHFReader.READER_STATE.OK_ERR) {
                            mUHFAdapter = instance;
                            mUHFAdapter.ready();
                            break;
                        }
                    }
                } else if (pluginType == 2) {
                    //遍历所有的蓝牙适配器进行连接
                    for (UHFBaseAdapter aMUHFBLEAdapterList : mUHFBLEAdapterList) {
                        // This loop has no break, so every Bluetooth adapter is tried; with one
                        // entry in the list the outcome matches the native case.
                        UHFBaseAdapter instance = aMUHFBLEAdapterList;
                        UHFReader.READER_STATE tempEr = instance.connect(devSn);
                        ret = tempEr;
                        if (tempEr == UHFReader.READER_STATE.OK_ERR) {
                            mUHFAdapter = instance;
                            mUHFAdapter.ready();
                        }
                    }
                } else if (pluginType == 3) {
                    // Network adapters are tried the same way as Bluetooth ones, with the list
                    // built in initAdapters.
                    Log.i(TAG, "doConnect: in pluginTypeNetwork");
                    for (UHFBaseAdapter aAdapterList : mUHFNetWorkAdapterList) {
                        UHFBaseAdapter instance = aAdapterList;
                        UHFReader.READER_STATE tempEr = instance.connect(devSn);
                        ret = tempEr;
                        if (tempEr == UHFReader.READER_STATE.OK_ERR) {
                            mUHFAdapter = instance;
                            mUHFAdapter.ready();
                        }
                    }
                } else if (UHFConstants.strIsMac(devSn)) {
                    //遍历所有的蓝牙适配器进行连接
                    for (UHFBaseAdapter aMUHFBLEAdapterList : mUHFBLEAdapterList) {
                        // Taken when no pluginType matched but devSn looks like a MAC address,
                        // which implies a Bluetooth reader.
                        UHFBaseAdapter instance = aMUHFBLEAdapterList;
                        UHFReader.READER_STATE tempEr = instance.connect(devSn);
                        ret = tempEr;
                        if (tempEr == UHFReader.READER_STATE.OK_ERR) {
                            mUHFAdapter = instance;
                            mUHFAdapter.ready();
                        }
                    }
                } else {
                    //其他的，遍历所有的Native型适配器进行连接
                    for (UHFBaseAdapter aMUHFNativeAdapterList : mUHFNativeAdapterList) {
                        // Fallback for any other pluginType and address: same first-success search
                        // as pluginType 1, with extra logging of each adapter tried.
                        UHFBaseAdapter instance = aMUHFNativeAdapterList;
                        String simpleName = instance.getClass().getSimpleName();
                        Log.i(TAG, "Start adapter connect: " + simpleName + ",devpath: " + devSn);
                        UHFReader.READER_STATE tempEr = instance.connect(devSn);
                        ret = tempEr;
                        Log.i(TAG, "try doConnect: " + String.format("adapterInstance:%s,er:%s",
                                simpleName, tempEr
                        ));
                        if (tempEr == UHFReader.READER_STATE.OK_ERR) {
                            mUHFAdapter = instance;
                            mUHFAdapter.ready();
                            Log.i(TAG, "doConnect: " + mUHFAdapter.getClass().getSimpleName());
                            break;
                        }
                    }
                }
            }
            // The caller treats only OK_ERR as success; on that path mUHFAdapter has been set and
            // ready() called.
            return ret;
        }

        /**
         * Posts rather than calls, so callers on binder or worker threads never run listener code
         * directly, and states arrive in the order sent.
         */
        private void sendStateChange(int state) {
            Message m = Message.obtain(mStateHandler, WHAT_STATE_CHANGE, state, 0);
            m.sendToTarget();
        }

        /**
         * Runs on the StateHandler thread; for each state it notifies the connect listener and
         * then broadcasts the state to any app.
         */
        private class ThirdHandler extends Handler {

            public ThirdHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case WHAT_STATE_CHANGE: {
                        int state = msg.arg1;
                        if (MyBinder.this.mConnectStateListener != null) {
                            MyBinder.this.mConnectStateListener.onConnectStateChange(state);
                        }
                        // The state travels in the uhf_state extra as the same int codes used for
                        // mConnectState and inventory states.
                        Intent intent = new Intent("com.elmeno.intent.action.ACTOIN_UHF_STATE_CHANGE_EX");
                        intent.putExtra("uhf_state", state);
                        MyBinder.this.mCtx.sendBroadcast(intent);
                    }
                    break;
                }
            }
        }

        /**
         * Registered only during inventory; it takes battery temperature from each battery
         * broadcast and passes it to the adapter.
         */
        private BroadcastReceiver mBatteryStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    return;
                }
                // Readings that arrive after the reader disconnects are dropped.
                if (!isConnected()) {
                    return;
                }
                // Identity is restored in finally so an exception from the adapter cannot leave it
                // cleared.
                long identity = Binder.clearCallingIdentity();
                try {
                    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                    int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                    // The battery extra is in tenths of a degree Celsius; integer division gives
                    // whole degrees, so 365 becomes 36.
                    int temp = temperature / 10;
                    Log.d(TAG, "Battery temperature: " + temp);
                    setBatteryTemperature(temp);
                } finally {
                    Binder.restoreCallingIdentity(identity);
                }
            }
        };

        /**
         * Battery-changed is a sticky broadcast, so registering delivers the current reading at
         * once; exceptions are swallowed and inventory continues without temperature updates.
         */
        private void registerBatteryStateReceiver() {
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                mCtx.registerReceiver(mBatteryStateReceiver, intentFilter);
            } catch (Exception ex) {
            }
        }

        /**
         * Called on every stop, even when nothing is registered; the exception Android throws for
         * an unknown receiver is ignored here.
         */
        private void unRegisterBatteryStateReceiver() {
            try {
                mCtx.unregisterReceiver(mBatteryStateReceiver);
            } catch (Exception ex) {
            }
        }
    }
}
