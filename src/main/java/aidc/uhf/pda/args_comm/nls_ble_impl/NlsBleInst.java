/*
 * Drives a single BLE GATT link to a reader for the SDK module. It validates the device, bonds it
 * if needed and connects, then runs a message-driven handshake on a background looper: MTU, then
 * PHY, then command notifications, then data notifications. After that it hands off to mSdkModule
 * for module configuration and reports the link ready. All state is static and shared. GATT
 * callbacks set sync flags and write results, and the handler steps and blocking send methods poll
 * them. Every state change passes through onBleConnStateChanged, which notifies the UI, starts the
 * handshake or tears the link down, while a watchdog thread times out stalled states.
 */
package aidc.uhf.pda.args_comm.nls_ble_impl;

import aidc.uhf.pda.args_comm.NLApisModule;
import aidc.uhf.pda.args_comm.pub_utils.LogSdk;
import aidc.uhf.pda.args_comm.pub_utils.PubUtils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Every field and method is static, so the process holds one BLE link at a time, and a new
 * urmRemoteBLEConnect replaces whatever link came before it.
 */
public class NlsBleInst {
    static final String TAG = "NLS-BLE-SDK";

    /**************************************************************************************************************/
    /* TabHandler Event                                                                                           */
    public static final int DTURM_BT_DEV_CONNECTION = 30;
    /**
     * Event codes put under the "event" key of the bundles that onBleEvent posts. In this class
     * only DTURM_BT_DEV_CONNECTION, carrying the one-byte state, and DTURM_BT_DEV_SENDED, carrying
     * the written length, are actually sent.
     */
    public static final int DTURM_BT_DEV_RSSI = 31;
    public static final int DTURM_BT_DEV_RECVED = 32;
    public static final int DTURM_BT_DEV_SENDED = 33;
    public static final int DTURM_BT_BATTTERY_CAPACITY = 34;
    public static final int DTURM_BT_BATTTERY_CHARGING = 35;
    public static final int DTURM_BT_DEV_SCAN = 36;
    public static final int DTURM_BT_BATTTERY_TEMPERATURE = 37;
    public static final int DTURM_BT_KEY_EVENT = 38;
    /**
     * Set by urmRemoteBLEConnect. While it is null, onBleEvent drops every event and the watchdog
     * skips all of its checks.
     */
    public static Handler mUIHandler;
    /**
     * Context passed to connectGatt. The watchdog also waits for it to be non-null before it
     * checks anything.
     */
    public static Context mAppCtx;
    /**
     * One background looper thread shared by the handshake handler mBleHandler and the
     * scan-timeout handler mBleScanHandler, so their messages run one at a time and off the UI
     * thread.
     */
    private static HandlerThread mBleHandlerThread = new HandlerThread("MyBleBackgroundThread");
    static {
        // Started in the static initializer, before mLooper is read below. HandlerThread.getLooper
        // returns null for a thread that was never started, and both handlers built from mLooper
        // need a live looper.
        mBleHandlerThread.start();
    }
    private static Looper mLooper = mBleHandlerThread.getLooper();

    /*  ------------------------ 蓝牙状态 ---------------------------------------------*/
    /* ble-scan */
    public final static byte enum_BLE_SCANNING  = (byte)103;
    /**
     * mBleDevScan holds one of these two values. SCANNING keeps urmBleCheckExist from starting a
     * second scan until the timeout runnable, a matching result or a scan failure sets it back to
     * SCANNED.
     */
    public final static byte enum_BLE_SCANNED   = (byte)104;

    /***************************************************************************************************/
    /*                             纯蓝牙设备 - ble-gatt                                                  */

    static BluetoothDevice mBleDev;
    /**
     * The live GATT client, where null means no link. Callbacks, the watchdog and every handshake
     * step test it, and discardCurrentBleConnection disconnects, closes and nulls it.
     */
    static BluetoothGatt  mBleGatt;
    /**
     * Set in onServicesDiscovered and read by the notification-enable steps. Those steps can rely
     * on it because the handshake only starts after discovery has found this service and reported
     * the paired state.
     */
    static BluetoothGattService mBleService;
    /**
     * Service that must be found after discovery. It carries two channel pairs, command and data,
     * each with a TX characteristic this class writes and an RX characteristic it receives through
     * notifications or reads.
     */
    private static final UUID BT_SERVICE_UUID = UUID.fromString("6e4000b1-b5a3-f393-e0a9-e50e24dcca9e");

    /**
     * MTU requested after connecting. The handshake fails the link unless onMtuChanged reports
     * exactly this value, so a peer that negotiates any other size ends up in the invalid state.
     */
    final public static int FIXED_MTU_SIZE = 247;
    /**
     * The data and command RX characteristics are each enabled through
     * BleFuncUtils.enableNotification with the descriptor UUID listed beside them; both channels
     * use the same descriptor UUID.
     */
    private static final UUID BT_DATA_TX_CHARACTERISTIC_UUID  = UUID.fromString("6e4000b2-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID BT_DATA_RX_CHARACTERISTIC_UUID  = UUID.fromString("6e4000b3-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID BT_DATA_NOTIFY_DESC_UUID        = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final UUID BT_CMD_TX_CHARACTERISTIC_UUID  = UUID.fromString("6e4000b4-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID BT_CMD_RX_CHARACTERISTIC_UUID  = UUID.fromString("6e4000b5-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID BT_CMD_NOTIFY_DESC_UUID        = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /* 串口数据的Head */
    private static final byte[] CMD_RECVED_START_PACKET_HEX  = {(byte) 0x5d, (byte) 0xcd};
    /**
     * Two-byte headers that onCmdArrived and onDataArrived match at offset 0. Each handler accepts
     * only frames that start with its own header and silently ignores any other.
     */
    private static final byte[] DATA_RECVED_START_PACKET_HEX = {(byte) 0x5d, (byte) 0xcc};

    /**
     * Last BluetoothProfile state seen by onConnectionStateChange for the current MAC, starting at
     * 0, disconnected. Every postAction_* step requires it to be 2, connected, and
     * onConnectionStateChange uses it to report a disconnect only once.
     */
    private static int mCBBleConnState = 0;
    /**
     * Each wait step's first poll is delayed by this divided by 15, which is 1500 / 15 = 100 ms in
     * integer arithmetic. Later polls also run 100 ms apart.
     */
    final static int CFG_NOTIFY_CHARACTERISTIC_TIMEOUT = 1500;
    /**
     * Longest time, in milliseconds, that urmSendData and urmSendCtrl spin while
     * BleFuncUtils.isBleBusy reports the GATT busy. After that they write anyway.
     */
    final static int MAX_BLE_BUSY_WAITTIME = 1000;
        /**
         * Runs the connection handshake as a chain of messages. arg1 selects the stage and arg2
         * the sub-step of the init stage, and each step either queues the next step or fails the
         * link. Waiting steps re-post themselves every 100 ms until a GATT callback sets the
         * matching flag or iBusyCnt runs out.
         */
        static class CB_BLE_Handler  extends Handler
        {
            CB_BLE_Handler(Looper looper) {
                super(looper);
            }
            /**
             * 5000 / 100 = 50. A wait gives up when iBusyCnt++ > 50 is true, which happens on the
             * 52nd check. With checks about 100 ms apart, that is roughly 5 s.
             */
            static final  int MAX_BUSY_CNT_100MS = (5000 / 100);
            /**
             * Shared by every wait step. Each step that begins a wait resets it to 0 first, so
             * counts left over from an earlier wait do not shorten the next timeout.
             */
            static int iBusyCnt = 0;

            // 异步: 当前线程发送延时消息
            // 强制异步: 指定线程发送延时消息
            public void doNextFlowChart(int next_arg1, int delayed_mS) {
                // Builds a flowchart message for stage next_arg1 with arg2 set to 0 and queues it
                // on mBleHandler, delayed when delayed_mS is positive. The step never runs inline,
                // so the caller finishes before the next step starts.
                final Message msg = this.obtainMessage();
                msg.what = WHAT_BLE_FLOWCHART;
                msg.arg1 = next_arg1;
                msg.arg2 = 0;
                if (delayed_mS > 0) {
                    mBleHandler.sendMessageDelayed(msg, delayed_mS);
                } else {
                    mBleHandler.sendMessage(msg);
                }
            }

            // 异步: 当前线程发送延时消息
            // 强制异步: 指定线程发送延时消息
            void doInitConnPart(int conn_arg2, int delayed_ms) {
                // Like doNextFlowChart, but fixes arg1 to the init stage and carries the sub-step
                // in arg2. A delay of 0 queues the step behind any messages already pending.
                final Message msg = this.obtainMessage();
                msg.what = WHAT_BLE_FLOWCHART;
                msg.arg1 = ARG_BLE_INIT_CONN;
                msg.arg2 = conn_arg2;
                if (delayed_ms > 0) {
                    mBleHandler.sendMessageDelayed(msg, delayed_ms);
                } else {
                    mBleHandler.sendMessage(msg);
                }
            }

            @Override
            public void handleMessage(Message msg) {
                // Runs on the background looper thread. Messages with any what value other than
                // WHAT_BLE_FLOWCHART are ignored.
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_BLE_FLOWCHART: {
                        switch (msg.arg1) {
                            case ARG_BLE_INIT_CONN: {
                                switch (msg.arg2) {
                                    // arg2 0 is the entry point. onBleConnStateChanged posts the
                                    // init stage with arg2 left at its obtained default of 0 once
                                    // services are found, and this case simply moves on to the MTU
                                    // request.
                                    case 0:
                                        doInitConnPart(ARG2_BLE_SYNC_MTU, 0);
                                        break;
                                    case ARG2_BLE_SYNC_MTU: {
                                        // Reset here because the MTU wait is the first wait of the
                                        // handshake.
                                        iBusyCnt = 0;
                                        if (postAction_cfgBleConnSyncMTU() == false) {
                                            onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                            LogSdk.e(TAG, "ex_MTU request failed. ");
                                        } else {
                                            doInitConnPart(ARG2_BLE_WAIT_MTU, 0);
                                        }
                                    }
                                    break;
                                    case ARG2_BLE_WAIT_MTU: {
                                        // postAction_cfgBleConnSyncMTU cleared bSyncMtuChanged
                                        // before sending the request, and onMtuChanged sets it. So
                                        // true here means the answer to this request has arrived.
                                        if (bSyncMtuChanged == false) {
                                            if (iBusyCnt++ > MAX_BUSY_CNT_100MS) {
                                                iBusyCnt = 0;
                                                onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                                LogSdk.e(TAG, "ex_MTU wait responce timeout. connection invalid. ");
                                            } else {
                                                doInitConnPart(ARG2_BLE_WAIT_MTU, 100);
                                            }
                                        } else {

                                            // The value must match exactly. For example, a reply
                                            // of 185 fails the link with the invalid state instead
                                            // of going on to the PHY step.
                                            if (gMTU != FIXED_MTU_SIZE) { // 必须和要求的一致.
                                                iBusyCnt = 0;
                                                onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                                LogSdk.e(TAG, "ex_MTU responce " + gMTU + " Meet minimum requirements. " + FIXED_MTU_SIZE);
                                            } else {
                                                doInitConnPart(ARG2_BLE_SYNC_PHY, 0);
                                            }
                                        }
                                    }
                                    break;
                                    case ARG2_BLE_SYNC_PHY: {
                                        if (postAction_cfgBleConnSyncPHY() == false) {
                                            LogSdk.e(TAG, "Phy 1|2M Request Failed. ");
                                            onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                        } else {
                                            iBusyCnt = 0;
                                            // The first PHY poll runs after 1500 / 15 = 100 ms.
                                            doInitConnPart(ARG2_BLE_WAIT_PHY, CFG_NOTIFY_CHARACTERISTIC_TIMEOUT / 15);
                                            LogSdk.d(TAG, "Phy 1|2M Request OK, waiting responce. ");
                                        }
                                    }
                                    break;
                                    case ARG2_BLE_WAIT_PHY: {
                                        if (bSyncPHYChanged == false) {
                                            // Unlike the other waits, a PHY timeout is not fatal.
                                            // After about 5 s without onPhyUpdate, the handshake
                                            // goes on to enable command notifications with
                                            // whatever PHY is in use.
                                            if (iBusyCnt++ > MAX_BUSY_CNT_100MS) {
                                                iBusyCnt = 0;
                                                LogSdk.e(TAG, "Phy 1|2M wait responce timeout. continue sync-parameters. ");
                                                doInitConnPart(ARG2_BLE_EN_NOTIFY_CMD, 0);
                                            } else {
                                                doInitConnPart(ARG2_BLE_WAIT_PHY, 100);
                                            }
                                        } else {
                                            doInitConnPart(ARG2_BLE_EN_NOTIFY_CMD, 0);
                                        }
                                    }
                                    break;
                                    case ARG2_BLE_EN_NOTIFY_CMD: {
                                        if (postAction_cfgBleConnEnNotifyCmd() == false) {
                                            LogSdk.e(TAG, "EN_NOTIFY_CMD Request Failed. ");
                                            onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                        } else {
                                            iBusyCnt = 0;
                                            doInitConnPart(ARG2_BLE_WAIT_NOTIFY_CMD, CFG_NOTIFY_CHARACTERISTIC_TIMEOUT / 15);
                                            LogSdk.d(TAG, "EN_NOTIFY_CMD Request OK, waiting responce. ");
                                        }
                                    }
                                    break;
                                    case ARG2_BLE_WAIT_NOTIFY_CMD: {
                                        // bSyncDescriptorWrite is shared by the command and data
                                        // steps. Each enable step clears it just before writing,
                                        // so this wait reacts only to the write requested by the
                                        // command step.
                                        if (bSyncDescriptorWrite == false) {
                                            if (iBusyCnt++ > MAX_BUSY_CNT_100MS) {
                                                iBusyCnt = 0;
                                                onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                                LogSdk.e(TAG, "EN_NOTIFY_CMD wait responce timeout. ");
                                            } else {
                                                doInitConnPart(ARG2_BLE_WAIT_NOTIFY_CMD, 100);
                                            }
                                        } else {
                                            iBusyCnt = 0;
                                            // Data notifications are requested only after the
                                            // command descriptor write has completed, so the
                                            // handshake keeps at most one descriptor write
                                            // outstanding.
                                            doInitConnPart(ARG2_BLE_EN_NOTIFY_DATA, 0);
                                            LogSdk.d(TAG, "EN_NOTIFY_CMD responce OK ");
                                        }
                                    }
                                    break;
                                    case ARG2_BLE_EN_NOTIFY_DATA: {
                                        if (postAction_cfgBleConnEnNotifyData() == false) {
                                            LogSdk.e(TAG, "EN_NOTIFY_DATA Request Failed. ");
                                            onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                        } else {
                                            iBusyCnt = 0;
                                            doInitConnPart(ARG2_BLE_WAIT_NOTIFY_DATA, CFG_NOTIFY_CHARACTERISTIC_TIMEOUT / 15);
                                            LogSdk.d(TAG, "EN_NOTIFY_DATA Request OK, waiting responce. ");
                                        }
                                    }
                                    break;
                                    case ARG2_BLE_WAIT_NOTIFY_DATA: {
                                        if (bSyncDescriptorWrite == false) {
                                            if (iBusyCnt++ > MAX_BUSY_CNT_100MS) {
                                                LogSdk.e(TAG, "EN_NOTIFY_DATA wait responce timeout. ");
                                                iBusyCnt = 0;
                                                onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                            } else {
                                                doInitConnPart(ARG2_BLE_WAIT_NOTIFY_DATA, 100);
                                            }
                                        } else { // notify cmd/data is OK.
                                            iBusyCnt = 0;
                                            LogSdk.d(TAG, "EN_NOTIFY_DATA responce OK. ");
                                            // Success ends this stage with the initing state, and
                                            // no next stage is queued here. The watchdog thread
                                            // sees that state and, after more than 50 ms, calls
                                            // postAction_onBleReady, which queues ARG_BLE_GET_UHF.
                                            // The link therefore reaches ready only while the
                                            // watchdog runs.
                                            onBleConnStateChanged(BLEDEV_STATE_CONNECTED_AND_INITING);
                                        }
                                    }
                                    break;
                                    default:
                                        break;
                                }
                            }
                            break; // end ARG_BLE_INIT_CONN

                            case ARG_BLE_GET_UHF: {
                                // Clears every pending message on this handler, including leftover
                                // wait re-posts, before module configuration begins.
                                removeCallbacksAndMessages(null);
                                try {
                                    if (mBleGatt != null) {
                                        // The module's request is made first, and the X1500
                                        // configuration stage is queued after the call returns.
                                        mSdkModule.postAction_UrmBleGetUhfID();
                                        doNextFlowChart(ARG_BLE_CFG_X1500, 0);
                                    } else {
                                        onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                        LogSdk.e(TAG, "mBleGatt has changed to null.");
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    removeCallbacksAndMessages(null);
                                    onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                }
                            }
                            break;

                            case ARG_BLE_CFG_X1500: {
                                try {
                                    if (mBleGatt != null) {
                                        mSdkModule.postAction_UrmBleCfgX1500();
                                        doNextFlowChart(ARG_BLE_CFG_UHF, 0);
                                    } else {
                                        onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                        LogSdk.e(TAG, "mBleGatt has changed to null.");
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    removeCallbacksAndMessages(null);
                                    onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                }
                            }
                            break;

                            // Last stage. Reporting ready is what makes the watchdog thread stop.
                            case ARG_BLE_CFG_UHF: {
                                try {
                                    if (mBleGatt != null) {
                                        onBleConnStateChanged(BLEDEV_STATE_CONNECTED_AND_READY);
                                    } else {
                                        onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                        LogSdk.e(TAG, "mBleGatt has changed to null.");
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                    removeCallbacksAndMessages(null);
                                    onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                }
                            }
                            break;
                            default:
                                // An unknown stage code clears the queue and fails the link.
                                removeCallbacksAndMessages(null);
                                onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                LogSdk.e(TAG, "unkown ARG_BLE_XXX_XXX.");
                                break;
                        }
                    }
                    break; //WHAT_BLE_FLOWCHART

                    default:
                        break;
                }
            }
        }

    /**
     * The only what value that handleMessage acts on. ARG_BLE_INIT_CONN and ARG2_BLE_EN_NOTIFY_CMD
     * share the value 90 but travel in different fields, arg1 and arg2, so they never clash.
     */
    static final int WHAT_BLE_FLOWCHART = 100;
    // 蓝牙联机初始化流程-主编码
    static final int ARG_BLE_INIT_CONN = 90;
      // 蓝牙联机初始化流程-一级编码
      static final int ARG2_BLE_SYNC_MTU = 94;    // 设置模块MTU并等待响应
      /**
       * The sub-steps run in the order 0, 94, 95, 96, 97, 90, 91, 92, 93. Their numeric order is
       * not their run order.
       */
      static final int ARG2_BLE_WAIT_MTU = 95;
      static final int ARG2_BLE_SYNC_PHY = 96;    // 设置模块PHY并等待响应
      static final int ARG2_BLE_WAIT_PHY = 97;
      static final int ARG2_BLE_EN_NOTIFY_CMD = 90;           // 配置并等待CMD通道回应
      static final int ARG2_BLE_WAIT_NOTIFY_CMD = 91;
      static final int ARG2_BLE_EN_NOTIFY_DATA = 92;          // 配置并等待DATA通道回应
      static final int ARG2_BLE_WAIT_NOTIFY_DATA = 93;
    /**
     * After the init stage, the stages run as 101 GET_UHF, then 102 CFG_X1500, then 103 CFG_UHF,
     * whatever order the declarations list them in.
     */
    static final int ARG_BLE_CFG_X1500 = 102; // 配置X1500模块
    static final  int ARG_BLE_WAIT_BLE_BUSY = 104;
    static final  int ARG_BLE_GET_UHF = 101; // 获取UHF模块ID
    static final  int ARG_BLE_CFG_UHF = 103; // 上报连接就绪

    /**
     * Link states reported through onBleConnStateChanged and sent to the UI as a one-byte payload.
     * The normal path is CONNECTING, CONNECTED_NOT_READY, CONNECTED_AND_PAIRED,
     * CONNECTED_AND_INITING, CONNECTED_AND_READY. INVALID, DISCONNECTED, BLE_NOT_ENABLED and
     * ERROR_MAC_ADDRESS_FORMAT tear the link down, while CLOSED marks a manual disconnect.
     */
    public static final byte BLEDEV_STATE_NONE              = (byte)(96); // 默认初始没有状态
    public static final byte BLEDEV_STATE_DISCONNECTED      = (byte)(96+1); // 手动注销或者连接断开
    public static final byte BLEDEV_STATE_CONNECTING        = (byte)(96+2); // 连接中: 请求连接,
    public static final byte BLEDEV_STATE_CONNECTED_NOT_READY= (byte)(96+3); // 已连接
    public static final byte BLEDEV_STATE_CONNECTED_AND_PAIRED= (byte)(96+4); // 已连接
    public static final byte BLEDEV_STATE_CONNECTED_AND_READY= (byte)(96+5); // 连接且设备就绪(CMD DATA通道侦听OK、X1500初始化OK)
    public static final byte BLEDEV_STATE_CLOSED             = (byte)(96+6); // 主动断开
    public static final byte BLEDEV_STATE_INVALID             = (byte)(96+7); // 无效的连接状态
    public static final byte BLEDEV_STATE_CONNECTED_AND_INITING= (byte)(96+8); // 已连接-初始化通道中

    public static final byte BLEDEV_STATE_BLE_NOT_ENABLED     = (byte)(96+17); // 不支持蓝牙或者蓝牙未开启
    public static final byte BLEDEV_STATE_ERROR_MAC_ADDRESS_FORMAT = (byte)(96+18); // MAC地址格式错误

    /**
     * Maps a state to its Chinese UI text. Any code without a case gets the same text as NONE.
     */
    public static String getBleStateDescription(byte nls_state){
        switch (nls_state){
            case   BLEDEV_STATE_NONE:                  return "未知状态";
            case   BLEDEV_STATE_DISCONNECTED:          return  "连接断开";
            case   BLEDEV_STATE_CONNECTING:            return  "连接中";
            case   BLEDEV_STATE_CONNECTED_AND_PAIRED:  return  "已连接-配对OK";
            case   BLEDEV_STATE_CONNECTED_NOT_READY:   return  "已连接-等待设备认证";
            case   BLEDEV_STATE_CONNECTED_AND_READY:   return  "就绪-等待数据收发";
            case   BLEDEV_STATE_CLOSED:                return  "手动已关闭";
            case   BLEDEV_STATE_INVALID:               return  "连接失败";
            case   BLEDEV_STATE_CONNECTED_AND_INITING: return  "已连接-设备初始化中";
            case   BLEDEV_STATE_BLE_NOT_ENABLED:       return  "不支持蓝牙或者蓝牙未开启";
            default:                                   return  "未知状态";
        }
    }

    /**
     * gatt_state follows BluetoothProfile: 0 disconnected, 1 connecting, 2 connected, 3
     * disconnecting. The text is used only in log lines.
     */
    public static String getBleConnStateDesc(int gatt_state){
        switch (gatt_state){
            case 0: return "已断开";
            case 1: return "连接中";
            case 2: return "已连接";
            case 3: return "断开中";
        }
        return "未知状态";
    }
    /**
     * Turns a GATT status into log text. 0 means success, and any unmatched code falls through to
     * a generic failure string that still carries the number.
     */
    private static String getBleConnResultDesc(int status){
        if(status == 0){
            return "成功 0";
        }
        if(status == 13){
            return "失败 GATT_INVALID_ATTRIBUTE_LENGTH " + status;
        }
        if(status == 6){
            return "失败  GATT_REQUEST_NOT_SUPPORTED " + status;
        }
        if(status == 2 || status == 3){
            return "失败  GATT_INVALID_ATTRIBUTE_LENGTH " + status;
        }
        if(status == 15){
            return "失败  GATT_INSUFFICIENT_ENCRYPTION " + status;
        }
        if(status == 5){
            return "失败  GATT_INSUFFICIENT_AUTHENTICATION " + status;
        }
        if(status == 8){
            return "失败  GATT_INSUFFICIENT_AUTHORIZATION " + status;
        }
        if(status == 0x101){
            return "失败  GATT_FAILURE " + status;
        }
        if(status == 0x8f){
            return "失败  GATT_CONNECTION_CONGESTED " + status;
        }
        if(status == 7){
            return "失败  GATT_INVALID_OFFSET " + status;
        }

        return "调用结果-失败 " + status;
    }

    /**
     * Quits the shared looper thread. Nothing in this class starts it again, so afterwards neither
     * handshake nor scan-timeout messages run for the rest of the process.
     */
    public static void quitBleHandlerThread(){
        if(mBleHandlerThread != null){
            mBleHandlerThread.quit();
        }
    }


    /**
     * Packs the event and payload into a Bundle under the keys "event" and "Msg" and posts it to
     * mUIHandler. A delay of 0 sends it at once, and any other value delays it by that many
     * milliseconds. With no UI handler set, the event is dropped.
     */
    public static void onBleEvent(int event, byte[] src_express, int delay)
    {
        if(mUIHandler == null){
            return;
        }
        Message msg1 = mUIHandler.obtainMessage();
        Bundle bd1 = new Bundle();
        bd1.putInt("event", event);
        bd1.putByteArray("Msg", src_express);
        msg1.setData(bd1);
        if(delay == 0) {
            mUIHandler.sendMessage(msg1);
        }else{
            mUIHandler.sendMessageDelayed(msg1, delay);
        }
    }

    /**
     * Starts the watchdog one second later. new Handler() binds to the calling thread's looper, so
     * this must be called from a thread that has one, such as the main thread.
     */
    static void testFoolProofListen(){
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startBleStateFoolProofListen();
            }
        }, 1000); //延时1s执行
    }

    /**
     * Set to NONE by urmRemoteBLEConnect and to CLOSED by urmRemoteBLEDisconn.
     * onBleConnStateChanged reads it to mute reports after a manual close.
     */
    static byte mBleDevState = BLEDEV_STATE_NONE;
    /**
     * Last state accepted by onBleConnStateChanged. The send methods and the watchdog decide what
     * to do from this value.
     */
    static byte mLastedReportBleDevState = BLEDEV_STATE_NONE;
    /**
     * Tick of the latest onBleConnStateChanged call, whether or not the state changed. The
     * watchdog measures time spent in the current state from it.
     */
    static int mLastedTickBleDevState = 0;
    static Thread mThreadBLEStateTimeoutListener;
    /**
     * True while a watchdog thread body is running. The thread sets it itself, so right after
     * start() it can still read false for a moment.
     */
    static boolean bFoolProofRunning = false;
    public static void startBleStateFoolProofListen(){
        // If a watchdog is already running, it is interrupted and given up to 100 ms, ten 10 ms
        // sleeps, to clear its flag. The flag is then forced to false either way before a new
        // thread starts.
        if(bFoolProofRunning) {
            // 有任务旧进程，先关闭
            try {
                mThreadBLEStateTimeoutListener.interrupt();
                int j = 0;
                while ( bFoolProofRunning && j < 100) {
                    j += 10;
                    NLApisModule.nlDelayMs(10);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            Log.e(TAG, "FoolProofListen-check is running, now is " + bFoolProofRunning);
            bFoolProofRunning = false;
        }
        mThreadBLEStateTimeoutListener = new Thread(new Runnable() {
            @Override
            public void run() {
                LogSdk.d(TAG, "FoolProofListen: thread_name : " + Thread.currentThread().getName());
                bFoolProofRunning = true;
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        // The state checks run only while the link, module, UI handler and context
                        // are all set; otherwise the loop just sleeps 100 ms and looks again. Each
                        // timeout branch resets the tick, acts and leaves the loop, so one
                        // watchdog acts at most once. States not listed, such as
                        // CONNECTED_AND_PAIRED during the handshake, keep it polling.
                        if((mBleGatt != null) && (mSdkModule != null) && (mUIHandler != null) && (mAppCtx != null)) {
                            // 连接中
                            if(BLEDEV_STATE_CONNECTING == mLastedReportBleDevState) {
                                int expire = NLApisModule.nlGetSpanMs(mLastedTickBleDevState);
                                // A connect that stays in CONNECTING longer than MAX_SCAN_TIME,
                                // 5000 ms, is failed.
                                if (expire > MAX_SCAN_TIME /*ms*/) {
                                    LogSdk.e(TAG, "ble-state timeout: Connecting Fooling. expire= " + expire);
                                    mLastedTickBleDevState = NLApisModule.nlGetMsTick();
                                    onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                    break;
                                }
                            }
                            // 初始化
                            else if(BLEDEV_STATE_CONNECTED_AND_INITING == mLastedReportBleDevState) {
                                int expire = NLApisModule.nlGetSpanMs(mLastedTickBleDevState);
                                // The initing state is a hand-off, not an error. Once it is older
                                // than 50 ms, checked about every 100 ms, the watchdog starts
                                // module configuration through postAction_onBleReady.
                                if (expire > 50 /*ms*/) {
                                    LogSdk.e(TAG, "ble-state timeout: 92T . expire= " + expire);
                                    mLastedTickBleDevState = NLApisModule.nlGetMsTick();
                                    postAction_onBleReady();
                                    break;
                                }
                            }
                            // 认证中...
                            else if(BLEDEV_STATE_CONNECTED_NOT_READY == mLastedReportBleDevState) {
                                int expire = NLApisModule.nlGetSpanMs(mLastedTickBleDevState);
                                // Connected, but no discovery result within 2000 ms, fails the
                                // link.
                                if (expire > 2000 /*ms*/) {
                                    LogSdk.e(TAG, "ble-state timeout: discoverServices . expire= " + expire);
                                    mLastedTickBleDevState = NLApisModule.nlGetMsTick();
                                    onBleConnStateChanged(BLEDEV_STATE_INVALID);
                                    break;
                                }
                            }
                            else if(BLEDEV_STATE_CONNECTED_AND_READY == mLastedReportBleDevState) {
                                // Ready, closed, invalid and disconnected end the watchdog without
                                // any action.
                                break;
                            }
                            else if(BLEDEV_STATE_CLOSED == mLastedReportBleDevState) {
                                break;
                            }
                            else if(BLEDEV_STATE_INVALID == mLastedReportBleDevState) {
                                break;
                            }
                            else if(BLEDEV_STATE_DISCONNECTED == mLastedReportBleDevState) {
                                break;
                            }
                        }

                        // The sleep is skipped once the thread is interrupted, so the loop
                        // condition ends it right away.
                        if (!Thread.currentThread().isInterrupted()) {
                            NLApisModule.nlDelayMs(100);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                Log.d(TAG, "FoolProofListen exit, mLastedReportBleDevState is " + getBleStateDescription(mLastedReportBleDevState));
                bFoolProofRunning = false;
            }
        });
        mThreadBLEStateTimeoutListener.start();
    }

    // 配合 startBleStateFoolProofListen 进行超时检测
    public static void onBleConnStateChanged(byte state){
        // The tick is refreshed on every call, even for a repeat of the current state, so a
        // repeated state restarts the watchdog's timer for it.
        mLastedTickBleDevState = NLApisModule.nlGetMsTick();
        // Repeats of the last accepted state are otherwise ignored, so each change reaches the UI
        // and triggers its actions once. A swap between INVALID and DISCONNECTED, judged against
        // mBleDevState, is dropped entirely and is not even recorded.
        if(mLastedReportBleDevState !=  state) {
            // 需要进行时序检测
            if(!((mBleDevState == BLEDEV_STATE_INVALID && state == BLEDEV_STATE_DISCONNECTED)
                ||  (mBleDevState == BLEDEV_STATE_DISCONNECTED && state == BLEDEV_STATE_INVALID))){
                mLastedReportBleDevState = state;
                // After a manual close, a new state is recorded but neither sent to the UI nor
                // acted on. Reports from the closing link therefore stay silent until the next
                // urmRemoteBLEConnect resets mBleDevState.
                if( (mBleDevState == BLEDEV_STATE_CLOSED) && ( state != BLEDEV_STATE_CLOSED)){
                    ;
                }else{
                    onBleEvent(DTURM_BT_DEV_CONNECTION, new byte[]{state}, 0);
                    // Services found, so the handshake starts at arg2 0 on the background handler.
                    if((state == BLEDEV_STATE_CONNECTED_AND_PAIRED)){
                        final NlsBleInst.CB_BLE_Handler mHandler = NlsBleInst.mBleHandler;
                        final Message msg = mHandler.obtainMessage();
                        msg.what = NlsBleInst.WHAT_BLE_FLOWCHART;
                        msg.arg1 = NlsBleInst.ARG_BLE_INIT_CONN;
                        mHandler.sendMessage(msg);
                    }
                    // Failure and disconnect states close the SDK module and discard the GATT
                    // link. CLOSED is not among them because urmRemoteBLEDisconn discards the link
                    // itself.
                    if(BLEDEV_STATE_INVALID == state
                        || BLEDEV_STATE_DISCONNECTED == state
                        || BLEDEV_STATE_BLE_NOT_ENABLED == state
                        || BLEDEV_STATE_ERROR_MAC_ADDRESS_FORMAT == state
                    ) {
                        mSdkModule.nlUrmClose();
                        discardCurrentBleConnection();
                    }
                }
            }
        }
    }

    /**
     * Returns the raw BluetoothProfile state seen last. The postAction_* steps treat 2 as
     * connected.
     */
    public static int nlBleLastedConnStateGet(){
        return mCBBleConnState;
    }

    /**
     *
     * @param macAddress
     * @param timeout  最小1000ms, 最大5000ms
     * @return
     */
    private static int urmBleCheckExist(String macAddress, long timeout) {
        // Starts a low-latency scan filtered to this MAC and returns at once. 0 means a scan is
        // running, newly started or already active, and -1 means no scanner is available. No found
        // or not-found result is returned: a match or the timeout only stops the scan and clears
        // mCurBleMac.
        int ret = -1;
        mCurBleMac = macAddress;
        mLeScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        if(mLeScanner == null){
            LogSdk.e(TAG, "urmBleCheckExist mLeScanner is null");
            return ret;
        }

        if(mBleDevScan == enum_BLE_SCANNING){
            ret = 0;
        }else{
            mBleDevScan = enum_BLE_SCANNING;
            // Clamps the timeout to the range 1000 to 5000 ms. For example, 300 becomes 1000, 3000
            // stays 3000 and 9000 becomes 5000.
            if(timeout <= MIN_SCAN_TIME){
                timeout = MIN_SCAN_TIME;
            }else if(timeout >= MAX_SCAN_TIME) {
                timeout = MAX_SCAN_TIME;
            }
            ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(mCurBleMac).build();
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            mLeScanner.startScan(Collections.singletonList(filter), settings, mScanCallback);
            // The timeout stop runs on the background looper through mBleScanRun.
            mBleScanHandler.postDelayed(mBleScanRun, timeout);
            ret = 0;
        }
        return ret;
    }

    /**
     * MAC of the link being set up. Every GATT callback ignores a GATT whose device address
     * differs from it, so callbacks from an older connection cannot touch the current state.
     */
    static String mCurrentMac;
    public static NLApisModule mSdkModule;
    static boolean bCbEnablePermission = false;
    static boolean bCbEnableOcurred = false;
    /**
     * Registered at most once, on the first activity passed in. bCbEnableOcurred turns true when
     * the user answers the enable request.
     */
    static ActivityResultLauncher<Intent> enableBlueTooth = null;
    static ActivityResultLauncher<Intent> enablePermission = null;
    /**
     * True when the device was already bonded before connecting. False means BondBleFirst created
     * the bond here, and discardCurrentBleConnection removes it again.
     */
    static boolean bUserBonded = true;

    /*  ------------------------ 蓝牙搜索 ---------------------------------------------*/
    final static long MIN_SCAN_TIME  = 1000; // ms;
    final static long MAX_SCAN_TIME  = 5000; // ms;
    final static int TimeoutBleSend = 1000;
    final static int TimeoutBlePaired = 3000;
    /**
     * Written by onCharacteristicWrite on the callback thread and polled by the send methods on
     * the caller's thread, hence volatile. 0 means no answer yet, a positive value is the number
     * of bytes written, and -1 is a failed write.
     */
    static volatile int miBleSended = 0;
    static volatile int miBleRequested = 0;

    /*  ------------------------ 蓝牙搜索 ---------------------------------------------*/
    static byte mBleDevScan = enum_BLE_SCANNED;
    public static String mCurBleMac;
    static BluetoothLeScanner mLeScanner = null;
    /**
     * Timeout handler on the shared background looper, so the scan stop never runs on the UI
     * thread.
     */
    final static Handler mBleScanHandler = new Handler(mLooper);
    /**
     * Scan timeout: stops the scan and clears the target MAC and the scanning flag.
     */
    final static Runnable mBleScanRun = new Runnable() {
        @Override
        public void run() {
            stopBleScan();
            mBleDevScan = enum_BLE_SCANNED;
            mCurBleMac = null;
        }
    };

    private static ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            String address = result.getDevice().getAddress();
            // Only a result for the target MAC ends the scan early, and the pending timeout is
            // removed so it does not run afterwards.
            if(TextUtils.equals(address, mCurBleMac)) {
                LogSdk.d(TAG, "onScanResult, result address: " + address);
                mBleScanHandler.removeCallbacks(mBleScanRun);
                stopBleScan();
                mCurBleMac = null;
                mBleDevScan = enum_BLE_SCANNED;
            }
        }
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            LogSdk.d(TAG, "onBatchScanResults, result: " + results.size());
        }
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            LogSdk.d(TAG, "onScanFailed, errorCode: " + errorCode);
            // On failure, only the timeout and the flag are reset. The next urmBleCheckExist
            // fetches a fresh scanner in any case.
            mBleScanHandler.removeCallbacks(mBleScanRun);
            mBleDevScan = enum_BLE_SCANNED;
        }
    };

    /**
     * The scanner is nulled after stopping, so a later second stop does nothing.
     */
    private static void stopBleScan(){
        if(mLeScanner != null) {
            mLeScanner.stopScan(mScanCallback);
            mLeScanner = null;
        }
    }

    static NlsBlePairReceiver mPairReceiver = null;
    /**
     * Registers the pairing-request receiver once, with priority 1000, and tells it which MAC to
     * handle. Returns true if the device is already bonded or bonding has just been started.
     * Returns false if createBond fails or the device is in any other bond state, such as bonding
     * already in progress.
     */
    public static boolean BondBleFirst(Context ctx, String mac, int timeOut) {
        NlsBlePairReceiver.macPairing = mac;
        if(mPairReceiver == null){
            mPairReceiver = new NlsBlePairReceiver();
            IntentFilter pair_ibt = new IntentFilter("android.bluetooth.device.action.PAIRING_REQUEST");
            pair_ibt.setPriority(1000);
            ctx.registerReceiver(mPairReceiver, pair_ibt);
        }

        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice dev = ba.getRemoteDevice(mac);
        if(dev == null){
            return false;
        }
        int bondState = dev.getBondState();
        if(bondState == BluetoothDevice.BOND_BONDED){
            return true;
        }else if(bondState == BluetoothDevice.BOND_NONE){
            if(!dev.createBond()) {
                Log.w(TAG, "createBond failed.");
                return false;
            }
            return true;
        }
        return false;
    }


    // 启动器只注册一次
    public static boolean isBluetoothEnabled(ComponentActivity act){
        if(BluetoothAdapter.getDefaultAdapter().isEnabled() == false) {
            {
                bCbEnableOcurred = false;
                // When the adapter is off, the user is asked to enable it through a launcher
                // registered on the first call. AndroidX requires registration before the activity
                // is started, so that first call must come early. The answer arrives later in the
                // callback, which only logs it and sets bCbEnableOcurred.
                if(enableBlueTooth == null) {
                    enableBlueTooth = act.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            bCbEnableOcurred = true;
                            if (result != null) {
                                if (result.getResultCode() == Activity.RESULT_CANCELED) {
                                    LogSdk.d(TAG, "用户取消使能BT");
                                } else {
                                    LogSdk.d(TAG, "用户BT使能OK");
                                }
                            } else {
                                LogSdk.e(TAG, "打开失败");
                            }
                        }
                    });
                }
                enableBlueTooth.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
            }
            return true;
        } else {
            return true;
        }
    }

    public static boolean isBluetoothSupport()
    {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            LogSdk.e(TAG, "设备不支持蓝牙");
            return false;
        } else {
            return true;
        }
    }

    public static int urmRemoteBLEConnect(String dev_mac, Context ctx,
                                          Handler uiHandler,
                                          NLApisModule sdkModule){
        // Both state fields are reset so a new attempt is not muted by an earlier CLOSED, and a
        // state repeated from the last link is not skipped.
        mBleDevState = BLEDEV_STATE_NONE;
        mLastedReportBleDevState = mBleDevState;
        mCurrentMac = dev_mac;
        mUIHandler = uiHandler;
        mAppCtx = ctx;
        mSdkModule = sdkModule;

        // mSdkModule is assigned above because each early failure reports its state, and that
        // report closes the module and discards any old GATT through onBleConnStateChanged before
        // -1 is returned.
        if(!BluetoothAdapter.checkBluetoothAddress(dev_mac)){
            LogSdk.e(TAG, "mBleDev mac_addr invaild.");
            onBleConnStateChanged(BLEDEV_STATE_ERROR_MAC_ADDRESS_FORMAT);
            return -1;
        }
        BluetoothAdapter adp = BluetoothAdapter.getDefaultAdapter();
        if(adp == null || !adp.isEnabled()){
            LogSdk.e(TAG, "蓝牙未开启或不支持");
            onBleConnStateChanged(BLEDEV_STATE_BLE_NOT_ENABLED);
            return -1;
        }
        mBleDev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(dev_mac);
        String name = (mBleDev == null)? null : mBleDev.getName();
        LogSdk.d(TAG, "mBleDev="+mBleDev+"  name="+name);
        // A missing name, or one shorter than 6 characters, counts as not found. A 3 s filtered
        // scan is started and the attempt fails at once.
        if((name != null) && (name.length() >= 6)){

            // Records whether the bond existed beforehand, so only a bond made here is removed on
            // discard.
            bUserBonded = (mBleDev.getBondState() == BluetoothDevice.BOND_BONDED);
            if(bUserBonded == false  && (BondBleFirst(ctx, dev_mac, TimeoutBlePaired) == false)){
                LogSdk.e(TAG, "mBleDev bond failed.");
                onBleConnStateChanged(BLEDEV_STATE_INVALID);
                return -1;
            }
            // CONNECTING is reported before connectGatt so the watchdog has a start tick for its 5
            // s connect timeout.
            onBleConnStateChanged(BLEDEV_STATE_CONNECTING);

            // Any previous client is disconnected and closed first. Its later callbacks are also
            // filtered out by the MAC check.
            if (mBleGatt != null) {
                mBleGatt.disconnect();
                mBleGatt.close();
            }
            // autoConnect false with transport 2, which is BluetoothDevice.TRANSPORT_LE, asks for
            // a direct LE connection. The outcome arrives in mCBGatt.
            mBleGatt = mBleDev.connectGatt(NlsBleInst.mAppCtx, false, NlsBleInst.mCBGatt, 2);
            LogSdk.d(TAG, "connectGatt="+mBleGatt);

            LogSdk.d(TAG, "urmRemoteBLEConnect: Got remote device: " + name);
            // The watchdog is restarted for each attempt, replacing any left over from an earlier
            // one.
            startBleStateFoolProofListen();
            // Drops bytes left in the receive buffer from an earlier link.
            mBleRecvlen = 0;
            LogSdk.d(TAG, "on Button Event: gatt: " + NlsBleInst.mBleGatt);
            if (mBleGatt == null) {
                return -1;
            }
            return 0;
        }else {
            LogSdk.e(TAG, "mBleDev getName failed.");
            urmBleCheckExist(dev_mac, 3000L);
            onBleConnStateChanged(BLEDEV_STATE_INVALID);
            return -1;
        }
    }

    // 应用于断开的操作
    public static void discardCurrentBleConnection(){

        LogSdk.w(TAG, "+++ discardCurrentBleConnection");
        // The client is nulled even when disconnect or close throws, so callbacks arriving later
        // see null and return early.
        if(mBleGatt != null) {
            try {
                mBleGatt.disconnect();
                mBleGatt.close();
                LogSdk.w(TAG, "+++ mBleGatt free OK");
            }catch (Exception e ){
                LogSdk.w(TAG, e.getMessage());
            }
            mBleGatt = null;
        }
        try{
            // Removes only a bond this SDK created, waits 100 ms, then marks the bond as the
            // user's so a second call does not try to remove it again.
            if(bUserBonded == false) {
                if ((mBleDev != null) && (mBleDev.getBondState() == BluetoothDevice.BOND_BONDED)) {
                    BleFuncUtils.removeBond(mBleDev.getClass(), mBleDev);
                    NLApisModule.nlDelayMs(100);
                }
                bUserBonded = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        System.gc();
    }

    /**
     * 蓝牙断开
     */
    public static void urmRemoteBLEDisconn() {
        // CLOSED is set before discarding so onBleConnStateChanged mutes every state the closing
        // link reports afterwards. Then CLOSED itself is reported to the UI.
        mBleDevState = BLEDEV_STATE_CLOSED;
        discardCurrentBleConnection();
        onBleConnStateChanged(mBleDevState); // event -> cb -> UI
    }

    /**
     * Writes one data frame with response and blocks the caller for up to about 2 s: up to 1000 ms
     * waiting for the GATT to go idle, then up to 1000 ms for onCharacteristicWrite. Returns the
     * written length, -1 on a failed write status or an exception, and 0 if no callback came in
     * time.
     */
    public static int urmSendData(byte[] express) {
        int ret = -1;
        try {
            // Sending is allowed from the paired state onward, so the link can be used during the
            // handshake and module configuration, before it is ready.
            if (((mLastedReportBleDevState == BLEDEV_STATE_CONNECTED_AND_READY)
                    || (mLastedReportBleDevState == BLEDEV_STATE_CONNECTED_AND_PAIRED)
                    || (mLastedReportBleDevState == BLEDEV_STATE_CONNECTED_AND_INITING))
                    && (mBleGatt != null))
            {
                BluetoothGattService bleService = mBleGatt.getService(BT_SERVICE_UUID);
                if (bleService == null) {
                    LogSdk.d(TAG, "syncWriteData: gatt service not found.");
                    return -1;
                }
                BluetoothGattCharacteristic sendDateBleGattCharacteristic = bleService.getCharacteristic(BT_DATA_TX_CHARACTERISTIC_UUID);
                if (sendDateBleGattCharacteristic == null) {
                    LogSdk.d(TAG, "syncWriteData: write characteristic not found.");
                    return -1;
                }

                // 阻塞等待上次操作有结果再调用
                {
                    long ts = System.currentTimeMillis();
                    while ((System.currentTimeMillis() - ts < MAX_BLE_BUSY_WAITTIME) && BleFuncUtils.isBleBusy(NlsBleInst.mBleGatt)) {
                        PubUtils.delayTicks(10);
                    }
                }
                // Cleared just before the write so the poll below sees only this write's result.
                miBleSended = 0;
                sendDateBleGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                sendDateBleGattCharacteristic.setValue(express);
                try {
                    mBleGatt.writeCharacteristic(sendDateBleGattCharacteristic);
                } catch (Exception e) {
                    LogSdk.d(TAG, "urmSendData: failed.", e);
                    return -1;
                }

                {
                    int tick = 0;
                    // Polls every 50 ms, 20 times at most.
                    while (miBleSended == 0 && tick < 1000) {
                        tick += 50;
                        NLApisModule.nlDelayMs(50);
                    }
                }

                ret = miBleSended;
            }else{
                LogSdk.e(TAG, "urmSendData: mLastedReportBleDevState: " + mLastedReportBleDevState);
            }
        } catch (Exception e) {
            LogSdk.d(TAG, "urmSendData: error.", e);
            return -1;
        }
        return ret;
    }

    /**
     * Like urmSendData, but on the command TX characteristic, with two differences. A false return
     * from writeCharacteristic fails at once with -1, and the result is polled every 10 ms, up to
     * 100 times.
     */
    public static int urmSendCtrl(byte[] express) {
        int ret = -1;
        try {
            if (((mLastedReportBleDevState == BLEDEV_STATE_CONNECTED_AND_READY)
                || (mLastedReportBleDevState == BLEDEV_STATE_CONNECTED_AND_PAIRED)
                || (mLastedReportBleDevState == BLEDEV_STATE_CONNECTED_AND_INITING))
                    && (mBleGatt != null))
            {
                BluetoothGattService bleService = mBleGatt.getService(BT_SERVICE_UUID);
                if (bleService == null) {
                    LogSdk.d(TAG, "syncWriteData: gatt service not found.");
                    return -1;
                }
                BluetoothGattCharacteristic sendCtrlBleGattCharacteristic = bleService.getCharacteristic(BT_CMD_TX_CHARACTERISTIC_UUID);
                if (sendCtrlBleGattCharacteristic == null) {
                    LogSdk.d(TAG, "syncWriteData: write characteristic not found.");
                    return -1;
                }

                // 阻塞等待上次操作有结果再调用
                {
                    long ts = System.currentTimeMillis();
                    while ((System.currentTimeMillis() - ts < MAX_BLE_BUSY_WAITTIME) && BleFuncUtils.isBleBusy(NlsBleInst.mBleGatt)) {
                        PubUtils.delayTicks(10);
                    }
                }
                miBleRequested = 0;
                sendCtrlBleGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                sendCtrlBleGattCharacteristic.setValue(express);
                boolean isWriteSuccess;
                try {
                    LogSdk.d(TAG, "urmSendCtrl ... ");
                    isWriteSuccess = mBleGatt.writeCharacteristic(sendCtrlBleGattCharacteristic);
                    if(isWriteSuccess == false){
                        LogSdk.e(TAG, "urmSendCtrl: failed.");
                        return -1;
                    }
                } catch (Exception e) {
                    LogSdk.d(TAG, "urmSendCtrl: failed.", e);
                    return -1;
                }
                {
                    int tick = 0;
                    while (miBleRequested == 0 && tick < 1000) {
                        tick += 10;
                        NLApisModule.nlDelayMs(10);
                    }
                }
                ret = miBleRequested;
            } else {
                LogSdk.e(TAG, "urmSendCtrl: mLastedReportBleDevState: " + mLastedReportBleDevState);
            }
        } catch (Exception e) {
            LogSdk.d(TAG, "urmSendCtrl: error.", e);
            return -1;
        }
        return ret;
    }


    static final Object mBleRecvLock = new Object();
    /**
     * 16 KiB buffer that urmRecvData reads from. mBleRecvlen counts the valid bytes at its start.
     */
    static byte[] mBleRecvBuf = new byte[1024 * 16];
    static int mBleRecvlen = 0;
    /**
     * Copies up to obtain.length buffered bytes and shifts the rest to the front. For example,
     * with 10 bytes buffered and a 4-byte array, bytes 0 to 3 are returned, bytes 4 to 9 move to 0
     * to 5, and mBleRecvlen becomes 6. With nothing buffered it returns 0 and leaves obtain
     * untouched.
     */
    public static int urmRecvData(byte[] obtain) {
        int request_len = obtain.length;
        int valid_len;
        if(mBleRecvlen > 0){
            if(mBleRecvlen < request_len){
                valid_len = mBleRecvlen;
            } else {
                valid_len = request_len;
            }
            System.arraycopy(mBleRecvBuf, 0, obtain, 0, valid_len);
            if((mBleRecvlen - valid_len) > 0) {
                // 剩余数据移到缓冲区头部
                byte[] detree = Arrays.copyOfRange(mBleRecvBuf, valid_len, mBleRecvlen);
                System.arraycopy(detree, 0, mBleRecvBuf, 0, mBleRecvlen - valid_len);
                mBleRecvlen = mBleRecvlen - valid_len;
            } else {
                mBleRecvlen = 0;
            }
        } else {
            valid_len = 0;
        }
        return valid_len;
    }

    /**
     * Issues one read of the command RX characteristic. onCharacteristicRead calls this after
     * every read callback, so once one read completes, reads follow back to back while requests
     * succeed.
     */
    private static void reStartReadCmdChannel(){
        try {
            if (mBleGatt != null) {
                // 设置获取包信息
                BluetoothGattService bleService_cmd = mBleGatt.getService(BT_SERVICE_UUID);
                if (bleService_cmd == null) {
                    LogSdk.d(TAG, "syncWriteData: gatt service not found.");
                    return;
                }
                BluetoothGattCharacteristic getCmdGattCharacteristic = bleService_cmd.getCharacteristic(BT_CMD_RX_CHARACTERISTIC_UUID);
                if (getCmdGattCharacteristic == null) {
                    LogSdk.d(TAG, "syncWriteData: read cmd characteristic not found.");
                    return;
                }
                mBleGatt.readCharacteristic(getCmdGattCharacteristic);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a frame only if it starts with the data header and its length is exactly the payload
     * length from byte 4 plus 9. The payload, starting at byte 7, goes to
     * mSdkModule.nlBleOnDataArrive. For example, byte 4 = 0x05 requires a 14-byte frame and passes
     * bytes 7 to 11.
     */
    private static void onDataArrived(UUID uuid, final byte[] value){
        if(value == null || (value.length <= 0)){
            return;
        }
        if(NLApisModule.arrayCompare(value, 0, DATA_RECVED_START_PACKET_HEX, 0, 2)){ // 同步串口命令
            int payload_len = value[4] & 0xFF;
            int express_total_len = payload_len + 9;
            if(value.length != express_total_len){
                LogSdk.e(TAG, "透传数据不完整(长度不够), 丢弃data = " + value.length + " payload_len = " + payload_len);
                return;
            }
            mSdkModule.nlBleOnDataArrive(value, 7, payload_len);
        }
    }

    /**
     * Same frame rules as onDataArrived, using the command header and delivering to
     * nlBleOnCmdArrive.
     */
    private static void onCmdArrived(UUID uuid, final byte[] value){
        if(value == null || (value.length <= 0)){
            return;
        }
        if(NLApisModule.arrayCompare(value, 0, CMD_RECVED_START_PACKET_HEX, 0, 2)){ // 同步串口命令
            int payload_len = value[4] & 0xFF;
            int express_total_len = payload_len + 9;
            if(value.length != express_total_len){
                LogSdk.e(TAG, "指令数据不完整(长度不够), 丢弃data = " + value.length + " payload_len = " + payload_len);
                return;
            }
            mSdkModule.nlBleOnCmdArrive(value, 7, payload_len);
        }
    }

    /**
     * MTU from the last onMtuChanged. The MTU wait step compares it with FIXED_MTU_SIZE.
     */
    static int gMTU = 0;
    /**
     * GATT callbacks arrive on a binder thread, not on the handshake looper. They reach the rest
     * of the class only through the static flags, the write-result fields and
     * onBleConnStateChanged.
     */
    final static BluetoothGattCallback mCBGatt = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            super.onConnectionStateChange(gatt, status, newState);
            // Once discard has nulled the client, connection and discovery callbacks are ignored.
            if(mBleGatt == null){
                return;
            }
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onConnectionStateChange this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }
            if (newState==BluetoothProfile.STATE_CONNECTED)
            {
                LogSdk.w(TAG, "onConnectionStateChange newState: "+ getBleConnStateDesc(newState)
                        + "  status=" + getBleConnResultDesc(status)
                + " this="+gatt);
                // On connect, the code requests high connection priority and reports not-ready,
                // which starts the 2 s discovery timeout. It then starts service discovery, whose
                // result arrives in onServicesDiscovered.
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                onBleConnStateChanged(BLEDEV_STATE_CONNECTED_NOT_READY);
                gatt.discoverServices();
            }
            else if (newState==BluetoothProfile.STATE_DISCONNECTED && mCBBleConnState != BluetoothProfile.STATE_DISCONNECTED)
            {
                // Reached only when the previous recorded state was not already disconnected, so a
                // repeated disconnect callback is not reported twice.
                LogSdk.w(TAG, "onConnectionStateChange newState: "+getBleConnStateDesc(newState)
                        + "  status=" + getBleConnResultDesc(status)
                        + " this="+gatt);
                onBleConnStateChanged(BLEDEV_STATE_DISCONNECTED);
            }
            // Stored after reporting, so the checks above always compare against the previous
            // callback's state.
            mCBBleConnState = newState;
        }

        /**
         *
         * @param gatt
         * @param status
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            super.onServicesDiscovered(gatt, status);
            if(mBleGatt == null){
                return;
            }
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onServicesDiscovered this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }
            LogSdk.w(TAG, "onServicesDiscovered status="+ getBleConnResultDesc(status) + " this="+this);
            // Starts as invalid. Only a successful discovery that finds BT_SERVICE_UUID reports
            // paired, and paired is what starts the handshake.
            int reportState = BLEDEV_STATE_INVALID;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                mBleService = gatt.getService(BT_SERVICE_UUID);
                if(mBleService != null){
                    reportState = BLEDEV_STATE_CONNECTED_AND_PAIRED;
                }
            } else {
                LogSdk.w("BLE", "服务发现失败，状态: " + status);
            }
            onBleConnStateChanged((byte)reportState);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onCharacteristicRead this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }

            // Successful reads of the two RX characteristics go to the same frame handlers as
            // notifications do.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = characteristic.getValue();
                UUID uuid = characteristic.getUuid();
                if(uuid.equals(BT_CMD_RX_CHARACTERISTIC_UUID)) {
                    LogSdk.w(TAG, "onCharacteristicRead CMD is"+value.length+"bytes, [" + NLApisModule.bytesToHexStr(value, 0, value.length) + "]");
                    onCmdArrived(uuid, value);
                } else if(uuid.equals(BT_DATA_RX_CHARACTERISTIC_UUID)) {
                    LogSdk.w(TAG, "onCharacteristicRead DATA is"+value.length+"bytes, [" + NLApisModule.bytesToHexStr(value, 0, value.length) + "]");
                    onDataArrived(uuid, value);
                }
            }
            // Another command read is issued after every read callback, including failed reads and
            // data reads.
            reStartReadCmdChannel();
        }
        /**
         *  主动写结果回调,并非接收回调
         * @param gatt
         * @param characteristic
         * @param status
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onCharacteristicWrite this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }
            UUID uuid = characteristic.getUuid();
            // Stays -1 for a failed status, so the waiting send method returns -1.
            int sendLen = -1;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] value = characteristic.getValue();
                sendLen = value.length;
                // The UI also gets a sent event, with the length packed by
                // NLApisModule.short2BytesLE; for example, 20 for a 20-byte frame.
                onBleEvent(DTURM_BT_DEV_SENDED, NLApisModule.short2BytesLE((short)sendLen), 0);
            }
            // The characteristic decides which waiter is released: command TX sets miBleRequested,
            // and data TX sets miBleSended.
            if(uuid.equals(BT_CMD_TX_CHARACTERISTIC_UUID)) {
                miBleRequested = sendLen;
            } else if(uuid.equals(BT_DATA_TX_CHARACTERISTIC_UUID)) {
                miBleSended = sendLen;
            }
        }

        /**
         * 接收通知回调
         * @param gatt
         * @param characteristic
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            super.onCharacteristicChanged(gatt, characteristic);
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onCharacteristicChanged this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }
            final UUID uuid = characteristic.getUuid();
            byte[] value = characteristic.getValue();
            // Notifications from the two RX characteristics are routed by UUID to their frame
            // handlers. Notifications from any other characteristic are ignored.
            if(uuid.equals(BT_CMD_RX_CHARACTERISTIC_UUID)) {
                onCmdArrived(uuid, value);
            } else if(uuid.equals(BT_DATA_RX_CHARACTERISTIC_UUID)) {
                onDataArrived(uuid, value);
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onDescriptorRead this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onReadRemoteRssi this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status){
            super.onDescriptorWrite(gatt, descriptor, status);
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onDescriptorWrite this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }
            // Any completed descriptor write for the current MAC releases the waiting notify step,
            // whatever its status.
            bSyncDescriptorWrite = true;
        }
        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onReliableWriteCompleted this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onMtuChanged this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }
            LogSdk.d(TAG, "MTU:"+mtu + " status="+status);
            // Stores the MTU and flags that an answer came. The wait step then checks the value
            // itself.
            gMTU = mtu;
            bSyncMtuChanged = true;
        }
        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            if ( !gatt.getDevice().getAddress().equals(mCurrentMac)) {
                LogSdk.e(TAG, "[not fit] onPhyUpdate this=" + gatt + " dev_mac=" +gatt.getDevice().getAddress() + ", but We need " + mCurrentMac);
                return;
            }
            LogSdk.d(TAG, "PHY:"+txPhy + " : " + rxPhy + " status="+status);
            // Only the arrival is recorded; the chosen PHYs are just logged.
            bSyncPHYChanged = true;
        }
    };

    /**
     * Declared after mLooper, so static initialization builds it on the already started background
     * looper.
     */
    final static  CB_BLE_Handler mBleHandler = new CB_BLE_Handler(mLooper);

    // GATT回调同步标志
    static boolean bSyncDescriptorWrite = false;
    /**
     * Set by GATT callbacks and polled by handshake steps on the looper thread. Each flag is
     * cleared by its request method just before the request goes out.
     */
    static boolean bSyncPHYChanged = false;
    static boolean bSyncMtuChanged = false;

    /**
     * 通道初始化完成后进入UHF模块配置流程
     */
    public static void postAction_onBleReady() {
        // Called by the watchdog from its own thread. If the link still exists and its profile
        // state is 2, it queues ARG_BLE_GET_UHF on the handshake looper; otherwise it fails the
        // link.
        try {
            if (mBleGatt == null) {
                LogSdk.w(TAG, "postAction_onBleReady (mBleGatt == null)");
                onBleConnStateChanged(BLEDEV_STATE_INVALID);
            } else if (nlBleLastedConnStateGet() != 2) {
                LogSdk.w(TAG, "postAction_onBleReady (not connectted)");
                onBleConnStateChanged(BLEDEV_STATE_INVALID);
            } else {
                LogSdk.w(TAG, "postAction_onBleReady running...");
                mBleHandler.doNextFlowChart(ARG_BLE_GET_UHF , 0);
            }
        }catch (Exception e){
            e.printStackTrace();
            onBleConnStateChanged(BLEDEV_STATE_INVALID);
        }
    }

    /**
     * Any false return, from a failed precondition, a missing characteristic or an exception, is
     * fatal to the handshake. Uses mBleService from discovery.
     */
    public static boolean postAction_cfgBleConnEnNotifyCmd(){
        try {
        if (mBleGatt == null) {
            LogSdk.w(TAG, "postAction_cfgBleConnEnNotifyCmd (mBleGatt == null)");
            return false;
        }
        if (nlBleLastedConnStateGet() != 2) { // 2已连接 0已断开 1连接中
            LogSdk.w(TAG, "postAction_cfgBleConnEnNotifyCmd (not connectted)");
            return false;
        }

        BluetoothGattCharacteristic cmdNotifyCharacteristic = mBleService.getCharacteristic(BT_CMD_RX_CHARACTERISTIC_UUID);
        if (cmdNotifyCharacteristic == null) {
            LogSdk.e(TAG, "cmdNotifyCharacteristic == null");
            return false;
        }
        // Cleared before enabling, so the wait step cannot mistake an earlier descriptor write for
        // this one.
        bSyncDescriptorWrite = false;
        if (!BleFuncUtils.enableNotification(mBleGatt, true, cmdNotifyCharacteristic, BT_CMD_NOTIFY_DESC_UUID)) {
            LogSdk.e(TAG, "cmd Notify enable failed.");
            return false;
        }
    }catch (Exception e){
        e.printStackTrace();
        return false;
    }
        return true;
    }

    /**
     * Clears bSyncMtuChanged before asking, so only a reply to this request passes the wait.
     * Returns the result of requestMtu, and false fails the link.
     */
    public static boolean postAction_cfgBleConnSyncMTU(){
        try {
        if (mBleGatt == null) {
            LogSdk.w(TAG, "postAction_cfgBleConnSyncMTU (mBleGatt == null)");
            return false;
        }
        if (nlBleLastedConnStateGet() != 2) { // 2已连接 0已断开 1连接中
            LogSdk.w(TAG, "postAction_cfgBleConnSyncMTU (not connectted)");
            return false;
        }
        bSyncMtuChanged = false;
        boolean ret = mBleGatt.requestMtu(FIXED_MTU_SIZE);
        LogSdk.w(TAG, "requestMtu("+FIXED_MTU_SIZE+"): " + ret);
        return ret;
    }catch (Exception e){
        e.printStackTrace();
        return false;
    }
    }

    /**
     * setPreferredPhy returns nothing, so this returns true whenever the preconditions hold and no
     * exception occurs. The actual answer is awaited through bSyncPHYChanged.
     */
    public static boolean postAction_cfgBleConnSyncPHY(){
        try {
        if (mBleGatt == null) {
            LogSdk.w(TAG, "postAction_cfgBleConnSyncPHY (mBleGatt == null)");
            return false;
        }
        if (nlBleLastedConnStateGet() != 2) { // 2已连接 0已断开 1连接中
            LogSdk.w(TAG, "postAction_cfgBleConnSyncPHY (not connectted)");
            return false;
        }
        // Prefers 2M for both TX and RX when the adapter supports it, otherwise 1M.
        final int PHY = BluetoothAdapter.getDefaultAdapter().isLe2MPhySupported() ? BluetoothDevice.PHY_LE_2M_MASK : BluetoothDevice.PHY_LE_1M_MASK;
        bSyncPHYChanged = false;
        mBleGatt.setPreferredPhy(PHY, PHY, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
        LogSdk.w(TAG, "setPreferredPhy("+PHY+")");
    }catch (Exception e){
        e.printStackTrace();
        return false;
    }
        return true;
    }

    /**
     * Same as the command step, but for the data RX characteristic. It runs only after the command
     * descriptor write has completed, because both steps share bSyncDescriptorWrite.
     */
    public static boolean postAction_cfgBleConnEnNotifyData(){
    try {
        if (mBleGatt == null) {
            LogSdk.w(TAG, "postAction_cfgBleConnEnNotifyData (mBleGatt == null)");
            return false;
        }
        if (nlBleLastedConnStateGet() != 2) { // 2已连接 0已断开 1连接中
            LogSdk.w(TAG, "postAction_cfgBleConnEnNotifyData (not connectted)");
            return false;
        }

        BluetoothGattCharacteristic dataNotifyCharacteristic = mBleService.getCharacteristic(BT_DATA_RX_CHARACTERISTIC_UUID);
        if (dataNotifyCharacteristic == null) {
            LogSdk.e(TAG, "dataNotifyCharacteristic == null");
            return false;
        }
        bSyncDescriptorWrite = false;

        if (!BleFuncUtils.enableNotification(mBleGatt, true, dataNotifyCharacteristic, BT_DATA_NOTIFY_DESC_UUID)) {
            LogSdk.e(TAG, "data Notify enable failed.");
            return false;
        }
    }catch (Exception e){
        e.printStackTrace();
        return false;
    }
        return true;
    }

}
