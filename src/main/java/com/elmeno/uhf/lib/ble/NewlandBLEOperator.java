/*
 * Holds one process-wide BLE link to the reader and turns the asynchronous GATT callbacks into
 * listener events and blocking calls. mGatt is the link in use and is shared between caller
 * threads and the Bluetooth callback thread; close clears it under a lock, so when a failure and a
 * disconnect hit the same link, only the first reports a state. A sync call arms an expected
 * characteristic, sends, and waits on mReplyLock until the matching callback stores the value or
 * the timeout passes. Every notification first answers a waiting call and then reaches each data
 * callback.
 */
package com.elmeno.uhf.lib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The BLE link to the reader, over android.bluetooth GATT. asynConnectBLE connects, finds the UART
 * service and turns its notifications on; the state listeners hear newState -1 (connecting), -3
 * (connected and ready), 0 (disconnected) or -5 (connect failed). Every notification goes to the data
 * callbacks; syncWriteData writes a command to a characteristic and returns the next notification,
 * syncReadData reads a characteristic.
 * <p>
 * A notification carries one package: 5D CC, the payload length (1 byte), the packet index (1 byte,
 * counting up, so that a repeated packet can be dropped), the payload. decodePackageData gives the
 * payload behind a 2-byte length that counts itself: "5DCC0301FF0003" decodes to "0005FF0003".
 */
public class NewlandBLEOperator {
    private static final String TAG = "NL_UHF/NewlandBLEOperator";
    /**
     * The standard client configuration descriptor: writing ENABLE_NOTIFICATION_VALUE to it makes
     * the reader send notifications, which setCharacteristicNotification alone only lets through
     * locally.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Milliseconds a sync call waits when it is given a timeout of zero or less.
     */
    private static final int DEFAULT_TIMEOUT = 2000;
    private static final int STATE_CONNECTING = -1;
    private static final int STATE_CONNECTED = -3;
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECT_FAILED = -5;

    public interface BLEStateChangeListener {
        void onBLEStateChange(BluetoothGatt gatt, int status, int newState);
    }

    public interface DataCallback {
        void onDataChange(BluetoothGatt gatt, UUID characteristic, byte[] value);
    }

    private static NewlandBLEOperator sInstance;
    private final Context mContext;
    /**
     * Copy-on-write lists, so the callback thread can walk them while other threads register or
     * unregister.
     */
    private final List<BLEStateChangeListener> mStateListeners = new CopyOnWriteArrayList<>();
    private final List<DataCallback> mDataCallbacks = new CopyOnWriteArrayList<>();
    /**
     * null when there is no link; volatile because the callback thread clears it through close
     * while caller threads read it.
     */
    private volatile BluetoothGatt mGatt;
    /**
     * True only once notifications are enabled; it tells a lost link (0) from a connect that never
     * finished (-5).
     */
    private volatile boolean mLinked;
    /** One sync call at a time. */
    private final Object mSyncLock = new Object();
    /** The characteristic whose value answers the sync call under way, and that value. */
    private final Object mReplyLock = new Object();
    /**
     * Both are guarded by mReplyLock; mAwaited stays non-null from expect until the reply arrives
     * or await gives up.
     */
    private UUID mAwaited;
    private byte[] mReply;

    private NewlandBLEOperator(Context context) {
        mContext = context;
    }

    public static synchronized NewlandBLEOperator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NewlandBLEOperator(context);
        }
        return sInstance;
    }

    public void registerStateChangeListener(BLEStateChangeListener listener) {
        if (!mStateListeners.contains(listener)) {
            mStateListeners.add(listener);
        }
    }

    public void unRegisterStateChangeListener(BLEStateChangeListener listener) {
        mStateListeners.remove(listener);
    }

    public void registerDataCallback(DataCallback callback) {
        if (!mDataCallbacks.contains(callback)) {
            mDataCallbacks.add(callback);
        }
    }

    public void unRegisterDataCallback(DataCallback callback) {
        mDataCallbacks.remove(callback);
    }

    /**
     * Starts connecting to the device with this MAC address; false when that cannot start.
     */
    public boolean asynConnectBLE(String address) {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // checkBluetoothAddress accepts only upper-case hex digits, so the address is upper-cased
        // before both the check and the lookup.
        if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address.toUpperCase())) {
            return false;
        }
        // Any earlier link is dropped first; its late callbacks then fail close's identity check
        // and report nothing.
        disconnectBLE();
        try {
            // autoConnect false asks for a direct connection, and TRANSPORT_LE keeps a dual-mode
            // device from being reached over classic Bluetooth.
            mGatt = adapter.getRemoteDevice(address.toUpperCase())
                    .connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            Log.w(TAG, "asynConnectBLE(), no Bluetooth permission.", e);
            return false;
        }
        if (mGatt == null) {
            return false;
        }
        // Reported on the caller's thread; the later states come from the Bluetooth callback
        // thread.
        notifyState(mGatt, BluetoothGatt.GATT_SUCCESS, STATE_CONNECTING);
        return true;
    }

    /**
     * Drops the link; false when there was none.
     */
    public boolean disconnectBLE() {
        BluetoothGatt gatt = mGatt;
        return gatt != null && close(gatt);
    }

    /**
     * Writes data to the characteristic and returns the next notification, or null when none comes
     * within timeoutMs (a default when not positive).
     */
    public byte[] syncWriteData(UUID service, UUID characteristic, byte[] data, int timeoutMs) {
        // Holding mSyncLock for the whole exchange keeps a second call from re-arming mAwaited and
        // taking the first call's reply.
        synchronized (mSyncLock) {
            BluetoothGatt gatt = mGatt;
            BluetoothGattCharacteristic c = characteristic(gatt, service, characteristic);
            if (c == null) {
                return null;
            }
            // The answer is awaited on the UART notify characteristic, whichever characteristic is
            // written, and it is armed before the write because the notification can arrive on the
            // callback thread before writeCharacteristic returns.
            expect(NewlandUUIDS.UART_NOTIFY_UUID);
            c.setValue(data);
            if (!gatt.writeCharacteristic(c)) {
                // Disarmed when the write cannot start, so a later stray notification is not kept
                // as a reply.
                expect(null);
                return null;
            }
            return await(timeoutMs);
        }
    }

    /**
     * The characteristic's value, or null when it cannot be read within timeoutMs (a default when not
     * positive).
     */
    public byte[] syncReadData(UUID service, UUID characteristic, int timeoutMs) {
        synchronized (mSyncLock) {
            BluetoothGatt gatt = mGatt;
            BluetoothGattCharacteristic c = characteristic(gatt, service, characteristic);
            if (c == null) {
                return null;
            }
            // Armed for the characteristic being read; a failed read answers null at once instead
            // of running into the timeout.
            expect(characteristic);
            if (!gatt.readCharacteristic(c)) {
                expect(null);
                return null;
            }
            return await(timeoutMs);
        }
    }

    /**
     * A notification package (hex) as its payload behind a 2-byte length that counts itself; null
     * when it is no whole package.
     */
    public static String decodePackageData(String hex) {
        // Eight characters hold the header, the length byte and the index byte; the index is
        // skipped here, not checked.
        if (hex == null || hex.length() < 8 || !hex.startsWith("5DCC")) {
            return null;
        }
        // Non-hex length digits make parseInt throw NumberFormatException rather than return null.
        int len = Integer.parseInt(hex.substring(4, 6), 16);
        // The payload starts at character 8 and takes two hex digits a byte; anything after it is
        // ignored.
        if (hex.length() < 8 + 2 * len) {
            return null;
        }
        // For "5DCC0207AB12", len is 2 and the payload is "AB12"; the prefix 2+2 is written as
        // "0004", giving "0004AB12".
        return String.format("%04X", len + 2) + hex.substring(8, 8 + 2 * len);
    }

    private static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, UUID service, UUID characteristic) {
        BluetoothGattService s = gatt == null ? null : gatt.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    private void expect(UUID characteristic) {
        synchronized (mReplyLock) {
            mAwaited = characteristic;
            mReply = null;
        }
    }

    private byte[] await(int timeoutMs) {
        // The deadline is fixed before waiting, so an early wake-up only shortens the remaining
        // wait and never restarts it.
        long end = System.currentTimeMillis() + (timeoutMs > 0 ? timeoutMs : DEFAULT_TIMEOUT);
        synchronized (mReplyLock) {
            try {
                long left;
                // Looped because wait can wake early; the loop ends once answered clears mAwaited
                // or no time is left.
                while (mAwaited != null && (left = end - System.currentTimeMillis()) > 0) {
                    mReplyLock.wait(left);
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the call returns whatever has arrived,
                // usually null.
                Thread.currentThread().interrupt();
            }
            mAwaited = null;
            return mReply;
        }
    }

    private void answered(UUID characteristic, byte[] value) {
        synchronized (mReplyLock) {
            // Only a value for the awaited characteristic counts; other notifications leave the
            // waiting call alone.
            if (characteristic.equals(mAwaited)) {
                mReply = value;
                mAwaited = null;
                mReplyLock.notifyAll();
            }
        }
    }

    private void received(BluetoothGatt gatt, UUID characteristic, byte[] value) {
        // The waiting call is answered before the data callbacks run, so a slow callback cannot
        // delay it.
        answered(characteristic, value);
        for (DataCallback callback : mDataCallbacks) {
            callback.onDataChange(gatt, characteristic, value);
        }
    }

    private void notifyState(BluetoothGatt gatt, int status, int newState) {
        for (BLEStateChangeListener listener : mStateListeners) {
            listener.onBLEStateChange(gatt, status, newState);
        }
    }

    /**
     * Drops the link; true when it was the current one (a link already dropped reports no state again).
     */
    private boolean close(BluetoothGatt gatt) {
        // The check and the clear are atomic, so when a failure and a disconnect race for one
        // link, only one of them gets true.
        synchronized (this) {
            if (mGatt != gatt) {
                return false;
            }
            mGatt = null;
            mLinked = false;
        }
        // The Bluetooth calls run outside the lock, so a slow disconnect does not hold up other
        // threads' close checks.
        gatt.disconnect();
        gatt.close();
        return true;
    }

    private void linked(BluetoothGatt gatt) {
        // Set before the listeners hear -3, so any disconnect reported from then on counts as a
        // lost link.
        mLinked = true;
        notifyState(gatt, BluetoothGatt.GATT_SUCCESS, STATE_CONNECTED);
    }

    private void failed(BluetoothGatt gatt, int status) {
        if (close(gatt)) {
            notifyState(gatt, status, STATE_CONNECT_FAILED);
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Log.d(TAG, "onConnectionStateChange(), status: " + status + ", state: " + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!gatt.discoverServices()) {
                    failed(gatt, status);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before close, which resets mLinked to false, to tell a lost link from a
                // failed connect.
                boolean wasLinked = mLinked;
                if (close(gatt)) {
                    notifyState(gatt, status, wasLinked ? STATE_DISCONNECTED : STATE_CONNECT_FAILED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattCharacteristic notify = characteristic(gatt, NewlandUUIDS.UART_SERVICE_UUID, NewlandUUIDS.UART_NOTIFY_UUID);
            if (status != BluetoothGatt.GATT_SUCCESS || notify == null || !gatt.setCharacteristicNotification(notify, true)) {
                failed(gatt, status);
                return;
            }
            BluetoothGattDescriptor config = notify.getDescriptor(CLIENT_CONFIG_UUID);
            // Without the descriptor there is nothing more to write, so the link counts as ready
            // at once.
            if (config == null) {
                linked(gatt);
                return;
            }
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!gatt.writeDescriptor(config)) {
                failed(gatt, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Only the notification descriptor is written in this class, so any successful write
            // means the link is ready.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                linked(gatt);
            } else {
                failed(gatt, status);
            }
        }

        // The platform calls one of the two forms; both end in received with the characteristic's
        // UUID and its value.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            received(gatt, characteristic.getUuid(), value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            received(gatt, characteristic.getUuid(), characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // A failed read hands null to answered, which wakes syncReadData at once.
            answered(characteristic.getUuid(), status == BluetoothGatt.GATT_SUCCESS ? value : null);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            answered(characteristic.getUuid(), status == BluetoothGatt.GATT_SUCCESS ? characteristic.getValue() : null);
        }
    };
}
