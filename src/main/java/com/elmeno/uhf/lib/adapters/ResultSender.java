/*
 * Delivers batches of tag reads to consumers on a dedicated handler thread at foreground priority.
 * sendResult queues each non-empty batch, and the handler thread broadcasts it, may output one EPC
 * in the mode chosen by the settings service, and then calls every registered listener. The
 * listener list is copy-on-write, so registration from other threads does not disturb a delivery
 * in progress. A set of EPCs already output limits auto-fill and key-emulation output to one tag
 * until clearResulCache empties the set.
 */
package com.elmeno.uhf.lib.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyCharacterMap;

import com.elmeno.uhf.lib.HexUtil;
import com.elmeno.uhf.lib.IUHFTagInventoryListener;
import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.adapters.silion.UHFSilionParams;
import com.elmeno.uhf.lib.services.UHFSettingService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResultSender {

    private static final String TAG = "ResultSender";
    private Context mContext;
    /**
     * Read on the sender thread for each batch to pick the output mode, and again for the custom
     * key value.
     */
    private UHFSettingService mSettingsService;
    //用来发送扫描结果的线程
    private Handler mSenderHandler;
    /**
     * Copy-on-write: registration happens on caller threads while the sender thread iterates
     * a snapshot, so changes during delivery do not affect the batch in progress.
     */
    private final List<IUHFTagInventoryListener> mClientCallbackList = new CopyOnWriteArrayList<>();


    /**
     * Uppercase hex EPCs already output through auto-fill or key emulation. While it holds any
     * entry those modes output nothing, and only clearResulCache empties it.
     */
    private Set<String> mSendedSet = new HashSet<>();

    public ResultSender(Context context, UHFSettingService settingService) {
        mContext = context;
        mSettingsService = settingService;
        // A dedicated looper thread, so delivery runs off the caller's thread and batches are
        // handled one at a time in the order they were queued.
        HandlerThread thread = new HandlerThread("SenderHandler", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        mSenderHandler = new ThirdHandler(thread.getLooper());
    }

    public void registerInventoryListener(IUHFTagInventoryListener listener){
        // A listener already present is not added again, so it is called once per batch even if it
        // is registered twice.
        if(mClientCallbackList.contains(listener)){
            return;
        }
        mClientCallbackList.add(listener);
    }

    public void removeInventoryListener(IUHFTagInventoryListener listener){
        mClientCallbackList.remove(listener);
    }

    public void clearResulCache(){
        // Re-arms auto-fill and emulator output, so the next batch handled after this call can
        // output its first tag again.
        mSendedSet.clear();
    }

    private class ThirdHandler extends Handler {

        public static final int MSG_SEND_RESULT = 1;

        public ThirdHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_RESULT:
                    // This is the same array that was passed to sendResult, not a copy, so callers
                    // should not change it after queuing.
                    TagInfo[] tags = (TagInfo[]) msg.obj;
                    Bundle data = msg.getData();
                    //send result
                    Map<String, Object> allSettings = mSettingsService.getAllSettings();
                    // Stays -1 when the setting is absent, in which case only the broadcast and
                    // listener calls run. The stored value must be an Integer for the cast to
                    // succeed.
                    int outputMode = -1;
                    if (allSettings.containsKey("PARAM_EXTEND_OUTPUT_MODE")) {
                        outputMode = (int) allSettings.get("PARAM_EXTEND_OUTPUT_MODE");
                    }

                    // Each batch is handled in this order: broadcast first, then at most one
                    // keyboard-style output (mode 1 auto-fill, mode 2 key emulation, any other
                    // value neither), then the registered listeners.
                    sendResultByBroadcast(tags,data); //发送广播
                    if (outputMode == 1) {
                        sendTagInfoByAutoFill(tags);
                    } else if (outputMode == 2) {
                        sendTagInfoByEmulator(tags);
                    }
                    sendResultByAPI(tags);  //发送结果
                    break;

            }

        }
    }

    public void sendResult(TagInfo[] tags, Bundle bundle) {
        synchronized (this) {
            // Null or empty batches are dropped here, so the handler never sees them.
            if (tags == null || tags.length == 0) {
                return;
            }
            // Queues the batch together with the caller's bundle and returns before any delivery.
            // handleMessage runs later on the sender thread.
            Message message = Message.obtain(mSenderHandler, ThirdHandler.MSG_SEND_RESULT, tags);
            message.setData(bundle);
            message.sendToTarget();
        }
    }

    private void sendResultByBroadcast(TagInfo[] tags, Bundle mData) {

        if (tags != null && tags.length > 0) {
            long startTime = 0;
            if (mData != null) {
                // getLong yields 0 when the key is missing, which is the same result as when no
                // bundle is given.
                startTime = mData.getLong("extra_start_reading_time");
            }
            // Send broadcast to other applications
            Intent intent = new Intent("elmeno.intent.action.uhf.ACTION_RESULT_EX");
            intent.putExtra("tag_info", tags);
            intent.putExtra("extra_start_reading_time", startTime);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Sends any Parcelable under a caller-chosen action at once on the calling thread, not through
     * the sender thread. A null parcelable sends nothing.
     */
    public void sendResultByBroadcast(Parcelable parcelable, String action) {
        // Send broadcast to other applications
        Log.i(TAG, "start sendResultByBroadcast: " + action);
        if (parcelable!=null) {
            Intent intent = new Intent(action);
            intent.putExtra("tag_info", parcelable);
            mContext.sendBroadcast(intent);
            Log.i(TAG, "end sendResultByBroadcast: " + action);
        }
    }

    /**
     * Send data by callback
     */
    private void sendResultByAPI(TagInfo[] tags) {
        if (mClientCallbackList == null || tags == null || tags.length == 0) {
            return;
        }
        /**
         * Send data to the client
         */
        for (IUHFTagInventoryListener listener : mClientCallbackList) {
            try {
                listener.onReadingResult(tags);
            } catch (Exception e) {
                Log.d(TAG, "sendResultByAPI failed.", e);
            }
        }
    }

    /**
     * Send tag data to auto fill
     */
    private boolean sendTagInfoByAutoFill(TagInfo[] tags) {

        if (tags == null || tags.length == 0) {
            return false;
        }
        TagInfo tagInfo = null;
        // Example: with the set empty and a batch of EPCs A then B, A is recorded and chosen. On
        // the next batch the size check stops the loop at once, so nothing is output until
        // clearResulCache runs.
        for (TagInfo tag : tags) {
            String epcString = HexUtil.bytesToHexString(tag.EpcId).toUpperCase();
            // only the first tag is sent until the cache is cleared
            if (mSendedSet.size() > 0) {
                break;
            }
            if (mSendedSet.contains(epcString)) {  // remove the same data
                continue;
            }
            mSendedSet.add(epcString);
            tagInfo = tag;
            break;
        }
        if (tagInfo == null) {
            return false;
        }
        // The EPC is output as uppercase hex, and the custom key follows only if this step reports
        // success.
        String sendData = HexUtil.bytesToHexString(tagInfo.EpcId).toUpperCase();
        if (sendDataByAutoFill(sendData)) {
            return sendCustomEmulateKey();
        }
        return false;
    }

    /**
     * Send tag data by emulator
     */
    private boolean sendTagInfoByEmulator(TagInfo[] tags) {

        if (tags == null || tags.length == 0) {
            return false;
        }
        TagInfo tagInfo = null;
        // Uses the same one-tag rule and the same set as auto-fill, so a tag output in either mode
        // blocks both modes until the cache is cleared.
        for (TagInfo tag : tags) {
            String epcString = HexUtil.bytesToHexString(tag.EpcId).toUpperCase();
            // only the first tag is sent until the cache is cleared
            if (mSendedSet.size() > 0) {
                break;
            }
            if (mSendedSet.contains(epcString)) {  // remove the same data
                continue;
            }
            mSendedSet.add(epcString);
            tagInfo = tag;
            break;
        }
        if (tagInfo == null) {
            return false;
        }
        String sendData = HexUtil.bytesToHexString(tagInfo.EpcId).toUpperCase();
        if (sendDataByEmulatorKey(sendData)) {
            return sendCustomEmulateKey();
        }
        return false;
    }

    /**
     * Autofill mode
     */
    private boolean sendDataByAutoFill(String data) {
        // Null or empty data returns false without building an intent.
        if (!TextUtils.isEmpty(data)) {
            try {
                Intent intent = new Intent("elmeno.action.senddata.ACTION_FILL");
                intent.putExtra("SEND_DATA", data);
                return true;
            } catch (Exception e) {
                Log.w(TAG, "Send data by AutoFill failed", e);
            }
        }
        return false;
    }

    /**
     * Emulate mode
     */
    private boolean sendDataByEmulatorKey(String data) {

        if (!TextUtils.isEmpty(data)) {
            try {
                Intent intent = new Intent("elmeno.action.senddata.ACTION_EMULATE");
                intent.putExtra("SEND_DATA", data);
                return true;
            } catch (Exception e) {
                Log.w(TAG, "Send data by emulate failed !, cause by : \n" + Log.getStackTraceString(e));
            }
        }
        return false;
    }

    /**
     * send custom emulate key
     */
    private boolean sendCustomEmulateKey() {
        // A value of 0, which is also the default when the setting is unset, means no trailing key
        // is sent.
        int keyValue = mSettingsService.getIntParamValue("OUTPUT_CUSTOM_EMULATE_KEY", "PARAM_OUTPUT_CUSTOM_EMULATE_KEY", 0);
        Log.d(TAG, "sende custom key: " + keyValue);
        if (keyValue == 0) {
            return false;
        }
        // A nonzero value first goes through the special-key lookup. When that gives no character,
        // the virtual keyboard map translates the value as an Android key code with no meta state,
        // and a result of 0 means there is no printable character.
        char keyCode = UHFSilionParams.getSpecialKeyChar(keyValue);
        KeyCharacterMap keyCharacterMap = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
        if (keyCode == '\0') {
            keyCode = (char) keyCharacterMap.get(keyValue, 0);
        }

        // The short pause comes between the data just output and this key. The key is sent through
        // the emulator path as a one-character string, and any failure here is ignored.
        if (keyCode != '\0') {
            try {
                Thread.sleep(50);
                sendDataByEmulatorKey(String.valueOf(keyCode));
            } catch (Exception e) {
            }
        }
        return false;
    }


}
