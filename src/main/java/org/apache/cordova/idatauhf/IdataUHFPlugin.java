/*
 * Cordova plugin that exposes a UHF reader module to JavaScript by dispatching on the action name
 * in execute. "init" must run first: it maps a numeric argument to a module type and stores the
 * UHFManager singleton, and each later action that uses the module reports an error through its
 * callback while that instance is null. Module outcomes are sent as Status.OK results with
 * keepCallback set, so success and failure differ only in message text. A successful "openCount"
 * sets the volatile ifInventory flag and starts a thread that polls the tag buffer and streams
 * tags to the openCount callback until "stopCount", "powerOn" or onDestroy clears the flag.
 */
package org.apache.cordova.idatauhf;

import android.os.SystemClock;
import android.util.Log;

import com.daltavel.base.UHFManager;
import com.daltavel.base.UHFModuleType;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class IdataUHFPlugin extends CordovaPlugin {
    private static final String LOG_TAG = "IdataUHFPlugin";

    /**
     * Null until "init" succeeds; read both by execute and by the polling thread started in
     * dataget.
     */
    private UHFManager uhfmanager;
    /**
     * Each field keeps the callback of the latest call of its action; only mCallback_openCount is
     * read outside that call, by the polling thread.
     */
    private CallbackContext mCallback_powerOn = null;
    private CallbackContext mCallback_powerOff = null;
    private CallbackContext mCallback_powerAcquisition = null;
    private CallbackContext mCallback_powerSet = null;
    private CallbackContext mCallback_frequencySet = null;
    private CallbackContext mCallback_inventoryModeSet = null;
    private CallbackContext mCallback_setGroupReadMode = null;
    private CallbackContext mCallback_openCount = null;
    private CallbackContext mCallback_stopCount = null;
    private CallbackContext mCallback_getDtjcustom = null;
    /**
     * Written by execute and onDestroy and read by the polling thread; volatile lets that loop see
     * a cleared flag and end.
     */
    private volatile boolean ifInventory = false;

    /**
     * Hands the call to the base class, whose default chain converts the arguments and ends in the
     * CordovaArgs overload below.
     */
    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, rawArgs, callbackContext);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return super.execute(action, args, callbackContext);
    }

    /**
     * Returns true for every recognised action, even when it fails, because failures go through
     * the callback; returns false for an unknown action.
     */
    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws JSONException {
        // 初始化UHF模块
        if (action.equals("init")) {
            Log.d(LOG_TAG, "init");
            Log.d(LOG_TAG, args.getString(0));
            // A non-numeric argument throws NumberFormatException here, outside the try block, so
            // it leaves execute instead of reaching the callback.
            int ty = Integer.valueOf(args.getString(0));
            UHFManager.setContext(cordova.getContext());
            try {
                // 0 selects SLR, 1 RM, 2 GX; any other number, including negatives such as -1,
                // selects UM.
                if (ty == 0) {
                    uhfmanager = UHFManager.getUHFImplSigleInstance(UHFModuleType.SLR_MODULE);
                } else if (ty == 1) {
                    uhfmanager = UHFManager.getUHFImplSigleInstance(UHFModuleType.RM_MODULE);
                } else if (ty == 2) {
                    uhfmanager = UHFManager.getUHFImplSigleInstance(UHFModuleType.GX_MODULE);
                } else {
                    uhfmanager = UHFManager.getUHFImplSigleInstance(UHFModuleType.UM_MODULE);
                }

                if (uhfmanager != null) {
                    callbackContext.success("Init Success");
                    Log.d(LOG_TAG, "Init Success");
                } else {
                    callbackContext.error("Init Failed: UHF Manager is null");
                    Log.e(LOG_TAG, "Init Failed: UHF Manager is null");
                }
            } catch (Exception e) {
                callbackContext.error("Init Failed: " + e.getMessage());
                Log.e(LOG_TAG, "Init Failed", e);
            }
            return true;
        }
        // 模块上电
        if (action.equals("powerOn")) {
            // The callback is stored before the null check; in the null case the error is sent
            // through the passed context directly.
            mCallback_powerOn = callbackContext;
            Log.d(LOG_TAG, "powerOn");

            if (uhfmanager == null) {
                callbackContext.error("UHF Manager not initialized. Please call init() first.");
                Log.e(LOG_TAG, "powerOn failed: uhfmanager is null");
                return true;
            }

            boolean res = uhfmanager.powerOn();
            // Blocks the thread running execute for three seconds after each power-on attempt,
            // whether it succeeded or not.
            SystemClock.sleep(3000);
            if (res) {
                // Clearing the flag makes any polling thread left from an earlier "openCount"
                // leave its loop.
                ifInventory = false;

                PluginResult result = new PluginResult(PluginResult.Status.OK, "PowerOn Success");
                result.setKeepCallback(true);
                mCallback_powerOn.sendPluginResult(result);
            } else {
                // Failure is still sent as Status.OK, so the JavaScript side must compare the
                // message text.
                PluginResult result = new PluginResult(PluginResult.Status.OK, "PowerOn Faield");
                result.setKeepCallback(true);
                mCallback_powerOn.sendPluginResult(result);
            }
            return true;
        }
        // 模块下电
        else if (action.equals("powerOff")) {
            Log.d(LOG_TAG, "powerOff");
            mCallback_powerOff = callbackContext;

            if (uhfmanager == null) {
                callbackContext.error("UHF Manager not initialized. Please call init() first.");
                Log.e(LOG_TAG, "powerOff failed: uhfmanager is null");
                return true;
            }

            boolean res = uhfmanager.powerOff();

            if (res) {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "powerOff Success");
                result.setKeepCallback(true);
                mCallback_powerOff.sendPluginResult(result);
            } else {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "powerOff Faield");
                result.setKeepCallback(true);
                mCallback_powerOff.sendPluginResult(result);
            }
            return true;
        }
        // 获取UHF模块当前功率值
        else if (action.equals("powerAcquisition")) {
            mCallback_powerAcquisition = callbackContext;
            Log.d(LOG_TAG, "powerAcquisition");

            if (uhfmanager == null) {
                callbackContext.error("UHF Manager not initialized. Please call init() first.");
                Log.e(LOG_TAG, "powerAcquisition failed: uhfmanager is null");
                return true;
            }

            // No failure check is made here, so whatever powerGet returns, including the -1 that
            // Tabac.getPower treats as failure, is sent as text.
            String res = String.valueOf(uhfmanager.powerGet());
            PluginResult result = new PluginResult(PluginResult.Status.OK, res);
            result.setKeepCallback(true);
            mCallback_powerAcquisition.sendPluginResult(result);
            return true;
        }
        // 设置UHF模块功率
        else if (action.equals("powerSet")) {
            mCallback_powerSet = callbackContext;
            Log.d(LOG_TAG, "powerSet");

            if (uhfmanager == null) {
                callbackContext.error("UHF Manager not initialized. Please call init() first.");
                Log.e(LOG_TAG, "powerSet failed: uhfmanager is null");
                return true;
            }

            // A value of zero or below is answered with "powerSet Failed" without calling the
            // module; "0" and "-5" both take that path.
            int value = Integer.valueOf(args.getString(0));
            Log.d(LOG_TAG, args.getString(0));
            if (value > 0) {
                boolean res = uhfmanager.powerSet(value);
                if (res) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "powerSet Success");
                    result.setKeepCallback(true);
                    mCallback_powerSet.sendPluginResult(result);
                    Log.d(LOG_TAG, "powerSet Success");
                } else {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "powerSet Failed");
                    result.setKeepCallback(true);
                    mCallback_powerSet.sendPluginResult(result);
                    Log.d(LOG_TAG, "powerSet Failed");
                }
            } else {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "powerSet Failed");
                result.setKeepCallback(true);
                mCallback_powerSet.sendPluginResult(result);
                Log.d(LOG_TAG, "powerSet Failed");
            }
            return true;
        }
        // 开启盘点
        else if (action.equals("openCount")) {
            Log.d(LOG_TAG, "openCount");
            mCallback_openCount = callbackContext;

            if (uhfmanager == null) {
                callbackContext.error("UHF Manager not initialized. Please call init() first.");
                Log.e(LOG_TAG, "openCount failed: uhfmanager is null");
                return true;
            }

            // The flag must be set before dataget runs, otherwise the new thread would test it
            // while still false and exit at once.
            boolean res = uhfmanager.startInventoryTag();

            if (res) {
                ifInventory = true;
                dataget();
                // Sent after the thread starts, so tag results can reach the JavaScript callback
                // before this success message.
                PluginResult result = new PluginResult(PluginResult.Status.OK, "openCount Success");
                result.setKeepCallback(true);
                mCallback_openCount.sendPluginResult(result);
            } else {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "openCount Faield");
                result.setKeepCallback(true);
                mCallback_openCount.sendPluginResult(result);
            }
            return true;
        }
        // 停止盘点
        else if (action.equals("stopCount")) {
            Log.d(LOG_TAG, "stopCount");
            mCallback_stopCount = callbackContext;

            if (uhfmanager == null) {
                callbackContext.error("UHF Manager not initialized. Please call init() first.");
                Log.e(LOG_TAG, "stopCount failed: uhfmanager is null");
                return true;
            }

            // The flag is cleared only when the module confirms the stop; on failure the polling
            // thread keeps forwarding tags.
            boolean tmpStopFlag = uhfmanager.stopInventory();
            if (tmpStopFlag) {
                ifInventory = false;

                PluginResult result = new PluginResult(PluginResult.Status.OK, "stopCount Success");
                result.setKeepCallback(true);
                mCallback_stopCount.sendPluginResult(result);
            } else {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "stopCount Faield");
                result.setKeepCallback(true);
                mCallback_stopCount.sendPluginResult(result);
            }
            return true;
        }
        // 获取Dtjcustom
        else if (action.equals("getDtjcustom")) {
            // Needs no "init" and makes no null check, since it reads a system property, not the
            // module.
            mCallback_getDtjcustom = callbackContext;
            Log.d(LOG_TAG, "getDtjcustom");

            // get_key falls back to an empty string when the reflective lookup fails, and that
            // value is sent as a normal result.
            String res = get_key("persist.sys.dtjcustom");
            PluginResult result = new PluginResult(PluginResult.Status.OK, res);
            result.setKeepCallback(true);
            mCallback_getDtjcustom.sendPluginResult(result);
            return true;
        }
        // 设置UHF模块频率
        else if (action.equals("frequencySet")) {
            mCallback_frequencySet = callbackContext;
            Log.d(LOG_TAG, "frequencySet");

            if (uhfmanager == null) {
                callbackContext.error("UHF Manager not initialized. Please call init() first.");
                Log.e(LOG_TAG, "frequencySet failed: uhfmanager is null");
                return true;
            }

            // Same checks as "powerSet": values of zero or below are rejected before
            // frequencyModeSet is called.
            int value = Integer.valueOf(args.getString(0));
            Log.d(LOG_TAG, args.getString(0));
            if (value > 0) {
                boolean res = uhfmanager.frequencyModeSet(value);
                if (res) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "frequencySet Success");
                    result.setKeepCallback(true);
                    mCallback_frequencySet.sendPluginResult(result);
                    Log.d(LOG_TAG, "frequencySet Success");
                } else {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "frequencySet Failed");
                    result.setKeepCallback(true);
                    mCallback_frequencySet.sendPluginResult(result);
                    Log.d(LOG_TAG, "frequencySet Failed");
                }
            } else {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "frequencySet Failed");
                result.setKeepCallback(true);
                mCallback_frequencySet.sendPluginResult(result);
                Log.d(LOG_TAG, "frequencySet Failed");
            }
            return true;
        }
        // 设置UHF盘点模式
        else if (action.equals("inventoryModeSet")) {
            mCallback_inventoryModeSet = callbackContext;
            Log.d(LOG_TAG, "inventoryModeSet");

            if (uhfmanager == null) {
                callbackContext.error("UHF Manager not initialized. Please call init() first.");
                Log.e(LOG_TAG, "inventoryModeSet failed: uhfmanager is null");
                return true;
            }

            // slrInventoryModeSet is called whatever module type "init" chose.
            int value = Integer.valueOf(args.getString(0));
            Log.d(LOG_TAG, args.getString(0));
            if (value > 0) {
                boolean res = uhfmanager.slrInventoryModeSet(value);
                if (res) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "inventoryModeSet Success");
                    result.setKeepCallback(true);
                    mCallback_inventoryModeSet.sendPluginResult(result);
                    Log.d(LOG_TAG, "inventoryModeSet Success");
                } else {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "inventoryModeSet Failed");
                    result.setKeepCallback(true);
                    mCallback_inventoryModeSet.sendPluginResult(result);
                    Log.d(LOG_TAG, "inventoryModeSet Failed");
                }
            } else {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "inventoryModeSet Failed");
                result.setKeepCallback(true);
                mCallback_inventoryModeSet.sendPluginResult(result);
                Log.d(LOG_TAG, "inventoryModeSet Failed");
            }
            return true;
        }
        // 设置UHF分组盘点模式
        else if (action.equals("setGroupReadMode")) {
            mCallback_setGroupReadMode = callbackContext;
            Log.d(LOG_TAG, "setGroupReadMode");

            if (uhfmanager == null) {
                callbackContext.error("UHF Manager not initialized. Please call init() first.");
                Log.e(LOG_TAG, "setGroupReadMode failed: uhfmanager is null");
                return true;
            }

            int value = Integer.valueOf(args.getString(0));
            Log.d(LOG_TAG, args.getString(0));
            if (value > 0) {
                // Only positive values reach the module, as in the other setter actions.
                boolean res = uhfmanager.setGroupReadMode(value);
                if (res) {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "setGroupReadMode Success");
                    result.setKeepCallback(true);
                    mCallback_setGroupReadMode.sendPluginResult(result);
                    Log.d(LOG_TAG, "setGroupReadMode Success");
                } else {
                    PluginResult result = new PluginResult(PluginResult.Status.OK, "setGroupReadMode Failed");
                    result.setKeepCallback(true);
                    mCallback_setGroupReadMode.sendPluginResult(result);
                    Log.d(LOG_TAG, "setGroupReadMode Failed");
                }
            } else {
                PluginResult result = new PluginResult(PluginResult.Status.OK, "setGroupReadMode Failed");
                result.setKeepCallback(true);
                mCallback_setGroupReadMode.sendPluginResult(result);
                Log.d(LOG_TAG, "setGroupReadMode Failed");
            }
            return true;
        }
        return false;
    }


    /**
     * Each call starts a new thread, so a second successful "openCount" while one is running adds
     * a second poller. The loop polls readTagFromBuffer for as long as ifInventory is true, with
     * no sleep between polls. Null results or arrays shorter than two are dropped, and element 1
     * of a longer array is forwarded. The thread stops itself if uhfmanager becomes null.
     */
    private void dataget() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (ifInventory) {
                    if (uhfmanager == null) {
                        Log.e(LOG_TAG, "dataget: uhfmanager is null, stopping thread");
                        ifInventory = false;
                        break;
                    }
                    String[] res = uhfmanager.readTagFromBuffer();
                    if (res != null && res.length >= 2) {
                        // onDestroy nulls this callback, so the check keeps a thread still
                        // finishing its last poll from using it.
                        if (mCallback_openCount != null) {
                            PluginResult result = new PluginResult(PluginResult.Status.OK, res[1]);
                            result.setKeepCallback(true);
                            mCallback_openCount.sendPluginResult(result);
                            Log.d(LOG_TAG, res[1]);
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * Looks up the static get(String) method of android.os.SystemProperties and invokes it; the
     * receiver is ignored for a static method. Any exception, such as a missing class or method,
     * is swallowed and yields the empty-string fallback.
     */
    private static String get_key(String paramString) {
        try {
            Class<?> localClass = systemProperties();
            return (String) localClass.getMethod("get",
                            new Class[]{String.class})
                    .invoke(localClass, new Object[]{paramString});
        } catch (Exception localException) {
        }
        return "";
    }

    /**
     * Throws ClassNotFoundException if the class is absent; get_key catches it.
     */
    private static Class<?> systemProperties() throws Exception {
        return Class.forName("android.os.SystemProperties");
    }

    /**
     * Clears the flag first so the polling thread stops, then stops inventory, then powers the
     * module off, and last drops the callbacks. Power-off runs whenever an instance exists, even
     * if no inventory was active.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止盘点
        if (ifInventory) {
            ifInventory = false;
            if (uhfmanager != null) {
                uhfmanager.stopInventory();
                Log.d(LOG_TAG, "Stopped inventory on destroy");
            }
        }
        // 关闭UHF模块
        if (uhfmanager != null) {
            uhfmanager.powerOff();
            Log.d(LOG_TAG, "Powered off UHF on destroy");
        }
        // 清除回调引用
        mCallback_powerOn = null;
        mCallback_powerOff = null;
        mCallback_powerAcquisition = null;
        mCallback_powerSet = null;
        mCallback_frequencySet = null;
        mCallback_inventoryModeSet = null;
        mCallback_setGroupReadMode = null;
        mCallback_openCount = null;
        mCallback_stopCount = null;
        mCallback_getDtjcustom = null;
    }
}
