/*
 * Connects a JavaScript caller to an OpenCV-backed document scanning screen through two actions,
 * "init" and "scan". A scan makes sure OpenCV is loaded, asks for camera permission if needed,
 * then starts DocumentScanActivity for a result. The outcome comes back through either
 * onRequestPermissionResult or onActivityResult, which answer through the stored callbackContext.
 * That field and pendingOptions are shared across these calls, so a newer execute call replaces
 * the context that earlier pending work will answer.
 */
package com.priroro.documentscanner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.priroro.documentscanner.ui.DocumentScanActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.OpenCV;

public class DocumentScannerPlugin extends CordovaPlugin {

    private static final String TAG = "DocumentScannerPlugin";
    /**
     * The two request codes let the permission and activity callbacks ignore results meant for
     * other requests.
     */
    private static final int REQUEST_CODE_SCAN = 197;
    private static final int REQUEST_CODE_PERMISSION = 198;

    private CallbackContext callbackContext;
    private JSONObject pendingOptions;
    /**
     * Set by both initOpenCV and startScan, so OpenCV.initOpenCV runs at most once after any
     * success.
     */
    private boolean openCVInitialized = false;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;

        if ("init".equals(action)) {
            initOpenCV(callbackContext);
            return true;
        } else if ("scan".equals(action)) {
            // optJSONObject yields null when the first argument is not an object, so the next line
            // falls back to empty options and defaults apply.
            JSONObject options = args.length() > 0 ? args.optJSONObject(0) : new JSONObject();
            if (options == null) options = new JSONObject();
            startScan(options, callbackContext);
            return true;
        }

        // Returning false reports the action as unknown to Cordova.
        return false;
    }

    private void initOpenCV(CallbackContext callbackContext) {
        // Runs on Cordova's thread pool rather than the calling thread, and reports success even
        // when OpenCV was already loaded.
        cordova.getThreadPool().execute(() -> {
            try {
                if (!openCVInitialized) {
                    OpenCV.initOpenCV();
                    openCVInitialized = true;
                    Log.d(TAG, "OpenCV initialized successfully");
                }
                callbackContext.success("OpenCV initialized");
            } catch (Exception e) {
                Log.e(TAG, "Failed to initialize OpenCV", e);
                callbackContext.error("Failed to initialize OpenCV: " + e.getMessage());
            }
        });
    }

    private void startScan(JSONObject options, CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
        this.pendingOptions = options;

        // Loads OpenCV here if "init" was never called; on failure the scan ends with an error
        // before any permission request.
        if (!openCVInitialized) {
            try {
                OpenCV.initOpenCV();
                openCVInitialized = true;
            } catch (Exception e) {
                callbackContext.error("OpenCV not initialized: " + e.getMessage());
                return;
            }
        }

        if (!cordova.hasPermission(Manifest.permission.CAMERA)) {
            cordova.requestPermission(this, REQUEST_CODE_PERMISSION, Manifest.permission.CAMERA);
            // The scan resumes in onRequestPermissionResult, which reads the options saved in
            // pendingOptions above.
            return;
        }

        launchScanActivity();
    }

    private void launchScanActivity() {
        try {
            Intent intent = new Intent(cordova.getActivity(), DocumentScanActivity.class);

            if (pendingOptions != null) {
                // Missing values use the defaults; for example quality 150 becomes 100, 0 becomes
                // 1, and a maxWidth of -5 becomes 1.
                int quality = clamp(pendingOptions.optInt("quality", 85), 1, 100);
                int maxWidth = Math.max(1, pendingOptions.optInt("maxWidth", 2000));
                int maxHeight = Math.max(1, pendingOptions.optInt("maxHeight", 2000));

                intent.putExtra("quality", quality);
                intent.putExtra("maxWidth", maxWidth);
                intent.putExtra("maxHeight", maxHeight);
            }

            cordova.startActivityForResult(this, intent, REQUEST_CODE_SCAN);
        } catch (Exception e) {
            Log.e(TAG, "Failed to launch scan activity", e);
            callbackContext.error("Failed to launch scanner: " + e.getMessage());
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Only one permission is requested, so only the first grant result is checked; an
            // empty array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchScanActivity();
            } else {
                callbackContext.error("Camera permission denied");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SCAN) {
            // RESULT_OK with null data skips this branch and is reported through the final else as
            // "Unknown error".
            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                try {
                    JSONObject result = new JSONObject();
                    result.put("imagePath", data.getStringExtra("imagePath"));
                    // Width and height are 0 when the activity returns no such extras.
                    result.put("width", data.getIntExtra("width", 0));
                    result.put("height", data.getIntExtra("height", 0));
                    result.put("documentDetected", data.getBooleanExtra("documentDetected", false));
                    callbackContext.success(result);
                } catch (JSONException e) {
                    callbackContext.error("Failed to parse result: " + e.getMessage());
                }
            } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                callbackContext.error("Scan cancelled");
            } else {
                // With data present but no "error" extra, the message falls back to "Scan failed".
                String error = data != null ? data.getStringExtra("error") : "Unknown error";
                callbackContext.error(error != null ? error : "Scan failed");
            }
        }
    }
}
