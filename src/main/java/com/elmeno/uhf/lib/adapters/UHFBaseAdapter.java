/*
 * Base type that reader adapters extend. It forwards listener registration to a ResultSender that
 * subclasses must assign, reads Android system properties through reflection, and offers a timed
 * wait and a notify on one private lock. That pair lets one thread block until another signals it
 * or the timeout passes. The abstract methods define what each adapter implements: lifecycle,
 * connection, inventory start and stop, tag memory access, parameters and firmware update.
 */
package com.elmeno.uhf.lib.adapters;

import android.util.Log;

import com.elmeno.uhf.lib.IUHFTagInventoryListener;
import com.elmeno.uhf.lib.UHFModuleInfo;
import com.elmeno.uhf.lib.UHFReader;
import com.elmeno.uhf.lib.services.IOnUHFDeviceStateChangeListener;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class UHFBaseAdapter {
    protected final int TIMEOUT_CONNECT = 5000;
    /**
     * Set by subclasses. Until it is set, registering or removing listeners silently does nothing.
     */
    protected ResultSender mResultSender;
    /**
     * Includes the concrete subclass name, so log lines show which adapter wrote them.
     */
    private final String TAG = "UHFBaseAdapter-" + this.getClass().getSimpleName();
    /**
     * Shared monitor for selfWakeUpWait and selfWakeUpNotify. It belongs to each instance, so
     * separate adapters never wake each other.
     */
    private Object CONNECT_LOCK = new Object(); //同步锁对象
    protected int mBatteryTemperature = 0;

    public final void registerTagInventoryListener(IUHFTagInventoryListener listener) {
        // Null listeners are ignored, and any failure in the sender is logged rather than thrown
        // to the caller.
        if (listener == null) {
            return;
        }
        try {
            if (mResultSender != null) {
                mResultSender.registerInventoryListener(listener);
            }
        } catch (Exception ex) {
            Log.w(TAG, "register listener failed.", ex);
        }
    }

    public final void unRegisterTagInventoryListener(IUHFTagInventoryListener listener) {
        if (listener == null) {
            return;
        }
        try {
            if (mResultSender != null) {
                mResultSender.removeInventoryListener(listener);
            }
        } catch (Exception ex) {
            Log.w(TAG, "unRegister listener failed.", ex);
        }
    }

    /**
     * 是否为该 OEM 定制设备
     */
    public boolean isOEMGuangZhouFuLe() {
        // Compares the persist.sys.oem.id property to a fixed id. A missing property or a failed
        // lookup yields null, which never matches.
        return "GuangZhouFuLe".equals(getSystemProperties("persist.sys.oem.id", null));
    }

    public void setBatteryTemperature(int temperature) {
        this.mBatteryTemperature = temperature;
    }

    public static String getSystemProperties(String key, String defaultValue) {
        String value = defaultValue;
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Its get
            // method is static, so the first invoke argument is not used as a receiver, and any
            // failure returns defaultValue.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(c, key, defaultValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    // ================
    // 连接锁：状态控制
    // ================

    /**
     * 等待唤醒
     */
    protected void selfWakeUpWait(final int millis) {
        synchronized (CONNECT_LOCK) {
            try {
                Log.i(TAG, "selfWakeUpWait: " + millis + "ms" + String.format("CONNECT_LOCK ins ", CONNECT_LOCK)); //使用object对象加锁 ， 让它wait
                // Returns when notified, when millis have passed, or on an interrupt, which is
                // only printed. Callers cannot tell which of these happened, and a value of 0
                // waits with no time limit.
                CONNECT_LOCK.wait(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 唤醒
     */
    protected void selfWakeUpNotify() {
        synchronized (CONNECT_LOCK) {
            Log.i(TAG, "selfWakeUpNotify: " + Thread.currentThread().getName() + String.format("CONNECT_LOCK ins ", CONNECT_LOCK));
            // Wakes at most one thread waiting on this lock. A notify with no waiter is not
            // remembered, so a wait that starts later still runs to its timeout.
            CONNECT_LOCK.notify();
        }
    }

    public abstract void ready();

    public abstract void destroy();

    public abstract UHFModuleInfo loadModuleInfo();

    public abstract UHFModuleInfo getUHFModuleInfo();

    public abstract void setOnUHFDeviceStateChangeListener(IOnUHFDeviceStateChangeListener listener);

    public abstract boolean isDeviceAvailable();

    public abstract UHFReader.READER_STATE startTagInventory();

    public abstract UHFReader.READER_STATE stopTagInventory();

    public abstract boolean isInInventory();

    public abstract byte[] GetTagData(int mbank, int address, int datalen, String ACCESS_PWD);

    public abstract UHFReader.READER_STATE writeTagData(int mbank, int startAddr, byte[] bs, String ACCESS_PWD);

    public abstract UHFReader.READER_STATE LockTag(int mbank, int lockvalue, String ACCESS_PWD);

    public abstract UHFReader.READER_STATE writeTagEpcEx(byte[] epc, String accessPwd);

    public abstract UHFReader.READER_STATE destroyTag(String accessPwd);

    public abstract String getUHFDeviceModel();

    /**
     * 从内存配置列表出获取配置项
     */
    public abstract String getParam(String key, String section, String defaultValue);

    /**
     * 将配置项写入配置列表
     */
    public abstract UHFReader.READER_STATE setParam(String key, String section, String value);

    public abstract Map<String, Object> getAllParams();

    public abstract boolean restoreDefaultSettings();

    public abstract boolean isConnected();

    public abstract UHFReader.READER_STATE connect(String BTAddr);

    public abstract UHFReader.READER_STATE disconnect();

    public abstract UHFReader.READER_STATE doUpdateFirmware(String firmwareFIle);
}
