/*
 * Drives a UHF reader module over a serial port: it switches the module's power through a sysfs
 * file, opens the port through SerialNative, writes commands on one background thread, and runs a
 * blocking read loop that routes incoming bytes by mode. In inventory mode bytes go to a ring
 * buffer, optionally mirrored to a log file; otherwise command replies collect in a fixed
 * 1024-byte array that readNormalBuffer returns after it waits for a complete reply or a timeout.
 * getIns must come first, since it sets the power paths and opens the port and log stream;
 * keepReading then runs on its own thread while write and readNormalBuffer are used, and stop ends
 * the loop and closes the port. The descriptor, the reply length and the last sent length are
 * static, so every instance shares them.
 */
package com.elmeno.uhf.lib.adapters.newland.urm500;

import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

import com.elmeno.uhf.lib.SerialNative;
import com.elmeno.uhf.lib.UHFConstants;
import com.elmeno.uhf.lib.adapters.newland.urf520.BaseCommunication;
import com.elmeno.uhf.lib.serialport.RingBuffer;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs;
import com.elmeno.uhf.lib.serialport.utils.SerialFd;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class CommunicationSerialPort extends BaseCommunication {

    /**
     * Holds the open port's int descriptor, or -1 while no port is open; keepReading, zw_COM_write
     * and zw_COM_close all read it.
     */
    private static AtomicInteger mFileDescriptor = new AtomicInteger(-1);
    private static String TAG = CommunicationSerialPort.class.getSimpleName();
    /**
     * Count of reply bytes received since the last reset; it is static, so it is shared across
     * instances and is reset before each command.
     */
    static  int LEN_ACCUMULATION;

    static int RING_BUFFER_SIZE = 128 * 1024;

    int RESULT_BYTE_LEN = 1024;
    byte RESULT_BYTE[] = new byte[RESULT_BYTE_LEN];

    /**
     * Inventory bytes are boxed one at a time into this buffer of 128 * 1024 slots; getRingBuffer
     * hands it to the consumer.
     */
    RingBuffer<Byte> RING_BUFFER = new RingBuffer<>(RING_BUFFER_SIZE);
    static CommunicationSerialPort thiz;
    private boolean isConnected = false;
    private boolean isInving = false;
    /**
     * Uses the instance itself as the monitor, so any other synchronized block on this object
     * shares it with cooperateWait.
     */
    private final Object THREAD_LOCK = this;
    /**
     * A single worker thread runs queued writes one after another in call order, so a buffer reset
     * and mode change never interleave with another command's.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private boolean isStopInvMem = false;
    private static File mFile;
    private static FileOutputStream mFw;
    /**
     * Powers the module off and waits 200 ms only before the first open in the process, because
     * hasPowerOffed is static; after that only powerOn runs before the port is opened. A failed
     * open leaves the descriptor at -1 and isConnected false.
     */
    private CommunicationSerialPort(String comport, int baudrate) {
        initData();
        try {
            if(!hasPowerOffed){
                powerOff();
                Thread.sleep(200);
                hasPowerOffed = true;
            }
            powerOn();
            int fd = zw_COM_Open(comport, baudrate);
            Log.i(TAG, "CommunicationSerialPort: open fd: " + fd);
            Thread.sleep(200);
            mFileDescriptor.set(fd);
            if (fd != -1) isConnected = true;
            mFile = new File("/sdcard/"+mFileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public static AtomicInteger getFileDescriptor() {
        return mFileDescriptor;
    }

    /**
     * Builds a new instance on each call and replaces thiz; the log file is deleted and recreated
     * empty, and mFw is opened in append mode for keepReading to mirror inventory bytes into.
     */
    public static CommunicationSerialPort getIns(String comport, int baudrate) {
        initData();
        thiz = new CommunicationSerialPort(comport, baudrate);
        mFile.delete();
        try {
            if (!mFile.exists()) {
                mFile.createNewFile();
            }
            mFw = new FileOutputStream(mFile, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return thiz;
    }

    private static String POWER_PATH;
    private static String POWER_OFF;
    private static String POWER_ON;
    /**
     * Picks the power control file and the on and off strings for the device type; POWER_PATH,
     * POWER_ON and POWER_OFF stay null until this runs.
     */
    private static void initData() {
        if(UHFConstants.isST55RT()) {
            POWER_PATH = "/sys/devices/platform/pinctrl/mt_gpio";
            POWER_OFF = "out 165 0";
            POWER_ON = "out 165 1";
        } else {
            POWER_PATH = "/sys/bus/platform/devices/newland-platform/uhf_power";
            POWER_OFF = "0";
            POWER_ON = "1";
        }
    }

    private static int sendCmdLen = 0;

    @Override
    public boolean write(byte[] data, boolean isInv, boolean isStopInv) {
        sendCmdLen = data == null ? 0 : data.length;
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    resetNormalBuffer();
                    isInving = isInv;
                    isStopInvMem = isStopInv;
                    zw_COM_write(data);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }
    int accumulationLenDebugPut=0;

    @Override
    public void keepReading() {
        long callingIdentity = Binder.clearCallingIdentity();
        FileInputStream fileInputStream = null;
        try {
            if (mFileDescriptor.get() != -1) {
                fileInputStream = SerialFd.input(mFileDescriptor.get());
                byte[] buf = new byte[1024];
                ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
                 while (isConnected) {
                    int len = fileInputStream.read(buf);
                    if (len <= 0) {
                        Thread.sleep(10);
                        continue;
                    }
                    if (!isConnected) {
                        break;
                    }

                    if (isInving) {
                        byte[] contentInBuf = new byte[len];
                        for (int i = 0; i < len; i++) {
                            // A full ring buffer rejects the byte and only a warning is logged, so
                            // that inventory data is lost.
                            if (!RING_BUFFER.put(buf[i])) {
                                Log.w(TAG, "XJS RING_BUFFER put byte fail");
                            }
                            accumulationLenDebugPut++;
                        }

                        if (mToFile) {
                            mFw.write(buf, 0, len);
                            mFw.flush();
                        }
                    } else {
                        accumulationLenDebugPut=0;
                        if(!isStopInvMem){
                            // Replies of a command are appended at LEN_ACCUMULATION; bytes beyond
                            // RESULT_BYTE_LEN are dropped and not counted.
                            int copyLen = Math.max(0, Math.min(len, RESULT_BYTE_LEN - LEN_ACCUMULATION));
                            System.arraycopy(buf, 0, RESULT_BYTE, LEN_ACCUMULATION, copyLen);
                            LEN_ACCUMULATION += copyLen;
                        } else {
                            // While stopping inventory only the count grows, with no copy, so it
                            // can exceed RESULT_BYTE_LEN; cooperateWait then returns at once
                            // because isStopInvMem is set.
                            LEN_ACCUMULATION += len;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sets KEEP_READING back to true once the loop ends, whether it ended normally or
            // through an exception.
            URF520CMDs.BaseCMD.KEEP_READING = true;
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            Binder.restoreCallingIdentity(callingIdentity);
        }
    }


    @Override
    public void stop() {
        stopNoPowerOff();
        powerOff();
    }

    public void stopNoPowerOff() {
        isConnected = false;
        isInving = false;
        resetNormalBuffer();
        try {
            // The log stream is closed before the port; an IOException from it skips zw_COM_close
            // and leaves thiz set. There is none when the log file could not be created.
            if (mFw != null) mFw.close();
            boolean zw_COM_close = zw_COM_close();
            Log.i(TAG, "stopNoPowerOff: " + String.format("zw_COM_close:%b", zw_COM_close));
            thiz = null;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean hasPowerOffed = false;

    /**
     * Fills the reply array with 0xFF and zeroes the received count before each command, so stale
     * bytes from an earlier reply are never scanned.
     */
    private void resetNormalBuffer() {
        for (int i = 0; i < RESULT_BYTE_LEN; i++) {
            RESULT_BYTE[i] = (byte) 0xFF;
            LEN_ACCUMULATION = 0;
        }
    }

    @Override
    public byte[] readNormalBuffer() {
        try {
            cooperateWait();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int copyLen = Math.min(LEN_ACCUMULATION, RESULT_BYTE_LEN);
        byte[] bytes = new byte[copyLen];
        System.arraycopy(RESULT_BYTE, 0, bytes, 0, copyLen);
        return bytes;
    }

    @Override
    public RingBuffer<Byte> getRingBuffer() {
        return RING_BUFFER;
    }

    public boolean zw_COM_write(byte[] buffer) throws RemoteException {

        // Clearing the Binder calling identity makes the file access run as this process rather
        // than as an IPC caller; the finally block restores it even when the write fails.
        long callingIdentity = Binder.clearCallingIdentity();
        FileOutputStream fileOutputStream = null;
        boolean result = true;
        try {
            resetNormalBuffer();
            Log.i(TAG, "zw_COM_write: " + String.format("mFileDescriptor:%d", mFileDescriptor.get()));
            // Wraps the shared descriptor in a new stream for each write and closes that stream
            // afterwards; any exception makes the method return false.
            fileOutputStream = SerialFd.output(mFileDescriptor.get());

            fileOutputStream.write(buffer);
            fileOutputStream.flush();

        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex2) {

                }
            }
            Binder.restoreCallingIdentity(callingIdentity);
        }

        return result;
    }

    public static int zw_COM_Open(String path, int baudrate) throws RemoteException {
        long callingIdentity = Binder.clearCallingIdentity();
        try {
            Log.i(TAG, String.format("zw_COM_Open: %s, %d", path, baudrate));
            FileDescriptor fileDescriptor = SerialNative.getInstance().openSerial(path, baudrate, 0);

            Log.i(TAG, "zw_COM_Open: " + String.format("fdes is null :%b", fileDescriptor == null));
            if (null == fileDescriptor) {
                return -1;
            } else {
                // Reads the int out of the FileDescriptor (SerialFd); any failure returns -1, the
                // same as a port that did not open.
                int mFileDescriptor = SerialFd.toInt(fileDescriptor);
                Log.i(TAG, "zw_COM_Open: " + String.format("mFileDescriptor:%d", mFileDescriptor));
                return mFileDescriptor;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            /*恢复调用状态，后面的操作又能处理Binder了*/
            Binder.restoreCallingIdentity(callingIdentity);
        }
        return -1;
    }

    /**
     * Returns false when SerialNative throws; the descriptor value is left unchanged either way.
     */
    public boolean zw_COM_close() throws RemoteException {
        long callingIdentity = Binder.clearCallingIdentity();
        try {
            Log.d(TAG, String.format("zw_COM_close: %d", mFileDescriptor.get()));
            return SerialNative.getInstance().closeSerial(mFileDescriptor.get());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            Binder.restoreCallingIdentity(callingIdentity);
        }
        return false;
    }

    /**
     * Reads only the first line of the power file and compares it exactly with POWER_ON, so
     * initData must have run first.
     */
    public static boolean isPowerOn() {
        FileReader fr = null;
        try {
            fr = new FileReader(POWER_PATH);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        BufferedReader br = new BufferedReader(fr);
        try {
            String state = br.readLine();
            Log.i(TAG, "isPowerOn: " + state);
            return POWER_ON.equals(state);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the on string to the power file; any failure returns false, and the constructor
     * ignores that result.
     */
    private boolean powerOn() {
        FileWriter fw = null;
        try {
            fw = new FileWriter(POWER_PATH);
            fw.write(POWER_ON);
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean powerOff() {
        Log.i(TAG, "powerOff: " + (POWER_PATH + "-" + POWER_OFF));
        FileWriter fw = null;
        try {
            fw = new FileWriter(POWER_PATH);
            fw.write(POWER_OFF);
            fw.close();
            Log.i(TAG, "powerOff: success");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    boolean runCoo = true;

    /**
     * A watcher thread polls every 10 ms and notifies the lock once a stop condition holds; the
     * caller waits at most TIME_OUT_THREAD_WAIT_MILLIS, then clears runCoo so a watcher still
     * polling after a timeout exits.
     */
    private void cooperateWait() throws InterruptedException {
        runCoo = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "cooperateWait run : " + runCoo);
                while (runCoo) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // && binds tighter than ||, so a reply counts as done only when at least
                    // sendCmdLen bytes have arrived and one of them is a status byte. Example:
                    // with 5 bytes sent and 7 received, 0x06 at index 3 ends the wait; with 4
                    // received it does not.
                    if (isStopInvMem
                            || isReceiveFinished(sendCmdLen) && isReceiveFinished()
                            || !isConnected
                            || isInving) {
                        synchronized (THREAD_LOCK) {
                            THREAD_LOCK.notify();
                        }
                        break;
                    }
                }
            }
        }).start();
        synchronized (THREAD_LOCK) {
            Log.i(TAG, "cooperateWait: command wait time out " + TIME_OUT_THREAD_WAIT_MILLIS);
            THREAD_LOCK.wait(TIME_OUT_THREAD_WAIT_MILLIS);
            runCoo = false;
        }

    }

    private boolean isReceiveFinished(int len) {
        // Compares against the length of the last command sent, read from the static sendCmdLen.
        return len <= LEN_ACCUMULATION;
    }
    private boolean isReceiveFinished() {
        // Scans every received byte rather than stopping at the first match, and reports true if
        // any one of them is a status byte.
        boolean result = false;
        for (int i = 0; i < LEN_ACCUMULATION; i++) {
            // 应答中出现 ACK / NAK / ENQ 即视为接收完成
            switch (RESULT_BYTE[i]) {
                case 0x06:
                case 0x15:
                case 0x05:
                    result = true;
                    break;
            }
        }
        return result;
    }

    private String getDateTime() {
        // Formats the current time as year-month-day and 24-hour time to the second, in the
        // default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }
}
