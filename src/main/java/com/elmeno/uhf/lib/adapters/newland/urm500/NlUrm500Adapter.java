/*
 * Drives a serial UHF RFID module of the URM500 model through the shared reader-adapter interface.
 * Tag operations and string-keyed parameter reads and writes become command objects sent over one
 * ICommunication link. connect parses a "port:baud" string, opens the port at 115200, checks the
 * module model and, for 921600, switches the module's rate before reporting success. Tag read,
 * write, lock and kill depend on filters built by setParam("TAG_FILTER", ...) and fail until one
 * exists. Inventory runs a TagsPool loop over the link's ring buffer on a single-thread executor,
 * with isInv and mTagsPool guarded by the adapter's monitor.
 */
package com.elmeno.uhf.lib.adapters.newland.urm500;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elmeno.uhf.lib.HexUtil;
import com.elmeno.uhf.lib.UHFConstants;
import com.elmeno.uhf.lib.UHFModuleInfo;
import com.elmeno.uhf.lib.UHFReader;
import com.elmeno.uhf.lib.adapters.ResultSender;
import com.elmeno.uhf.lib.adapters.UHFBaseAdapter;
import com.elmeno.uhf.lib.adapters.newland.Mapper;
import com.elmeno.uhf.lib.adapters.newland.analysis.TagsPool;
import com.elmeno.uhf.lib.adapters.newland.urf520.BaseCommunication;
import com.elmeno.uhf.lib.adapters.newland.urf520.Bean;
import com.elmeno.uhf.lib.adapters.newland.urf520.ICommunication;
import com.elmeno.uhf.lib.serialport.RingBuffer;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs;
import com.elmeno.uhf.lib.services.IOnUHFDeviceStateChangeListener;
import com.elmeno.uhf.lib.services.UHFSettingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one link at a time in mCommunication. Every helper reads that field when it
 * runs, so the rate switch in URM_BAUD_SWITCH redirects all later commands to the new port object.
 */
public class NlUrm500Adapter extends UHFBaseAdapter {
    static int READ_RESULT_BUFFER_LEN = 4096;
    private static final String TAG = NlUrm500Adapter.class.getSimpleName();
    static byte[] READ_RESULT_BUFFER = new byte[4096];
    final String DEFAULT_BAUDRATE = "115200";
    final String PATH_BAUD_RATE_SPLIT = ":";
    private final UHFSettingService mSettingsService;
    private Context mCtx;
    /**
     * Set by link and replaced by URM_BAUD_SWITCH. link sets it back to null when the module
     * answering on the port is not a URM500.
     */
    ICommunication mCommunication = null;
    /**
     * Becomes true only in link after the model check passes; disconnect clears it.
     */
    private boolean isConnected = false;
    /**
     * Read and written only under the adapter's monitor in startTagInventory and stopTagInventory,
     * and checked the same way by the queued inventory task before it starts looping.
     */
    private boolean isInv = false;
    /**
     * Inventory-side copy of the current selection plus the invert flag, sent to the module by
     * selectTag.
     */
    private TagOperation.TagOperationFilterInv mTagFilterInv;
    /**
     * Built from mTagFilterSingle in selectTag; destroyTag refuses to run while it is null.
     */
    private TagOperation.TagOperationFilterKill mTagFilterKill;
    /**
     * Selection used by read, data write, EPC write and lock. Each of those calls overwrites its
     * pwd, so it always holds the password of the most recent operation.
     */
    private TagOperation.TagOperationFilter mTagFilterSingle;

    /**
     * Overwritten whenever a FREQUENCY_HOPTABLE value is set, using the region stored in the
     * settings service rather than mCurrRegion.
     */
    private URF520CMDs.FreqRegion mCurrRegionEnum = URF520CMDs.FreqRegion.NorthAmerica;
    /**
     * Reader-level region code (1, 6, 8, 10 or 255 from getCurrRegion, or the mapped value after a
     * FREQUENCY_REGION set). It stays 0 until one of those runs, and getFreqSet treats 0 as its
     * default case.
     */
    private int mCurrRegion;
    private final byte[] DEFAULT_PWD_0 = new byte[]{0, 0, 0, 0};
    /**
     * Result code a reply must carry to count as success. Each comparison of a getResultCode value
     * in this class is made against it.
     */
    private final byte SUCC = 6;
    private final int BAU_RATE = 115200;
    /**
     * Filled by connect; mComport is reused when the rate switch reopens the port at 921600.
     */
    String mComport;
    String mBaudrate;
    private final Object THREAD_LOCK_VER = new Object();
    private final int TIME_OUT_MS = 3 * 1000;
    /**
     * The exact string last passed to connect, replayed by doResetDefaultSettings to reconnect
     * after clearing settings.
     */
    private String mDevPath = "";

    /**
     * Pool of the latest inventory start. The queued inventory task compares its own pool with
     * this field to detect that a newer start or a stop has replaced it.
     */
    TagsPool mTagsPool;

    /**
     * Only stores its arguments and does no I/O; connect must succeed before any method that
     * touches mCommunication is called.
     */
    public NlUrm500Adapter(Context ctx, UHFSettingService settingsService, ResultSender resultSender) {
        mCtx = ctx;
        mSettingsService = settingsService;
        mResultSender = resultSender;
    }

    /**
     * Example: "portA:921600" gives mComport "portA" and mBaudrate "921600"; "portA" alone gets
     * mBaudrate "115200". A non-numeric rate part makes Integer.parseInt throw
     * NumberFormatException.
     */
    @Override
    public UHFReader.READER_STATE connect(String devPathOrMac) {
        Log.i(TAG, "connect: devPathOrMac = " + devPathOrMac);
        mDevPath = devPathOrMac;
        String[] comPort = devPathOrMac.split(PATH_BAUD_RATE_SPLIT);
        if (comPort != null) {
            if (comPort.length > 1) {
                mComport = comPort[0];
                mBaudrate = comPort[1];
            } else if (comPort.length > 0) {
                mComport = comPort[0];
                mBaudrate = DEFAULT_BAUDRATE;
            }
            // Only 921600 changes the flow. The module is first reached at 115200 and told to
            // switch through URM_BAUD_SWITCH, which reopens the port at 921600. Any other parsed
            // rate is ignored and the link opens at 115200.
            if (Integer.parseInt(mBaudrate) == 921600) {
                if (link(DEFAULT_BAUDRATE).equals(UHFReader.READER_STATE.IO_ERR)) {
                    return UHFReader.READER_STATE.IO_ERR;
                } else if ("failed".equals(getParam("URM_BAUD_SWITCH", "", "failed"))) {
                    return UHFReader.READER_STATE.IO_ERR;
                } else {
                    return UHFReader.READER_STATE.OK_ERR;
                }
            } else {
                return link(DEFAULT_BAUDRATE);
            }
        }
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Opens the port through CommunicationSerialPort.getIns, then identifies the module with
     * getUHFDeviceModel. That query is the first command on the new link, so a wrong or silent
     * device is rejected here.
     */
    private UHFReader.READER_STATE link(String baudrate) {
        Log.i(TAG, "link: " + mComport + " " + baudrate);
        UHFReader.READER_STATE[] state = new UHFReader.READER_STATE[]{UHFReader.READER_STATE.IO_ERR};
        mCommunication = CommunicationSerialPort.getIns(mComport, Integer.parseInt(baudrate));
        Log.i(TAG, "connect: iCommunication = " + mCommunication);
        final String tmpModel = getUHFDeviceModel();
        Log.i(TAG, "connect: " + String.format("UHFDeviceModel = [%s]", tmpModel));
        // On a failed model check the port is stopped and mCommunication is cleared. On success,
        // the settings service is given this adapter, so it never reaches a module of another
        // model.
        if (!UHFConstants.isURM500(tmpModel)) {
            Log.i(TAG, "connect: not urm500");
            state[0] = UHFReader.READER_STATE.IO_ERR;
            isConnected = false;
            mCommunication.stop();
            mCommunication = null;
        } else {
            Log.i(TAG, "connect: is urm500");
            state[0] = UHFReader.READER_STATE.OK_ERR;
            isConnected = true;
            mSettingsService.effectParams(this);
        }
        return state[0];
    }

    /**
     * Inventory is stopped before the port so the module and the TagsPool loop end while the link
     * still works. The result is OK_ERR even when no link existed.
     */
    @Override
    public UHFReader.READER_STATE disconnect() {
        if (mCommunication != null) {
            stopTagInventory();
            mCommunication.stop();
        }
        isConnected = false;
        return UHFReader.READER_STATE.OK_ERR;
    }

    @Override
    public boolean isConnected() {
        Log.i(TAG, "isConnected: " + isConnected);
        return isConnected;
    }

    @Override
    public void ready() {

    }

    @Override
    public boolean isDeviceAvailable() {
        return false;
    }

    @Override
    public UHFReader.READER_STATE doUpdateFirmware(String firmwarePath) {
        return null;
    }

    @Override
    public UHFModuleInfo getUHFModuleInfo() {
        return null;
    }

    @Override
    public UHFModuleInfo loadModuleInfo() {
        return null;
    }

    @Override
    public void setOnUHFDeviceStateChangeListener(IOnUHFDeviceStateChangeListener deviceStateChangeListener) {

    }

    @Override
    public void destroy() {

    }

    /**
     * Returns true when bank equals the ordinal of some MemoryAreaFilter constant, so the valid
     * range is 0 up to that enum's size minus one.
     */
    private boolean verifyBank(int bank) {
        for (URF520CMDs.MemoryAreaFilter value : URF520CMDs.MemoryAreaFilter.values()) {
            if (value.ordinal() == bank) {
                return true;
            }
        }
        return false;
    }

    /**
     * Precondition: mTagFilterSingle must exist. An empty password falls back to DEFAULT_PWD_0,
     * otherwise the hex text is decoded. The reply value holds ASCII hex text, and only its tail
     * is decoded back to bytes.
     */
    @Override
    public byte[] GetTagData(int bank, int offset, int size, String passwdHex) {

        // mTagFilterSingle is only created in selectTag. Before a TAG_FILTER setParam call there
        // is no filter, so the read returns null. The write, lock and kill paths that follow
        // return IO_ERR in that case.
        if (mTagFilterSingle == null) {
            return null;
        }
        if (TextUtils.isEmpty(passwdHex)) {
            mTagFilterSingle.pwd = DEFAULT_PWD_0;
        } else {
            mTagFilterSingle.pwd = HexUtil.hex2byte(passwdHex);
        }
        byte[] rst = new TagOperation.TagRead(mTagFilterSingle, new TagOperation.ReadOperationDetail(Mapper.Silion2URF520.mapMemDetail(bank), offset, size), mCommunication).setResponse();
        byte[] getBytes = new Bean.TagValueRead().getBean(rst).getValue();
        // size counts 16-bit words and each word is four hex characters. With size 2, the last 8
        // bytes of the value, such as "1234ABCD", decode to 4 bytes 12 34 AB CD. A size of 0 or a
        // reply shorter than size*4 makes getTailSubArray throw IllegalArgumentException.
        byte[] subArray = getTailSubArray(getBytes, size * 4);
//        相当于只要后面size的数据
        String asc = new String(subArray);
        byte[] rstTmp = HexUtil.hex2byte(asc);
        Log.i(TAG, "GetTagData: " + String.format("subArray:%s,asc:%s,rst:%s", HexUtil.bytesToHexString(subArray), asc, HexUtil.bytesToHexString(rstTmp)));
        return rstTmp;
    }

    /**
     * Copies the last n elements. For a 10-byte array and n 4, indexes 6 to 9 are returned. n of 0
     * or less, or larger than the array, throws IllegalArgumentException; a null array throws
     * NullPointerException.
     */
    public byte[] getTailSubArray(byte[] originalArray, int n) {
        if (n <= 0) {
            throw new IllegalArgumentException("子数组长度必须大于0");
        }
        if (n > originalArray.length) {
            throw new IllegalArgumentException("子数组长度不能大于原始数组长度");
        }
        return Arrays.copyOfRange(originalArray, originalArray.length - n, originalArray.length);
    }

    /**
     * Same password rule as GetTagData. The bank is mapped to the module's memory area, and the
     * reply is judged by TagValueWrite.isSuccess rather than by SUCC.
     */
    @Override
    public UHFReader.READER_STATE writeTagData(int bank, int offset, byte[] newData, String passwdHex) {
        if (mTagFilterSingle == null) {
            return UHFReader.READER_STATE.IO_ERR;
        }
        if (TextUtils.isEmpty(passwdHex)) {
            mTagFilterSingle.pwd = DEFAULT_PWD_0;
        } else {
            mTagFilterSingle.pwd = HexUtil.hex2byte(passwdHex);
        }
        Log.i(TAG, "writeTagData1: " + HexUtil.bytesToHexString(mTagFilterSingle.pwd) + " - " + passwdHex);
        byte[] rst = new TagOperation.TagWrite(mTagFilterSingle, new TagOperation.WriteOperationDetail(Mapper.Silion2URF520.mapMemDetail(bank),
                offset, newData), mCommunication).setResponse();
        if (new Bean.TagValueWrite().isSuccess(rst)) {
            return UHFReader.READER_STATE.OK_ERR;
        } else {
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

    /**
     * Writes newEpc into the EPC bank at word address 2, where the EPC itself starts in the Gen2
     * memory layout, after the CRC and PC words.
     */
    @Override
    public UHFReader.READER_STATE writeTagEpcEx(byte[] newEpc, String passwdHex) {
        if (mTagFilterSingle == null) {
            return UHFReader.READER_STATE.IO_ERR;
        }
        if (TextUtils.isEmpty(passwdHex)) {
            mTagFilterSingle.pwd = DEFAULT_PWD_0;
        } else {
            mTagFilterSingle.pwd = HexUtil.hex2byte(passwdHex);
        }
        Log.i(TAG, "writeTagData2: " + HexUtil.bytesToHexString(mTagFilterSingle.pwd) + " - " + passwdHex);
        byte[] rst = new TagOperation.TagWrite(mTagFilterSingle, new TagOperation.WriteOperationDetail(URF520CMDs.MemoryArea.EPC,
                2, newEpc), mCommunication).setResponse();
        if (new Bean.TagValueWrite().isSuccess(rst)) {
            return UHFReader.READER_STATE.OK_ERR;
        } else {
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

    /**
     * lockObject and lockType are translated by Mapper.Silion2URF520 before the lock is sent with
     * the current selection and password.
     */
    @Override
    public UHFReader.READER_STATE LockTag(int lockObject, int lockType, String passwdHex) {
        if (mTagFilterSingle == null) {
            return UHFReader.READER_STATE.IO_ERR;
        }
        if (TextUtils.isEmpty(passwdHex)) {
            mTagFilterSingle.pwd = DEFAULT_PWD_0;
        } else {
            mTagFilterSingle.pwd = HexUtil.hex2byte(passwdHex);
        }
        Log.i(TAG, "writeTagData3: " + HexUtil.bytesToHexString(mTagFilterSingle.pwd) + " - " + passwdHex);
        byte[] rst = new TagOperation.TagLock(mTagFilterSingle, new TagOperation.LockOperationDetail(Mapper.Silion2URF520.mapLockArea(lockObject),
                Mapper.Silion2URF520.mapLockType(lockType)), mCommunication).setResponse();
        if (new Bean.TagValueLock().isSuccess(rst)) {
            return UHFReader.READER_STATE.OK_ERR;
        } else {
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

    /**
     * Uses the kill filter from selectTag. An empty password is replaced by DEFAULT_PWD_0 before
     * the kill command is sent.
     */
    @Override
    public UHFReader.READER_STATE destroyTag(String password) {
        if (mTagFilterKill == null) {
            return UHFReader.READER_STATE.IO_ERR;
        }
        if (TextUtils.isEmpty(password)) {
            mTagFilterKill.pwd = DEFAULT_PWD_0;
        } else {
            mTagFilterKill.pwd = HexUtil.hex2byte(password);
        }
        byte[] rst = new TagOperation.TagKill(mTagFilterKill, new TagOperation.KillOperationDetail(), mCommunication).setResponse();
        if (new Bean.TagValueKill().isSuccess(rst)) {
            return UHFReader.READER_STATE.OK_ERR;
        } else {
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

    /**
     * Returns the settings service's map directly. Any exception is logged and turned into null,
     * so callers must handle a null map.
     */
    @Override
    public Map<String, Object> getAllParams() {
        Log.i(TAG, "getAllParams: ");
        try {
            return mSettingsService.getAllSettings();
        } catch (Exception e) {
            Log.w(TAG, "Get all params  failed.", e);
        }
        return null;
    }

    @Override
    public boolean isInInventory() {
        return isInv;
    }

    /**
     * Starting twice is harmless: the second call returns OK_ERR without resending the start
     * command. Each real start creates a fresh TagsPool and queues its loop on the single-thread
     * executor.
     */
    @Override
    public UHFReader.READER_STATE startTagInventory() {
        Log.i(TAG, "startTagInventory: into ");
        synchronized (this) {
            if (isInv) {
                return UHFReader.READER_STATE.OK_ERR;
            }
            //开始盘存
            new URF520CMDs.StartInvAsync(mCommunication).setResponse();
            // The pool reads raw packets from the link's ring buffer and passes results to
            // mResultSender, so it must be built after the start command and on the current link.
            final TagsPool pool = new TagsPool(mCommunication.getRingBuffer(), mResultSender);
            mTagsPool = pool;
            singleThreadExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i(TAG, "run: startLooper");
                        // The task locks the adapter before checking. It cannot run this check
                        // until the outer synchronized block ends, so it always sees isInv already
                        // set. It skips the loop only when a stop or a newer start ran in between.
                        synchronized (NlUrm500Adapter.this) {
                            if (mTagsPool != pool || !isInv) {
                                return;
                            }
                        }
                        pool.startLoop();
                        Log.i(TAG, "Stop: startLooper");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Set inside the same lock after queuing, so isInInventory reports true as soon as
            // this method returns.
            isInv = true;
            return UHFReader.READER_STATE.OK_ERR;
        }
    }

    /**
     * Used by the COMMON_CMD_INV_Start path; it replaces mTagsPool without taking the adapter lock
     * and runs the loop on the calling thread.
     */
    private void startLooper(RingBuffer mRingRawPackage) throws InterruptedException {
        Log.i(TAG, "startLooper: RingBuffer");
        mTagsPool = new TagsPool(mRingRawPackage, mResultSender);
        mTagsPool.startLoop();
    }

    /**
     * Sends the stop command whether or not inventory is running, then ends the current pool's
     * loop, so the queued task returns and frees the executor.
     */
    @Override
    public UHFReader.READER_STATE stopTagInventory() {
        synchronized (this) {
            new URF520CMDs.StoppedInvAsync(mCommunication).setResponse();
            if (mTagsPool != null) {
                mTagsPool.stop();
            }
            isInv = false;
            return UHFReader.READER_STATE.OK_ERR;
        }
    }


    /**
     * The link timeout is cut to 1000 for the product-name query and set to 2000 afterwards. A
     * probe of a silent port returns sooner, and later commands get the longer wait.
     */
    @Override
    public String getUHFDeviceModel() {
        mCommunication.setTimeOut(1000);
        byte[] rst = new URF520CMDs.QueryPdn(mCommunication).getNoData();
        Bean.ProductName productName = new Bean.ProductName().getBean(rst);
        Log.i(TAG, "connect: " + String.format("UHFDeviceModel = [%s]", productName.name));
        mCommunication.setTimeOut(2000);
        return productName.name;
    }

    /**
     * Unknown categories return defaultValue. name is read only by the COMMON_CMD variants, where
     * it is a hex-encoded raw frame.
     */
    @Override
    public String getParam(String category, String name, String defaultValue) {
        String value = "";
        switch (category) {
            // A fixed pair of values, not queried from the module; defaultValue is returned only
            // if conversion yields null.
            case "RF_MAXPOWER":
                value = UHFConstants.converToString(new int[]{3300, 3300});
                Log.i(TAG, "getParam: RF_MAXPOWER:" + value);
                return value == null ? defaultValue : value;
            case "RF_ANTPOWER":
                return getAntPower();
            case "POTL_GEN2_SESSION":
                return getSession();
            case "POTL_GEN2_Q":
                return getQValue();
            case "POTL_GEN2_TAGENCODING":
                value = getEncoding();
                Log.i(TAG, "getParam: tagencoding : " + value);
                return value;
            case "POTL_GEN2_TARGET":
                return getTarget();
            // Depends on mCurrRegion, which a FREQUENCY_REGION read or set must refresh first;
            // otherwise the default hop-table query is sent.
            case "FREQUENCY_HOPTABLE":
                String tmpStr = "FREQUENCY_HOPTABLE";
                Log.i(TAG, "getParam " + tmpStr + " : " + mCurrRegion);
                value = getFreqSet(mCurrRegion);
                Log.i(TAG, "getParam " + tmpStr + " : " + value);
                return value;
            // Also caches the returned code in mCurrRegion for later FREQUENCY_HOPTABLE reads.
            case "FREQUENCY_REGION":
                value = getCurrRegion();
                mCurrRegion = Integer.parseInt(value);
                Log.i(TAG, "getParam: mCurrRegion " + mCurrRegion);
                return value;
            // Sends the raw frame in name and returns the reply as hex text.
            case "COMMON_CMD":
                return HexUtil.bytesToHexString(getCommonCmd(name, false, false));
            // The loop task is queued before the frame is sent. Because the executor has one
            // thread, it only starts after any earlier task, such as a running inventory loop, has
            // returned.
            case "COMMON_CMD_INV_Start":
                singleThreadExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startLooper(mCommunication.getRingBuffer());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                return HexUtil.bytesToHexString(getCommonCmd(name, true, false));
            // Clears the static file-logging flag on BaseCommunication, then uses the normal stop
            // path; the result is always an empty string.
            case "COMMON_CMD_INV_STOP":
                BaseCommunication.mToFile = false;
                stopTagInventory();
                return "";
            // Sends a fixed frame to the module at the current rate, closes the port without
            // powering the module off, and reopens it at 921600. Any exception yields "failed",
            // the value connect checks for.
            case "URM_BAUD_SWITCH":
                try {
                    String baudRate = "921600";
                    String cmdModel = "7E013030303023" + HexUtil.stringToHex("232BAD16") + "3B03";
                    byte[] rst = getCommonCmd(cmdModel, false, false);
                    String strRst = HexUtil.bytesToHexString(rst);
                    if (mCommunication instanceof CommunicationSerialPort) {
                        ((CommunicationSerialPort) mCommunication).stopNoPowerOff();
                        // A fresh executor replaces the old one. Tasks already queued stay with
                        // the old executor and are not moved.
                        singleThreadExecutor = Executors.newSingleThreadExecutor();
                    }
                    mCommunication = CommunicationSerialPort.getIns(mComport, Integer.parseInt(baudRate));
                    Log.i(TAG, "getParam: " + String.format("fileDescriptor:%s", ((CommunicationSerialPort) mCommunication).getFileDescriptor()));
                    return baudRate + " success " + strRst;
                } catch (Exception e) {
                    e.printStackTrace();
                    return "failed";
                }
            // Runs six queries in order and joins each reply's data field with CRLF. The first
            // query with no reply ends the list early. A reply without a data field adds an empty
            // line.
            case "MODULE_INFO":
                StringBuilder sb = new StringBuilder();
                String[] arr = new String[]{"QRYPSN", "QRYDAT", "QRYPDN", "QRYHWV", "QRYFWV", "MFNQRY"};
                for (String str : arr) {
                    String code = genCommonCmd(str);
                    byte[] rst1 = getCommonCmd(code, false, false);
                    // A null reply stops the loop, so later queries are never sent and the string
                    // holds only the answers gathered so far.
                    if (rst1 == null) {
                        break;
                    }
                    byte[] before = Bean.getDataField(rst1, str);
                    if (before == null) {
                        before = new byte[0];
                    }
                    sb.append(new String(before)).append("\r\n");
                }
                return sb.toString();
        }
        return defaultValue;
    }

    /**
     * Decodes the hex frame to bytes and hands it to CommonCmd.sendCMD. The two flags are passed
     * through unchanged: true for inventory start, and the stop flag is never set here.
     */
    private byte[] getCommonCmd(String subTData, boolean bIsInv, boolean bIsStop) {
        Log.i(TAG, "getCommonCmd: " + String.format("0x%s", subTData));
        return new URF520CMDs.CommonCmd(mCommunication).sendCMD(HexUtil.hex2byte(subTData), bIsInv, bIsStop);
    }

    /**
     * Wraps the hex form of cmdIn from HexUtil.stringToHex between a fixed prefix and suffix. For
     * example, "QRYPDN" becomes prefix + six encoded characters + suffix; the second log prints
     * the frame back as text.
     */
    private String genCommonCmd(String cmdIn) {
        String model = "7E013030303023" + HexUtil.stringToHex(cmdIn) + "3B03";
        Log.i(TAG, "genCommonCmd: " + model);
        Log.i(TAG, "genCommonCmd asc : " + new String(HexUtil.hex2byte(model)));
        return model;
    }

    /**
     * Translates the module's region number into the reader-level code this adapter reports.
     */
    private String getCurrRegion() {
        byte[] rst = new URF520CMDs.SetGetRegion(mCommunication).getResponse();
        Bean.Region region = new Bean.Region().getBean(rst);
        int mapRegion = region.getRegion();
        Log.i(TAG, "getCurrRegion: from module " + mapRegion);
        // Mapping: 0→"1", 1→"6", 2→"8", 3→"10", 4→"255". Any other value, for example 7, also
        // gives "8", so an unknown module region reads like code 8.
        if (mapRegion == 0) {
            return "1";
        } else if (mapRegion == 1) {
            return "6";
        } else if (mapRegion == 2) {
            return "8";
        } else if (mapRegion == 3) {
            return "10";
        } else if (mapRegion == 4) {
            return "255";
        } else {
            return "8";
        }
    }

    /**
     * Returns an empty string when the reply cannot be parsed, otherwise the mode number as text.
     */
    private String getEncoding() {
        byte[] rst = new URF520CMDs.SetGetRFMode(mCommunication).getResponse();
        Bean.RFMode rfMode = new Bean.RFMode().getBean(rst);
        return rfMode == null ? "" : rfMode.getV() + "";
    }

    /**
     * Passing null to SetGetTarget makes this a query rather than a set; an unparsable reply gives
     * "".
     */
    private String getTarget() {
        byte[] rst = new URF520CMDs.SetGetTarget(null, mCommunication).getResponse();
        Bean.Target target = new Bean.Target().getBean(rst);
        return target == null ? "" : target.getT() + "";
    }

    /**
     * Returns "-1" when the module reports mode 0. "-1" is the token setQValue takes to choose
     * dynamic Q, so the value reads back in the form it is written. Otherwise a second query
     * fetches the static Q.
     */
    private String getQValue() {
        byte[] rst = new URF520CMDs.SetGetQMode(null, mCommunication).getResponse();
        Bean.QMode qMode = new Bean.QMode().getBean(rst);
        if (qMode == null) {
            return "";
        }
        if (qMode.getMode() == 0) {
            return "-1";
        }
        rst = new URF520CMDs.SetGetQValue(null, mCommunication).getResponse();
        Bean.QValue qValue = new Bean.QValue().getBean(rst);
        if (qValue == null) {
            return "";
        }
        Log.i(TAG, "getQValue: " + qValue.getQ());
        return qValue.getQ() + "";
    }

    /**
     * The raw reply is logged before parsing; an unparsable reply gives "".
     */
    private String getSession() {
        byte[] rst = new URF520CMDs.SetGetSession(null, mCommunication).getResponse();
        Log.i(TAG, "getSession resp: " + (rst == null ? "null" : HexUtil.bytesToHexString(rst)));
        Bean.Session session = new Bean.Session().getBean(rst);
        return session == null ? "" : session.getSession() + "";
    }

    /**
     * Builds a JSON array with one entry for antid "1", e.g.
     * [{"antid":"1","readPower":...,"writePower":...}]. If no antenna entry is found, both powers
     * are the string "null". A JSONException gives null.
     */
    private String getAntPower() {
        try {
            byte[] resp = new URF520CMDs.SetGetAntPower(null, mCommunication).getResponse();
            Bean.AntPower antPower = getAntPower1(new Bean.AntPower().getBean(resp));
            Log.i(TAG, "getAntPower: " + String.format("r:%s,w:%s"
                    , antPower == null ? "null" : antPower.powerR
                    , antPower == null ? "null" : antPower.powerW));
            JSONArray array = new JSONArray();
            JSONObject jo = new JSONObject();
            jo.put("antid", 1 + "");
            jo.put("readPower", antPower == null ? "null" : antPower.powerR);
            jo.put("writePower", antPower == null ? "null" : antPower.powerW);
            array.put(jo);
            String tmp = array.toString();
            Log.i(TAG, "getAntPower: json:" + tmp);
            return tmp;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefers the entry for antenna 1, falls back to the first entry, and returns null for a null
     * or empty list.
     */
    private Bean.AntPower getAntPower1(List<Bean.AntPower> antPowerList) {
        Log.i(TAG, "getAntPower1: " + (antPowerList == null ? "null" : "size " + 0));
        if (antPowerList != null) {
            for (Bean.AntPower ant : antPowerList) {
                Log.i(TAG, "getAntPower1: " + String.format("antnum:%d,r:%d,w:%d", ant.antNumber, ant.powerR, ant.powerW));
                if (ant.antNumber == 1) {
                    return ant;
                }
            }
        }
        if (antPowerList != null && antPowerList.size() > 0) {
            return antPowerList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Maps a reader-level region code to a built-in table joined as a string. Codes 1, 8, 10 and
     * 255 have their own table; every other code, including 6 and 0, gets china1.
     */
    private String getRegionFreqs(int currRegion) {
        switch (currRegion) {
            case 1:
                return UHFConstants.converToString(northAmerica);
            case 8:
                return UHFConstants.converToString(europe3);
            case 10:
                return UHFConstants.converToString(china2);
            case 255:
                return UHFConstants.converToString(all);
            default:
                return UHFConstants.converToString(china1);
        }
    }
    /**
     * Picks a query suffix letter from the region code: 1→A, 8→C, 10→D, 255→E, anything else→B.
     */
    private String getFreqSet(int mCurrRegion) {
        StringBuilder query = new StringBuilder("URFHP");
        switch (mCurrRegion) {
            case 1:
                query.append("A");
                break;
            case 8:
                query.append("C");
                break;
            case 10:
                query.append("D");
                break;
            case 255:
                query.append("E");
                break;
            default:
                query.append("B");
                break;
        }
        String queryStr = query.toString();
        // The frame carries the query plus "*", while the data field is looked up under the query
        // without it. For region 8, "URFHPC*" is sent and the "URFHPC" field is read. The module's
        // '|' separators become ',', so "a|b" is returned as "a,b".
        byte[] rawTest = getCommonCmd(genCommonCmd(queryStr+"*"), false, false);
        byte[] bytes = Bean.getDataField(rawTest, queryStr);
        if (bytes == null) {
            bytes = new byte[0];
        }
        String freqSetStr = new String(bytes);
        Log.i(TAG, "getFreqSet: "+ freqSetStr);
        String replace = freqSetStr.replace("|", ",");
        Log.i(TAG, "getFreqSet: " + replace);
        return replace;
    }

    /**
     * Fixed tables read only by getRegionFreqs; each is converted to a string on every call.
     */
    int[] northAmerica = new int[]{915750, 915250, 903250, 926750, 926250, 904250, 927250, 920250, 919250, 909250, 918750, 917750, 905250, 904750, 925250, 921750, 914750, 906750, 913750, 922250, 911250, 911750, 903750, 908750, 905750, 912250, 906250, 917250, 914250, 907250, 918250, 916250, 910250, 910750, 907750, 924750, 909750, 919750, 916750, 913250, 923750, 908250, 925750, 912750, 924250, 921250, 920750, 922750, 902750, 923250};
    int[] europe3 = new int[]{865700, 866300, 866900, 867500};
    int[] china1 = new int[]{920625, 920875, 921125, 921375, 921625, 921875, 922125, 922375, 922625, 922875, 923125, 923375, 923625, 923875, 924125, 924375};
    int[] china2 = new int[]{841375, 842625, 840875, 843625, 841125, 840625, 843125, 841625, 842125, 843875, 841875, 842875, 844125, 843375, 844375, 842375};
    int[] all = new int[]{840000, 850000, 860000, 870000, 880000, 890000, 900000, 910000, 920000, 930000, 940000, 950000, 960000};

    /**
     * One worker thread, so inventory loops and other queued work run strictly one after another.
     * URM_BAUD_SWITCH replaces this executor.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Queries the module's list for freqRegion and splits it on '|'. An unparsable reply gives an
     * empty array. A non-numeric entry makes Integer.parseInt throw NumberFormatException.
     */
    private int[] getRegionFromModule(URF520CMDs.FreqRegion freqRegion) {
        byte[] resp = new URF520CMDs.SetGetRegionFreqs(freqRegion, mCommunication).getResponse();
        Bean.Freqs bean = new Bean.Freqs();
        bean.setFreqRegion(freqRegion);
        bean = bean.getBean(resp);
        if (bean == null) {
            return new int[0];
        }
        String[] before = bean.getFreqs().split("\\|");
        int[] tmp = new int[before.length];
        for (int i = 0; i < before.length; i++) {
            tmp[i] = Integer.parseInt(before[i]);
        }
        return tmp;
    }

    /**
     * Returns the raw result code so callers can compare it with SUCC.
     */
    private byte enableTagFilter(boolean isEnableTagFilter) {
        byte[] rst = new URF520CMDs.TagFilterEnable(isEnableTagFilter, mCommunication).setResponse();
        Log.i(TAG, "setParam: " + String.format("TagFilterEnable:%s", HexUtil.bytesToHexString(rst)));
        return new Bean.TagFilterEnable().getResultCode(rst);
    }

    /**
     * Dispatches on category. Numeric categories that take a list use only the first
     * comma-separated value. Unknown categories and unsupported ones end in IO_ERR.
     */
    @Override
    public UHFReader.READER_STATE setParam(String category, String name, String value) {
        Log.i(TAG, "setParam: " + String.format("pKey:%s,pN:%s,sV:%s", category, name, value));
        Log.i(TAG, "Param set: " + String.format("pKey:%s,pName:%s,value:%s", category, name, value));
        if (category.equals("TAG_FILTER")) {
            // Clearing only disables the module's filter. mTagFilterSingle and mTagFilterKill keep
            // the last selection, so reads, writes, locks and kills still use it.
            if ("PARAM_CLEAR".equals(name)) {
                if (SUCC == enableTagFilter(false)) {
                    return UHFReader.READER_STATE.OK_ERR;
                }
                return UHFReader.READER_STATE.IO_ERR;
            } else {
                return selectTag(value);
            }
        } else if (category.equals("RF_ANTPOWER")) {
            return setAntPower(value);
        } else if (category.equals("POTL_GEN2_SESSION")) {
            int[] vA = UHFConstants.convertToIntArray(value, ",");
            Log.i(TAG, "setParam: " + String.format("vA:%s", vA == null ? "null" : vA.length));
            if (vA != null && vA.length > 0) {
                byte[] rst = new URF520CMDs.SetGetSession(Mapper.URF520.mapSession(vA[0]), mCommunication).setResponse();
                Bean.Session session = new Bean.Session();
                if (session.getResultCode(rst) == SUCC) {
                    return UHFReader.READER_STATE.OK_ERR;
                }
            }
            return UHFReader.READER_STATE.IO_ERR;
        } else if (category.equals("POTL_GEN2_Q")) {
            int[] vA = UHFConstants.convertToIntArray(value, ",");
            if (vA == null || vA.length <= 0) {
                return UHFReader.READER_STATE.IO_ERR;
            }
            return setQValue(vA[0]);
        } else if ("INV_FIELD_RSSI".equals(category)) {
            // "1" enables and any other integer disables. Non-numeric text throws
            // NumberFormatException, which this method does not catch; the same holds for
            // INV_FIELD_FREQUENCE and FAST_ID.
            boolean isRssiWithTag = Integer.parseInt(value) == 1;
            byte[] rst = new URF520CMDs.SetRssiWithTag(isRssiWithTag, mCommunication).setResponse();
            if (new Bean.RSSI().getResultCode(rst) == SUCC) {
                return UHFReader.READER_STATE.OK_ERR;
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }
        } else if ("INV_FIELD_FREQUENCE".equals(category)) {
            boolean isFrequenceWithTag = Integer.parseInt(value) == 1;
            byte[] rst = new URF520CMDs.SetFreqWithTag(isFrequenceWithTag, mCommunication).setResponse();
            if (new Bean.Freqs().getResultCode(rst) == SUCC) {
                return UHFReader.READER_STATE.OK_ERR;
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }
        } else if (category.equals("POTL_GEN2_TAGENCODING")) {
            int[] vA = UHFConstants.convertToIntArray(value, ",");
            if (vA == null || vA.length <= 0) {
                return UHFReader.READER_STATE.IO_ERR;
            }
            return setEncoding(vA[0]);
        } else if (category.equals("POTL_GEN2_TARGET")) {
            int[] vA = UHFConstants.convertToIntArray(value, ",");
            if (vA == null || vA.length <= 0) {
                return UHFReader.READER_STATE.IO_ERR;
            }
            return setTarget(vA[0]);
        } else if (category.equals("INV_POLICY")) {
            // Empty or non-digit text gives CMD_FAILED_ERR, the only branch that reports bad input
            // this way instead of IO_ERR.
            if (TextUtils.isEmpty(value) || !TextUtils.isDigitsOnly(value)) {
                return UHFReader.READER_STATE.CMD_FAILED_ERR;
            }
            return setInvMode(Integer.parseInt(value));
        } else if (category.equals("FREQUENCY_REGION")) {
            // After the module accepts, the enum is mapped back to a reader code and cached in
            // mCurrRegion. A rejected set leaves the cache unchanged.
            URF520CMDs.FreqRegion tmpRegion = Mapper.URF520.mapFreqRegion(Integer.parseInt(value));
            byte[] rst = new URF520CMDs.SetGetRegion(tmpRegion, mCommunication).setResponse();
            if (new Bean.Region().getResultCode(rst) == SUCC) {
                int currRegion = Mapper.URF520.mapFreqRegion(tmpRegion);
                mCurrRegion = currRegion;
                return UHFReader.READER_STATE.OK_ERR;
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }
        } else if (category.equals("FREQUENCY_HOPTABLE")) {
            int[] vA = UHFConstants.convertToIntArray(value, ",");
            // The region comes from the settings service's FREQUENCY_REGION entry. The values are
            // sent '|'-separated, e.g. "865700,866300" is sent as "865700|866300".
            mCurrRegionEnum = Mapper.URF520.mapFreqRegion((Integer) mSettingsService.getAllSettings().get("FREQUENCY_REGION"));
            Log.i(TAG, "setParam: " + " mCurrRegionEnum " + mCurrRegionEnum);
            byte[] rst = new URF520CMDs.SetGetRegionFreqs(mCurrRegionEnum,
                    UHFConstants.converToString(vA, "|"), mCommunication).setResponse();
            if (new Bean.Freqs().getResultCode(rst) == SUCC) {
                return UHFReader.READER_STATE.OK_ERR;
            }
            return UHFReader.READER_STATE.IO_ERR;
        } else if ("TAG_EMBEDEDDATA".equals(category)) {
            byte[] rst;
            // Only null disables; any non-null value, even an empty string, enables the extra
            // data.
            if (value == null) {
                rst = new URF520CMDs.TakeTidWithTag(false, mCommunication).setResponse();
            } else {
                rst = new URF520CMDs.TakeTidWithTag(true, mCommunication).setResponse();
            }
            if (new Bean.TID().getResultCode(rst) == SUCC) {
                return UHFReader.READER_STATE.OK_ERR;
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }
        } else if (category.equals("INV_CLEAR_CACHE")) {
            // Accepted as a no-op that always succeeds.
            return UHFReader.READER_STATE.OK_ERR;
        } else if ("URM_ProtocolCfg_Gen2".equals(category)) {
            // Not supported; falls through to IO_ERR.
        } else if (category.equals("FAST_ID")) {
            return set_FAST_ID_param(value);
        } else if ("POTL_BATTERY_POWER".equals(category)) {
            // Without at least one number the branch falls through to IO_ERR.
            int[] vA = UHFConstants.convertToIntArray(value, ",");
            if (vA != null && vA.length > 0) {
                return setBatteryPower(vA[0]);
            }
        }
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Enables when value is "1" and disables for any other integer.
     */
    private UHFReader.READER_STATE set_FAST_ID_param(String value) {
        int enable = Integer.parseInt(value);
        byte[] rst = new URF520CMDs.FastIDEnable(enable == 1, mCommunication).setResponse();
        if (new Bean.FastID().getResultCode(rst) == SUCC) {
            return UHFReader.READER_STATE.OK_ERR;
        } else {
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

    /**
     * Expects JSON with bank, startaddr and fdata (hex text), which default to 0 or "" when
     * absent, and a required isInvert. A missing isInvert or malformed JSON ends in IO_ERR via
     * JSONException.
     */
    private UHFReader.READER_STATE selectTag(String jsonStr) {
        Log.i(TAG, "selectTag: " + String.format("jo value: %s", jsonStr));
        try {
            if (jsonStr == null) {
                return UHFReader.READER_STATE.IO_ERR;
            }
            JSONObject jo = new JSONObject(jsonStr);
            int bank = jo.optInt("bank");
            int startaddr = jo.optInt("startaddr");
            //只需要填写hex串
            String fdata = jo.optString("fdata");

            int isInvert = jo.getInt("isInvert");
            // The filter is enabled before the parameters are sent, and its reply is not checked.
            new URF520CMDs.TagFilterEnable(true, mCommunication).setResponse();

            // The mask length is in bits: fdata "E2001234" has 8 characters, i.e. 4 bytes, giving
            // 32. Empty fdata gives 0.
            mTagFilterSingle = new TagOperation.TagOperationFilter(Mapper.Silion2URF520.mapAreaFilter(bank)
                    , startaddr, TextUtils.isEmpty(fdata) ? 0 : fdata.length() / 2 * 8, HexUtil.hex2byte(fdata), DEFAULT_PWD_0);

            // The three filters are stored before the module confirms, so a rejected selection
            // still replaces the filters used by tag operations.
            mTagFilterKill = new TagOperation.TagOperationFilterKill(mTagFilterSingle);

            mTagFilterInv = new TagOperation.TagOperationFilterInv(mTagFilterSingle, isInvert != 0);

            byte[] responce = new URF520CMDs.TagFilterParamInv(mTagFilterInv, mCommunication).setResponse();

            if (SUCC == new Bean.TagFilterParam().getResultCode(responce)) {

                return UHFReader.READER_STATE.OK_ERR;
            }
            // On rejection the filter is switched off again; the result of that disable is
            // ignored.
            enableTagFilter(false);
            return UHFReader.READER_STATE.IO_ERR;
        } catch (JSONException e) {
            e.printStackTrace();
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

    /**
     * The module's reply is ignored, so this always reports OK_ERR.
     */
    private UHFReader.READER_STATE setInvMode(int mode) {
        new URF520CMDs.SetInvMode(Mapper.Silion2URF520.mapInvMode(mode), mCommunication).setResponse();
        //不存在报错，返回成功即可
        return UHFReader.READER_STATE.OK_ERR;
    }

    /**
     * The encoding number is sent as given without mapping.
     */
    private UHFReader.READER_STATE setEncoding(int encoding) {
        byte[] rst = new URF520CMDs.SetGetRFMode(encoding, mCommunication).setResponse();
        if (new Bean.RFMode().getResultCode(rst) == SUCC) {
            return UHFReader.READER_STATE.OK_ERR;
        } else {
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

    /**
     * Expects a JSON array of objects with antid, readPower and writePower; missing keys read as
     * 0. An empty array or unparsable text gives IO_ERR. All entries go out in one command.
     */
    private UHFReader.READER_STATE setAntPower(String arrValue) {
        try {
            JSONArray array = new JSONArray(arrValue);
            if (array.length() < 1) {
                return UHFReader.READER_STATE.IO_ERR;
            }
            List<Bean.AntPower> antPowers = new ArrayList<>(4);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = (JSONObject) array.get(i);
                int antNum = jo.optInt("antid");
                int powerR = jo.optInt("readPower");
                int powerW = jo.optInt("writePower");
                antPowers.add(new Bean.AntPower(antNum, powerR, powerW));
            }
            byte[] rstBytes = new URF520CMDs.SetGetAntPower(antPowers, mCommunication).setResponse();
            if (new Bean.AntPower().getResultCode(rstBytes) == SUCC) {
                return UHFReader.READER_STATE.OK_ERR;
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Maps the reader-level target number before sending; success is judged by SUCC.
     */
    private UHFReader.READER_STATE setTarget(int target) {
        byte[] targetRst = new URF520CMDs.SetGetTarget(Mapper.URF520.mapTarget(target), mCommunication).setResponse();
        if (new Bean.Target().getResultCode(targetRst) == SUCC) {
            return UHFReader.READER_STATE.OK_ERR;
        } else {
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

    /**
     * -1 selects dynamic Q and returns after that one command. Any other value sets static mode
     * first, then the Q value. If switching to static fails, the Q value is never sent.
     */
    private UHFReader.READER_STATE setQValue(int value) {
        if (value == -1) {
            byte[] rst = new URF520CMDs.SetGetQMode(URF520CMDs.QMode.Dynamic, mCommunication).setResponse();
            if (new Bean.QMode().getResultCode(rst) == SUCC) {
                return UHFReader.READER_STATE.OK_ERR;
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }
        } else {
            byte[] rst = new URF520CMDs.SetGetQMode(URF520CMDs.QMode.Static, mCommunication).setResponse();
            if (new Bean.QMode().getResultCode(rst) != SUCC) {
                return UHFReader.READER_STATE.IO_ERR;
            }
        }

        // Short pause between the mode change and the Q value command. An interrupt only prints
        // the trace and the second command is still sent.
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        byte[] qValue = new URF520CMDs.SetGetQValue(Mapper.URF520.mapQValue(value), mCommunication).setResponse();
        if (new Bean.QValue().getResultCode(qValue) == SUCC) {
            return UHFReader.READER_STATE.OK_ERR;
        }
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Delegates to doResetDefaultSettings; the result is true only when its final state is OK_ERR.
     */
    @Override
    public boolean restoreDefaultSettings() {
        return doResetDefaultSettings();
    }

    /**
     * Remembers the connect string and the connection state, disconnects if connected, clears the
     * saved settings, then reconnects after a 500 ms pause. Any exception is logged and gives
     * false.
     */
    private boolean doResetDefaultSettings() {
        try {
            String loadedPortName = mDevPath;
            boolean isDeviceConnected = isConnected;
            // Disconnect, and reset saved settings.
            UHFReader.READER_STATE state;
            if (isDeviceConnected) {
                state = disconnect();
            } else {
                state = UHFReader.READER_STATE.OK_ERR;
            }
            if (state == UHFReader.READER_STATE.OK_ERR) {
                // The outcome is OK_ERR only when clearing succeeded and a previously connected
                // reader reconnected. When no reader was connected, the state becomes
                // CMD_FAILED_ERR even if clearing worked.
                if (mSettingsService.clearSavedUHFSettings() && isDeviceConnected) {
                    // Reconnect
                    Thread.sleep(500);
                    state = connect(loadedPortName);
                    Log.d(TAG, "Reconnect on restore default, state: " + state.name());
                } else {
                    state = UHFReader.READER_STATE.CMD_FAILED_ERR;
                }
            }
            Log.d(TAG, "Reset default settings complete, state: " + state.name());

            return state == UHFReader.READER_STATE.OK_ERR;
        } catch (Exception e) {
            Log.w(TAG, "Do reset default settings failed.", e);
        }
        return false;
    }

    /**
     * Sends the value unchanged and maps the reply's result code against SUCC.
     */
    private UHFReader.READER_STATE setBatteryPower(int value) {
        byte[] bytes = new URF520CMDs.SetGetBatteryPower(value, mCommunication).setResponse();
        if (new Bean.BatteryPower().getResultCode(bytes) == SUCC) {
            return UHFReader.READER_STATE.OK_ERR;
        } else {
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

}
