/*
 * Exposes a barcode scanner to a Cordova web app by routing JavaScript actions to a ScanUtil
 * instance and pushing each scanned barcode back over a kept-open callback. execute handles
 * control actions by calling ScanUtil and replying "success", while getScanResult stores its
 * callback in the static pushContext and leaves it open. When ScanUtil reports a scan through
 * getBarcode, the value is cleaned and handed through barcodeManager to sendEvent, which delivers
 * it to that stored callback. Barcodes only reach JavaScript after getScanResult has been called
 * at least once.
 */
package com.velmetia.cordovascanner;

import android.content.Context;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class Scanner extends CordovaPlugin implements ScanUtil.OnScanListener {

    private String mBarcode;
    private Context mContext;
    /**
     * Static, so one registered callback is shared by every instance; it stays null until
     * getScanResult runs, and sendEvent drops results while it is null.
     */
    private static CallbackContext pushContext;
    private ScanUtil scanUtil;

    public static CallbackContext getCurrentCallbackContext() {
        return pushContext;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        mContext = webView.getContext();

        // Every action in execute uses scanUtil, so initialize must run first; registering this as
        // the listener is what routes scans into getBarcode.
        scanUtil = new ScanUtil(mContext);
        scanUtil.setOnScanListener(this);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        if ("startScan".equals(action)) {
            try {
                scanUtil.startScan();
                callbackContext.success("success");
            } catch (Exception e) {
                // The full stack trace text is returned to the JavaScript error callback.
                callbackContext.error(Log.getStackTraceString(e));
            }
        } else if ("stopScan".equals(action)) {
            scanUtil.stopScan();
            callbackContext.success("success");
        } else if ("repeatScan".equals(action)) {
            scanUtil.cancelRepeat();
            scanUtil.repeatScan();
            callbackContext.success("success");
        } else if ("cancelRepeat".equals(action)) {
            scanUtil.cancelRepeat();
            callbackContext.success("success");
        } else if ("getScanbarcode".equals(action)) {
            // Returns the last barcode seen, which is null before the first scan.
            callbackContext.success(mBarcode);
            PluginResult mPlugin = new PluginResult(PluginResult.Status.OK, mBarcode);
            mPlugin.setKeepCallback(true);
            callbackContext.sendPluginResult(mPlugin);
        } else if ("getScanResult".equals(action)) {
            // Replaces any earlier callback, so only the most recent getScanResult caller receives
            // later barcodes.
            pushContext = callbackContext;
            cordova.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    registerNotifyCallback(callbackContext);
                }
            });
        }
        // Returns true for every action, including unknown ones, which get no reply at all.
        return true;

    }
    @Override
    public void getBarcode(String barcode) {
        // Newline, NUL, carriage return and tab are stripped, so "123\r\n" becomes "123".
        barcode = barcode.replace("\n", "");
        barcode = barcode.replace("\0", "");
        barcode = barcode.replace("\r", "");
        barcode = barcode.replace("\t", "");
        barcodeManager(barcode);
        // mBarcode is stored even when the cleaned value is empty, while barcodeManager returns
        // early on empty and pushes nothing.
        this.mBarcode = barcode;
    }
    public void barcodeManager(String barcode) {
        if ("".equals(barcode)) {
            return;
        }
        mBarcode = barcode;
        sendEvent(mBarcode);
    }

    private void registerNotifyCallback(CallbackContext callbackContext) {
        PluginResult pr = null;
        pr = new PluginResult(PluginResult.Status.NO_RESULT);
        pr.setKeepCallback(true);
        // NO_RESULT with keepCallback holds the JavaScript callback open without invoking it, so
        // sendEvent can use it later.
        callbackContext.sendPluginResult(pr);
    }

    private void sendEvent(String info) {
        PluginResult pr = new PluginResult(PluginResult.Status.OK, info);
        // keepCallback lets the same callback receive each following barcode instead of being
        // closed after the first.
        pr.setKeepCallback(true);
        CallbackContext ctx = Scanner.getCurrentCallbackContext();
        if (ctx != null)
            ctx.sendPluginResult(pr);
    }
}
