/*
 * Talks to the reader over one TCP socket kept in static state. getIns builds the single instance,
 * opens the socket and a log file, and returns null when the socket cannot be opened. write queues
 * each command on a single-thread executor, which clears the reply buffer, sets the inventory and
 * stop-inventory flags and sends the bytes. keepReading is a blocking loop that puts incoming
 * bytes into the ring buffer during inventory and into RESULT_BYTE otherwise. readNormalBuffer
 * waits for that reply before copying it out, and stop closes the socket and clears the instance.
 */
package com.elmeno.uhf.lib.adapters.newland.urf520;

import android.util.Log;
import com.elmeno.uhf.lib.serialport.RingBuffer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 *    是socket流的
 *
 */
public class Communication2 extends BaseCommunication {

    /**
     * The single instance and its connection are static, so every caller of getIns shares one
     * socket and one set of buffers.
     */
    static Communication2 thiz;
    static Stream stream;
    private static final String TAG = Communication2.class.getSimpleName();

    static int RING_BUFFER_SIZE = 1024 * 10;
    private static File mFile;

    private static FileWriter mFw;//更新文件输出流

    /**
     * Leaves stream null when the socket cannot be opened, and getIns checks that to detect the
     * failure.
     */
    private Communication2(String hostIp, int port) {
        try {
            stream = getStream(hostIp, port);
        } catch (IOException e) {
            Log.e(TAG, "Communication2: " + e.getMessage());
            stream = null;
        }
    }

    /**
     * hostIp and port choose the connection only when no instance exists yet; later calls get the
     * existing instance whatever address they pass, apart from the reconnect step below.
     */
    public static Communication2 getIns(String hostIp, int port) {
        if (thiz == null) {
            thiz = new Communication2(hostIp, port);
            // nothing answers at hostIp:port
            if (stream == null) {
                // Clearing thiz lets the next call try to connect again instead of returning an
                // instance without a stream.
                return thiz = null;
            }
            // Each new instance deletes and recreates the log file, then opens it for appending.
            mFile = new File("/sdcard/zw_log520.txt");
            try {
                mFile.delete();
                if (!mFile.exists())
                    mFile.createNewFile();
                mFw = new FileWriter(mFile, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A reconnect is tried when the socket reports it is not connected; a failure is only
        // printed, and the instance is still returned.
        if (!stream.socket.isConnected()) {
            try {
                stream.socket.connect(new InetSocketAddress(hostIp, port));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return thiz;
    }

    /**
     * RESULT_BYTE holds the reply to the last non-inventory command, and LEN_ACCUMULATION counts
     * its bytes, capped at RESULT_BYTE_LEN.
     */
    int RESULT_BYTE_LEN = 1024;
    byte[] RESULT_BYTE = new byte[RESULT_BYTE_LEN];
    RingBuffer<Byte> RING_BUFFER = new RingBuffer<>(RING_BUFFER_SIZE);
    static int LEN_ACCUMULATION;
    /**
     * Length of the last command, which cooperateWait uses as the minimum reply length.
     */
    private static int sendCmdLen;

    private Stream getStream(String hostIp, int port) throws IOException {
        OutputStream outputStream;
        InputStream inputStream;
        // This constructor connects at once and throws IOException if it cannot, which the
        // constructor turns into a null stream.
        Socket socket = new Socket(hostIp, port);
        System.out.println("isConnected:" + socket.isConnected());
        inputStream = socket.getInputStream();
        outputStream = new DataOutputStream(socket.getOutputStream());
        return new Stream(outputStream, inputStream, socket);
    }

    /**
     * These flags are shared by the worker, the reading loop and the waiter thread: isInving sends
     * incoming bytes to RING_BUFFER, and isStopInvMem keeps them out of RESULT_BYTE and ends the
     * wait early.
     */
    private boolean isConnected = true;
    private boolean isInving = false;
    private boolean isStopInvMem = false;

    @Override
    public boolean write(final byte[] data, final boolean isInv, final boolean isStopInv) {
        // Set on the caller thread right away, before the queued send runs.
        sendCmdLen = data == null ? 0 : data.length;

        // One worker runs the tasks in submit order, so queued commands go out one after another.
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG, "singleThreadExecutor: " + Thread.currentThread().getId());
                    // The buffer is cleared and the flags are set before the bytes go out, so the
                    // reply is counted from zero under the new mode.
                    resetNormalBuffer();
                    isInving = isInv;
                    isStopInvMem = isStopInv;
                    stream.outputStream.write(data, 0, data == null ? 0 : data.length);
                    stream.outputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        // The result is always true because the send happens later on the worker, where a failed
        // send is only printed.
        return true;
    }

    int accumulationLenDebug = 0;
    int accumulationLenDebugPut = 0;

    @Override
    public void keepReading() {
        try {
            Byte[] RING_BUFFER_UINE = new Byte[256];
            while (isConnected) {
                byte[] buffer = new byte[256];
                long t2 = System.currentTimeMillis();
                // At end of stream read returns -1, which falls to the 10 ms sleep, and the loop
                // reads again.
                int lenEachTime = stream.inputStream.read(buffer);
                long t3 = System.currentTimeMillis();
                Log.i(TAG, "keepReading: " + String.format("read %d ms", (t3 - t2)));

                long timt1 = System.currentTimeMillis();
                int i = 0;

                // The bytes are boxed because RING_BUFFER stores Byte objects.
                for (; i < lenEachTime; i++) {
                    RING_BUFFER_UINE[i] = buffer[i];
                }
                long timt2 = System.currentTimeMillis();
                Log.i(TAG, "keepReading: " + String.format("copy %d ms", (timt2 - timt1)));
                Log.i(TAG, "lenEachTime: " + lenEachTime);
                if (lenEachTime > 0) {
                    // Checked again because the connection state may have changed while read was
                    // blocking.
                    if (isConnected == false) return;
                    if (isInving) {
                        accumulationLenDebug += lenEachTime;
                        long tt1 = System.currentTimeMillis();

                        for (i = 0; i < lenEachTime; i++) {
                            RING_BUFFER.put(RING_BUFFER_UINE[i]);
                            accumulationLenDebugPut++;
                        }
                        long tt2 = System.currentTimeMillis();
                        Log.i(TAG, "keepReading: " + String.format("available %d, remainingCapacity %d", RING_BUFFER.available(), RING_BUFFER.remainingCapacity()));
                        Log.i(TAG, "keepReading: " + String.format("RING_BUFFER.put %d ms", (tt2 - tt1)));
                    } else {
                        Log.i(TAG, "keepReading: " + String.format("accumulationLenDebug %d,accumulationLenDebugPut %d", accumulationLenDebug, accumulationLenDebugPut));
                        accumulationLenDebug = 0;
                        accumulationLenDebugPut = 0;
                        if (!isStopInvMem) {
                            // Example: with 1000 bytes already held and 100 new ones, copyLen is
                            // min(100, 24) = 24 and the count then caps at 1024, so later reads
                            // copy nothing.
                            int copyLen = Math.min(lenEachTime, Math.max(RESULT_BYTE_LEN - LEN_ACCUMULATION, 0));
                            if (copyLen > 0) {
                                System.arraycopy(buffer, 0, RESULT_BYTE, LEN_ACCUMULATION, copyLen);//放入数据包  0开始  长度 表示需要copy的数据的长度
                            }
                        }
                        // The count grows even when isStopInvMem skipped the copy, so those
                        // positions read back as the -1 filler from resetNormalBuffer.
                        LEN_ACCUMULATION = Math.min(LEN_ACCUMULATION + lenEachTime, RESULT_BYTE_LEN);
                    }
                } else {
                    Thread.sleep(10L);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "keepReading: " + isInving);
            e.printStackTrace();
        } finally {
            // Runs whenever the loop ends, including the early return above and any exception.
            URF520CMDs.BaseCMD.KEEP_READING = true;
        }
    }

    @Override
    public void stop() {
        try {
            stream.outputStream.close();
            stream.inputStream.close();
            stream.socket.close();
            if (mFw != null) mFw.close();
            thiz=null;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void resetNormalBuffer() {
        for (int i = 0; i < RESULT_BYTE_LEN; i++) {
            RESULT_BYTE[i] = -1;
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
        // Read once, so the copy length stays fixed while the reading loop keeps appending.
        int len = LEN_ACCUMULATION;
        byte[] ret = new byte[len];
        System.arraycopy(RESULT_BYTE, 0, ret, 0, len);

        return ret;
    }

    @Override
    public RingBuffer<Byte> getRingBuffer() {
        return RING_BUFFER;
    }

    // lock used to signal that a response has been received
    private final Object THREAD_LOCK = this;


    /**
     * wait until the response has been received or the wait times out
     *
     * @throws InterruptedException
     */
    private void cooperateWait() throws InterruptedException {
        // A poller checks every 10 ms and notifies once the stop-inventory flag is set, the reply
        // is long enough and holds a status byte, the link is down, or inventory mode is on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!isStopInvMem && (!isReceiveFinished(sendCmdLen) || !isReceiveFinished()) && isConnected && !isInving);
                synchronized (THREAD_LOCK) {
                    THREAD_LOCK.notify();
                }
            }
        }).start();

        synchronized (THREAD_LOCK) {
            // The caller resumes on that notify or after the timeout, whichever comes first.
            THREAD_LOCK.wait(TIME_OUT_THREAD_WAIT_MILLIS);
        }
    }

    private boolean isReceiveFinished(int sendCmdLen) {
        // Example: after an 8-byte command, 5 received bytes give false and 8 give true.
        return LEN_ACCUMULATION >= sendCmdLen;
    }

    /**
     * 当数据包中出现的读头返回的响应码时候认为该数据包接受完成
     */
    private boolean isReceiveFinished() {
        boolean ret = false;
        // Any of the bytes 0x06, 0x15 or 0x05 anywhere in the received part counts, including one
        // that sits inside data.
        for (int i = 0; i < LEN_ACCUMULATION; i++) {
            if (RESULT_BYTE[i] == 0x06 || RESULT_BYTE[i] == 0x15 || RESULT_BYTE[i] == 0x05) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Groups the socket with its two streams so stop can close them together.
     */
    class Stream {
        OutputStream outputStream;
        InputStream inputStream;
        Socket socket;

        public Stream(OutputStream outputStream, InputStream inputStream, Socket socket) {
            this.outputStream = outputStream;
            this.inputStream = inputStream;
            this.socket = socket;
        }

    }
}
