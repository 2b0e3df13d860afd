/*
 * Drives a UHF reader module over a serial port. It power-cycles the module through a sysfs file,
 * opens the port natively and runs one background thread that reads every incoming byte. Commands
 * go out through the inner Common, Setting and Normal helpers. Each helper writes a hex frame,
 * waits on THREAD_LOCK until a helper thread sees enough reply bytes, then checks header, flow id
 * and status before a typed payload is parsed from the reply. Replies land in the static
 * READ_RESULT_BUFFER with LEN_ACCUMULATION counting them, and every write clears both first, so
 * only one command can be in flight at a time. While isInving is set, the reader sends bytes to
 * ringBuffer for TagsPool instead, and getParam and setParam map string keys onto these commands.
 */
package com.elmeno.uhf.lib.adapters.newland;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Binder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.elmeno.uhf.lib.SerialNative;
import com.elmeno.uhf.lib.UHFConstants;
import com.elmeno.uhf.lib.UHFModuleInfo;
import com.elmeno.uhf.lib.UHFReader;
import com.elmeno.uhf.lib.adapters.ResultSender;
import com.elmeno.uhf.lib.adapters.UHFBaseAdapter;
import com.elmeno.uhf.lib.adapters.newland.urm300.FwBean;
import com.elmeno.uhf.lib.serialport.RingBuffer;
import com.elmeno.uhf.lib.serialport.TagsPool;
import com.elmeno.uhf.lib.serialport.bean.Caps;
import com.elmeno.uhf.lib.serialport.bean.ChannelListItem;
import com.elmeno.uhf.lib.serialport.bean.NLSCfgCustom;
import com.elmeno.uhf.lib.serialport.bean.VersionInfo;
import com.elmeno.uhf.lib.serialport.bean.VersionNumber;
import com.elmeno.uhf.lib.serialport.bean.message.BaseMessage;
import com.elmeno.uhf.lib.serialport.bean.message.BootloaderMessage;
import com.elmeno.uhf.lib.serialport.bean.message.InventoryStartMessage;
import com.elmeno.uhf.lib.serialport.bean.message.InventoryStopMessage;
import com.elmeno.uhf.lib.serialport.bean.message.Message;
import com.elmeno.uhf.lib.serialport.bean.message.VersionInfoMessage;
import com.elmeno.uhf.lib.serialport.bean.message.VersionNumberMessage;
import com.elmeno.uhf.lib.serialport.bean.message.gen2.Gen2SelectMessage;
import com.elmeno.uhf.lib.serialport.bean.message.gen2.setting.Gen2ProtocolCfgSettingMessage;
import com.elmeno.uhf.lib.serialport.bean.message.gen2.tag.Gen2TagBlockWriteMessage;
import com.elmeno.uhf.lib.serialport.bean.message.gen2.tag.Gen2TagKillMessage;
import com.elmeno.uhf.lib.serialport.bean.message.gen2.tag.Gen2TagLockMessage;
import com.elmeno.uhf.lib.serialport.bean.message.gen2.tag.Gen2TagReadMessage;
import com.elmeno.uhf.lib.serialport.bean.message.settings.BaseSetting;
import com.elmeno.uhf.lib.serialport.bean.message.settings.ChannelListSettingMessage;
import com.elmeno.uhf.lib.serialport.bean.message.settings.InvGen2CfgSettingMessage;
import com.elmeno.uhf.lib.serialport.bean.message.settings.NLSCustomGetSettingMessage;
import com.elmeno.uhf.lib.serialport.bean.message.settings.NLSCustomSetSettingMessage;
import com.elmeno.uhf.lib.serialport.bean.message.settings.TxRxCfgSettingMessage;
import com.elmeno.uhf.lib.serialport.bean.payload.AbsPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.ChannelListPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.InvGen2CfgPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.InventoryStartPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.NLSCustomGetPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.NLSCustomSetPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.TxRxCfgPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.VersionInfoSHPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.VersionNumberSHPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.Gen2ProtocolCfgPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagBlockWritePayload;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagKillPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagLockPayload;
import com.elmeno.uhf.lib.serialport.bean.payload.gen2.tag.Gen2TagReadPayload;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;
import com.elmeno.uhf.lib.serialport.utils.SerialFd;
import com.elmeno.uhf.lib.services.IOnUHFDeviceStateChangeListener;
import com.elmeno.uhf.lib.services.UHFSettingService;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Describe NewLand串口实现
 */
public class NLSerialPortUHFAdapter extends UHFBaseAdapter {

    public static final String ACTION_UHF_RESULT_SEND = "elmeno.intent.action.uhf.ACTION_RESULT";


    private static final String TAG = NLSerialPortUHFAdapter.class.getSimpleName();
    private static final int WAIT = 600;
    /**
     * Native descriptor of the open port, shared by every instance and by the static write path. A
     * value of -1 means closed, and readSerialPortData returns at once while it holds -1.
     */
    private static AtomicInteger fd = new AtomicInteger(-1);
    private final String SERIAL_PATH = "/dev/ttyS0";
    private final int BAU_RATE = 115200;
    private final int TIME_OUT_MS = 3000;
    /**
     * True between startBtn and stopBtn. While set, received bytes go to ringBuffer instead of
     * READ_RESULT_BUFFER, and the reply wait in Common.cooperateWait ends on its first poll.
     */
    private boolean isInving;
    /**
     * Set by openPort when the descriptor is valid, confirmed or cleared by connect after the
     * version query, and cleared by closeBtn. The reader loop and every wait loop stop once it
     * turns false.
     */
    boolean isConnected = false;

    private BroadcastReceiver mBatteryStateReceiver;
    static int READ_RESULT_BUFFER_LEN = 1024*4;
    /**
     * Reply buffer of 4096 bytes shared by all instances. zw_COM_write fills it with 0xFF and
     * zeroes LEN_ACCUMULATION before each frame, and the reader thread appends from offset 0.
     * LEN_ACCUMULATION is therefore the count of reply bytes received since the last write.
     */
    static byte[] READ_RESULT_BUFFER = new byte[READ_RESULT_BUFFER_LEN];
    static int LEN_ACCUMULATION = 0;
    /**
     * Same capacity as the reply buffer; filled only during inventory and drained by the TagsPool
     * built in the constructor.
     */
    RingBuffer<Byte> ringBuffer = new RingBuffer<Byte>(READ_RESULT_BUFFER_LEN);
    TagsPool mTagsPool;
    /**
     * writeFile puts POWER_ON or POWER_OFF into this file to switch the module on or off.
     */
    private final String POWER_PATH = "/sys/bus/platform/devices/newland-platform/uhf_power";
    private final String POWER_ON = "1";
    private final String POWER_OFF = "0";
    private final UHFSettingService mSettingsService;

    /**
     * Region code set by getParam or setParam FREQUENCY_REGION and read by getParam
     * FREQUENCY_HOPTABLE; at -1 the china1 list is returned.
     */
    private int mCurrRegion = -1;
    private Context mCtx;

    private final String mUHFDeviceModel = "ST";
    private long mStartReadTime = 0L;

    /**
     * Monitor for every reply wait. Because it is the adapter itself, a waiting caller releases
     * the adapter's monitor, the same one setParam takes for FIRMWARE_UPDATE.
     */
    private final Object THREAD_LOCK = this;
    private final Object THREAD_LOCK_VER = new Object();

    /**
     * TagsPool receives the ring buffer and the result sender, so it has to be built after
     * mResultSender is assigned, as it is here.
     */
    public NLSerialPortUHFAdapter(Context ctx, UHFSettingService settingService, ResultSender resultSender) {

        mResultSender = resultSender;
        mTagsPool = new TagsPool(ringBuffer, mResultSender, this);
        mSettingsService = settingService;
        mCtx = ctx;
    }


    /**
     * Power-cycles the module, opens the port and proves the link with a version query on a
     * separate thread. The result array starts as "failed", so if selfWakeUpWait returns before
     * the thread writes it, the connect counts as failed: the port is closed and IO_ERR comes
     * back. Only on "success" is isConnected set and this adapter handed to the settings service
     * through effectParams. fileOrMac is used as the serial path.
     */
    @Override
    public UHFReader.READER_STATE connect(String fileOrMac) {
        Log.i(TAG, "connect: " + fileOrMac);

        try {
            // Off, two seconds, then on, so the module starts from a power reset before the port
            // opens. An interrupt during the pause skips powerOn.
            powerOff();
            Thread.sleep(2000);
            powerOn();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "connect: before openPort");
        boolean rst = openPort(fileOrMac, BAU_RATE);
        Log.i(TAG, "connect: rst " + rst);


        if (rst) {
            final String rstS[] = {"failed"};
            // The query runs on its own thread because Common.cooperateWait has no time limit,
            // while the caller waits in selfWakeUpWait with 5*1000.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    rstS[0] = getVersion();
                    selfWakeUpNotify();
                }
            }).start();
            selfWakeUpWait(5*1000);
            Log.i(TAG, "getVersion: " + rstS[0]);
            if (!"success".equals(rstS[0])) {
                closeBtn();
                isConnected = false;
                return UHFReader.READER_STATE.IO_ERR;
            }
            isConnected = true;
            mSettingsService.effectParams(this);
            return UHFReader.READER_STATE.OK_ERR;
        } else {
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

    /**
     * Reads the custom configuration and logs its temperature field two ways, as a little-endian
     * four-byte int and through bytes2int. It returns nothing and changes no state.
     */
    private void getModuleTemperature() {
        Setting setting = new Setting();
        try {
            if (setting.verifyStatusCode(setting.get(new NLSCustomGetSettingMessage()))) {
                NLSCustomGetPayload payload = (NLSCustomGetPayload) setting.getPayload(new NLSCustomGetPayload());
                String temperature = payload.getTemperature();
                int littleEndian4BytesToInt = HexUtil.littleEndian4BytesToInt(HexUtil.hex2bytes(temperature));
                int bytes2int = HexUtil.bytes2int(HexUtil.hex2bytes(temperature));
                Log.i(TAG, "test: " + temperature);
                Log.i(TAG, "test: " + littleEndian4BytesToInt);
                Log.i(TAG, "test i: " + bytes2int);
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Power goes off only after the port closes, and closeBtn also stops any inventory first. A
     * failed close leaves power on and returns IO_ERR.
     */
    @Override
    public UHFReader.READER_STATE disconnect() {
        Log.i(TAG, "disconnect: ");

        if (closeBtn()) {
            Log.i(TAG, "disconnect: poweroff " + powerOff());
            return UHFReader.READER_STATE.OK_ERR;
        } else {
            return UHFReader.READER_STATE.IO_ERR;
        }
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }


    /**
     * Returns the bytes decoded from the payload's hex data, or null when not connected, when the
     * status check fails or on an exception. nLength counts 16-bit words and is doubled into a
     * byte count, so 6 words give a length byte of 12. Unlike writeTagData, the bank number is
     * sent unmapped. An empty or null password becomes eight zero hex digits.
     */
    @Override
    public byte[] GetTagData(int nBank, int nAddress, int nLength, String hexAccesspasswd) {

        Log.i(TAG, "GetTagData: " + String.format("b:%s,a:%s,b:%s,h:%s", nBank + "", nAddress + "", nLength + "", hexAccesspasswd));
        if (!isConnected) {
            Log.w(TAG, "GetTagData failed, reader is not connect.");
            return null;
        }
        // The word address is sent as the four bytes produced by intTo4BytesLittleEndian, the same
        // form used by writeTagData and the channel list.
        byte[] address = HexUtil.intTo4BytesLittleEndian(nAddress);// ({addressL, addressH})
        byte bank = HexUtil.intToByte(nBank);
        byte length = HexUtil.intToByte(nLength*2);
        String maskAdder = "00000000";

        Normal normal = new Normal();
        try {
            byte[] rst = normal.sendMsg(new Gen2TagReadMessage(
                    HexUtil.bytes2HexString(address),
                    HexUtil.byte2HexString(bank),
                    HexUtil.byte2HexString(length),
                    TextUtils.isEmpty(hexAccesspasswd) ? maskAdder : hexAccesspasswd,
                    HexUtil.bytes2HexString(new byte[1]),
                    HexUtil.bytes2HexString(new byte[64])
            ));
            if (normal.verifyStatusCode(rst)) {
                Gen2TagReadPayload payload = (Gen2TagReadPayload) normal.getPayload(new Gen2TagReadPayload());
                String data = payload.getData();
                Log.i(TAG, "GetTagData: " + (String.format("rstS:%s", data)));
                return HexUtil.hex2bytes(data);
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The bank is mapped through Mapper.TagMapper.Bank before encoding. The length byte is the
     * data length in bytes, 0 for null data, and the address goes as four bytes from
     * intTo4BytesLittleEndian. A failed status or an exception yields CMD_NO_TAG_ERR; only an
     * unconnected reader yields INVALID_READER_HANDLE.
     */
    @Override
    public UHFReader.READER_STATE writeTagData(int nBank, int nAddress, byte[] bysData, String hexAccesspasswd) {
        Log.i(TAG, "writeTagData: " + (String.format("b:%s,a:%s,d:%s,h:%s", nBank + "", nAddress + "", HexUtil.bytes2HexString(bysData), hexAccesspasswd)));

        if (!isConnected) {
            Log.w(TAG, "writeTagData failed, reader is not connect.");
            return UHFReader.READER_STATE.INVALID_READER_HANDLE;
        }
        Normal normal = new Normal();
        try {
            byte[] msg = normal.sendMsg(new Gen2TagBlockWriteMessage(
                    HexUtil.bytes2HexString(HexUtil.intTo4BytesLittleEndian(nAddress)),
                    TextUtils.isEmpty(hexAccesspasswd) ? "00000000" : hexAccesspasswd,
                    HexUtil.byte2HexString(HexUtil.intToByte(Mapper.TagMapper.Bank.mapSilion2Serial(nBank))),
                    HexUtil.byte2HexString(HexUtil.intToByte(bysData == null ? 0 : bysData.length)),
                    HexUtil.bytes2HexString(bysData),
                    HexUtil.byte2HexString((byte) 0)
            ));
            if (normal.verifyStatusCode(msg)) {
                Gen2TagBlockWritePayload payload = (Gen2TagBlockWritePayload) normal.getPayload(new Gen2TagBlockWritePayload());
                Log.i(TAG, "writeTagData: " + (String.format("tagReply:%s", payload.getTagReply())));
                return UHFReader.READER_STATE.OK_ERR;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.CMD_NO_TAG_ERR;
    }

    /**
     * Writes the EPC as bank 1 from word address 2 through writeTagData, in the numbering that
     * writeTagData maps from. In Gen2 memory, bank 1 is EPC memory and its first two words hold
     * CRC and PC.
     */
    @Override
    public UHFReader.READER_STATE writeTagEpcEx(byte[] bysEPC, String hexAccesspasswd) {

        return writeTagData(1, 2, bysEPC, hexAccesspasswd);
    }


    /**
     * The password has to be exactly 8 characters; otherwise INVALID_READER_HANDLE is returned
     * before anything is sent. Lock object and lock type are mapped to module codes by
     * Mapper.TagMapper.Lock, then combined into the mask sent as mStr, with the access password
     * mask fixed at "00". Only a zero status gives OK_ERR; anything else gives IO_ERR.
     */
    @Override
    public UHFReader.READER_STATE LockTag(int nLockObjects,int nLockTypes, String hexAccesspasswd) {
        String accessPasswdMask = "00";
        String accessPasswd = hexAccesspasswd;

        Log.i(TAG, "LockTag: " + String.format("lockObjects:%s,lockTypes:%s,hexAccesspasswd:%s", nLockObjects + "", nLockTypes + "", hexAccesspasswd));
        // Clears the Binder calling identity so that the serial work below runs under this
        // process's identity rather than the remote caller's.
        long l = Binder.clearCallingIdentity();
        if (!isConnected) {
            Log.w(TAG, "LockTag failed, reader is not connect.");
            return UHFReader.READER_STATE.INVALID_READER_HANDLE;
        }
        if (hexAccesspasswd == null || hexAccesspasswd.length() != 8) {
            return UHFReader.READER_STATE.INVALID_READER_HANDLE;
        }

        byte lo = Mapper.TagMapper.Lock.mapLockObj2St(nLockObjects);
        byte lt = Mapper.TagMapper.Lock.mapLockType2St(nLockTypes);
        String mStr = HexUtil.bytes2HexString(Mapper.TagMapper.Lock.mapMemoryMode2StMask(lo, lt));

        Log.i(TAG, "LockTag: " + String.format("loUrm:%s,lt:%s,mStr:%s", lo, lt, mStr));


        Normal normal = new Normal();
        try {
            byte[] msg = normal.sendMsg(new Gen2TagLockMessage(
                    mStr,
                    accessPasswd,
                    accessPasswdMask
            ));

            if (normal.verifyStatusCode(msg)) {
                Gen2TagLockPayload payload = (Gen2TagLockPayload) normal.getPayload(new Gen2TagLockPayload());
                Log.i(TAG, "lock tagReply : " + (String.format("tagReply:%s", payload.getTagReply())));
                return UHFReader.READER_STATE.OK_ERR;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        Binder.restoreCallingIdentity(l);
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Sends a kill frame with the given password as its second field and fixed zero fields around
     * it. Only a zero status counts as success.
     */
    @Override
    public UHFReader.READER_STATE destroyTag( String hexAccesspasswd) {

        long l = Binder.clearCallingIdentity();
        if (!isConnected) {
            Log.w(TAG, "destroyTag failed, reader is not connect.");
            return UHFReader.READER_STATE.INVALID_READER_HANDLE;
        }

        Normal normal = new Normal();
        try {
            byte[] msg = normal.sendMsg(new Gen2TagKillMessage(
                    "00000000",
                    hexAccesspasswd,
                    "00",
                    "00"


            ));

            if (normal.verifyStatusCode(msg)) {
                Gen2TagKillPayload payload = (Gen2TagKillPayload) normal.getPayload(new Gen2TagKillPayload());
                Log.i(TAG, "destroyTag: " + (String.format("tagReply:%s", payload.getTagReply())));
                return UHFReader.READER_STATE.OK_ERR;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        Binder.restoreCallingIdentity(l);
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Returns the settings service's map, or null if reading it throws.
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

        Log.i(TAG, "isInInventory: " + isInving);
        return isInving;
    }

    @Override
    public UHFReader.READER_STATE startTagInventory() {


        if (startBtn()) {
            return UHFReader.READER_STATE.OK_ERR;
        }
        return UHFReader.READER_STATE.IO_ERR;
    }

    @Override
    public UHFReader.READER_STATE stopTagInventory() {
        Log.i(TAG, "stopTagInventory: --------");

        if (stopBtn()) {
            return UHFReader.READER_STATE.OK_ERR;
        }
        return UHFReader.READER_STATE.IO_ERR;

    }

    @Override
    public boolean restoreDefaultSettings() {
        return false;
    }

    @Override
    public void ready() {

    }

    @Override
    public boolean isDeviceAvailable() {
        return isConnected;
    }

    @Override
    public void setOnUHFDeviceStateChangeListener(IOnUHFDeviceStateChangeListener stateChangeListener) {

    }

    @Override
    public UHFModuleInfo loadModuleInfo() {
        return new UHFModuleInfo();
    }

    private UHFModuleInfo mModuleInfo;

    /**
     * Builds the info object once and returns the same object afterwards. loadModuleInfo returns a
     * new empty UHFModuleInfo, so nothing is read from the module.
     */
    @Override
    public UHFModuleInfo getUHFModuleInfo() {
        if (mModuleInfo == null) {
            mModuleInfo = loadModuleInfo();
        }
        return mModuleInfo;
    }

    /**
     * Queries version info and returns the software part, hex-decoded into a String with the
     * platform default charset; the hardware part is decoded only for the log. On failure the
     * result is an empty string.
     */
    @Override
    public String getUHFDeviceModel() {
        String hardS;
        String softS = "";
        Normal normal = new Normal();
        try {
            byte[] msg = normal.sendMsg(new VersionInfoMessage());
            if (normal.verifyStatusCode(msg)) {
                VersionInfoSHPayload payload = (VersionInfoSHPayload) normal.getPayload(new VersionInfoSHPayload());
                VersionInfo soft = payload.getSoft();
                VersionInfo hard = payload.getHard();
                Log.i(TAG, "getVersion: " + (String.format("h:%s,s:%s", hard, soft)));
                softS = new String(HexUtil.hex2bytes(soft.getValidContent())).concat("");
                hardS = new String(HexUtil.hex2bytes(hard.getValidContent())).concat("");
                Log.i(TAG, "getVersion: " + (String.format("h:%s,s:%s", hardS, softS)));
                return softS;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return softS;
    }

    /**
     * Dispatches on pKey. Each branch queries the module on every call, with no caching except
     * mCurrRegion. Unknown keys, and RF_MAXPOWER when conversion yields null, fall through to
     * sDefValue.
     */
    @Override
    public String getParam(String pKey, String pName, String sDefValue) {
        Log.i(TAG, "Param get : " + String.format("pKey:%s,pName:%s,value:%s", pKey, pName, sDefValue));

        if ("URM_ProtocolCfg_Gen2".equals(pKey)) {
            return getGen2ProtocolCfg(getEncodingPayload());
        }

        if ("RF_MAXPOWER".equals(pKey)) {
            // A fixed pair of 3000 values, not read from the module.
            final String freqArrays = UHFConstants.converToString(new int[]{3000,3000});
            Log.i(TAG, "getParam: RF_MAXPOWER:" + freqArrays);
            if (freqArrays != null) return freqArrays;
        }

        if (pKey.equals("RF_ANTPOWER")) {
            return getAntPower();
        }

        if (pKey.equals("POTL_GEN2_SESSION")) {
            return getSession();
        }

        if (pKey.equals("POTL_GEN2_Q")) {
            return getQValue();
        }

        if (pKey.equals("POTL_GEN2_TAGENCODING")) {
            Gen2ProtocolCfgPayload encodingPayload = getEncodingPayload();
            return getEncoding(encodingPayload);
        }

        if (pKey.equals("POTL_GEN2_TARGET")) {
            return getTarget();
        }

        if ("FREQUENCY_HOPTABLE".equals(pKey)) {
            Log.i(TAG, "getParam: FREQUENCY_HOPTABLE " + mCurrRegion);
            // Follows the last FREQUENCY_REGION get or set. Before either, mCurrRegion is -1 and
            // the china1 list is returned.
            return getRegionFreqs(mCurrRegion);
        }

        if (pKey.equals("FREQUENCY_REGION")) {
            // Reads the module's channel list, infers a region code from the first channel found
            // in a known table and caches it. Example: if the first listed channel matches 865700,
            // europe3 is matched and "8" is returned and stored.
            String moduleFreqTable = getModuleFreqTable();
            Log.i(TAG, "getParam: " + (String.format("FREQUENCY_REGION,t:%s", moduleFreqTable)));

            String currRegion = getCurrRegion(moduleFreqTable);
            mCurrRegion = Integer.parseInt(currRegion);
            return currRegion;
        }

        if ("MODULE_INFO".equals(pKey)) {
            final String infos = load_Hardware_Module_Info();
            Log.i(TAG, "getParam: " + (String.format("module_info:%s end", infos)));
            return infos;
        }
        return sDefValue;
    }


    /**
     * Index 0 of each array holds the software part and index 1 the hardware part. If either query
     * failed, some entry is null and an empty string is returned. Otherwise four labelled blocks
     * are joined with the system line separator.
     */
    private String load_Hardware_Module_Info() {
        VersionNumber[] numbers = getVersionNum();
        VersionInfo[] infos = getVersionInfo();
        if (numbers[0] == null || numbers[1] == null || infos[0] == null || infos[1] == null) {
            return "";
        }

        String softNum = String.format("major:%s, minor:%s, micro:%s, nano:%s,", numbers[0].getMajor(), numbers[0].getMinor(), numbers[0].getMicro(), numbers[0].getNano());
        String hardNum = String.format("major:%s, minor:%s, micro:%s, nano:%s,", numbers[1].getMajor(), numbers[1].getMinor(), numbers[1].getMicro(), numbers[1].getNano());
        String softInfo = String.format("info:%s", new String(HexUtil.hex2bytes(infos[0].getValidContent())).concat(""));
        String hardInfo = String.format("info:%s", new String(HexUtil.hex2bytes(infos[1].getValidContent())).concat(""));

        StringBuilder sb = new StringBuilder();

        sb.append("softNum: ").append(System.lineSeparator()).append(softNum).append(System.lineSeparator());
        sb.append("hardNum: ").append(System.lineSeparator()).append(hardNum).append(System.lineSeparator());
        sb.append("softInfo: ").append(System.lineSeparator()).append(softInfo).append(System.lineSeparator());
        sb.append("hardInfo: ").append(System.lineSeparator()).append(hardInfo);

        return sb.toString();
    }

    /**
     * Returns {soft, hard}; both entries stay null when the status check fails or the call throws.
     */
    private VersionNumber[] getVersionNum() {
        VersionNumber[] numbers = new VersionNumber[2];
        Normal normal = new Normal();
        try {
            byte[] msg = normal.sendMsg(new VersionNumberMessage());
            if (normal.verifyStatusCode(msg)) {
                VersionNumberSHPayload payload = (VersionNumberSHPayload) normal.getPayload(new VersionNumberSHPayload());
                VersionNumber hard = payload.getHard();
                VersionNumber soft = payload.getSoft();
                Log.i(TAG, "getVersion: " + (String.format("h:%s,s:%s", hard, soft)));
                numbers[0] = soft;
                numbers[1] = hard;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "getVersion: " + ("error"));
        return numbers;
    }

    /**
     * Returns {soft, hard} in the same order as getVersionNum, with null entries on failure; the
     * decoded strings are used only for logging.
     */
    private VersionInfo[] getVersionInfo() {
        String hardS;
        String softS;
        VersionInfo[] infos = new VersionInfo[2];
        Normal normal = new Normal();
        try {
            byte[] msg = normal.sendMsg(new VersionInfoMessage());
            if (normal.verifyStatusCode(msg)) {
                VersionInfoSHPayload payload = (VersionInfoSHPayload) normal.getPayload(new VersionInfoSHPayload());
                VersionInfo soft = payload.getSoft();
                VersionInfo hard = payload.getHard();
                Log.i(TAG, "getVersion: " + (String.format("h:%s,s:%s", hard, soft)));
                softS = new String(HexUtil.hex2bytes(soft.getValidContent())).concat("");
                hardS = new String(HexUtil.hex2bytes(hard.getValidContent())).concat("");
                Log.i(TAG, "getVersion: " + (String.format("h:%s,s:%s", hardS, softS)));
                infos[0] = soft;
                infos[1] = hard;
                return infos;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Dispatches on pKey. Most branches return the module's result, but FREQUENCY_REGION,
     * TAG_EMBEDEDDATA and INV_CLEAR_CACHE return OK_ERR without checking the module. Unknown keys,
     * and a URM_ProtocolCfg_Gen2 value that is not valid JSON, end in IO_ERR.
     */
    @Override
    public UHFReader.READER_STATE setParam(final String pKey,  String pName, String sValue) {
        Log.i(TAG, "setParam: " + String.format("pKey:%s,pN:%s,sV:%s", pKey, pName, sValue));
        Log.i(TAG, "Param set: " + String.format("pKey:%s,pName:%s,value:%s", pKey, pName, sValue));


        if (pKey.equals("TAG_FILTER")) {
            // PARAM_CLEAR sends a select frame with a single "00" field and returns its status. If
            // that send throws, control falls through to selectTag with sValue.
            if ("PARAM_CLEAR".equals(pName)) {
                Normal normal = new Normal();
                try {
                    byte[] msg = normal.sendMsg(new Gen2SelectMessage(
                            "00"
                    ));
                    if (normal.verifyStatusCode(msg)) {
                        return UHFReader.READER_STATE.OK_ERR;
                    } else {
                        return UHFReader.READER_STATE.IO_ERR;
                    }
                } catch (RemoteException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return selectTag(sValue);
        }

        if (pKey.equals("RF_ANTPOWER")) {

            return setAntPower(sValue);
        }

        if (pKey.equals("POTL_GEN2_SESSION")) {

            // Only the first comma-separated value is used, here and for Q, encoding and target
            // below; a null result or an empty array gives IO_ERR. Example: "2,0" sets session 2.
            int[] values = UHFConstants.convertToIntArray(sValue, ",");
            Log.i(TAG, "setParam: " + (String.format("vA:%s", values == null ? "null" : values.length)));
            if (values != null && values.length > 0) {
                return setSession(values[0]);
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }

        }

        if (pKey.equals("POTL_GEN2_Q")) {
            int[] values = UHFConstants.convertToIntArray(sValue, ",");
            if (values != null && values.length > 0) {
                return setQValue(values[0]);
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }
        }


        if (pKey.equals("POTL_GEN2_TAGENCODING")) {
            int[] values = UHFConstants.convertToIntArray(sValue, ",");
            if (values != null && values.length > 0) {
                return setEncoding(values[0]);
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }

        }

        if (pKey.equals("POTL_GEN2_TARGET")) {
            int[] values = UHFConstants.convertToIntArray(sValue, ",");
            if (values != null && values.length > 0) {
                return setTarget(values[0]);
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }

        }
        if (pKey.equals("INV_POLICY")) {
            // Only digit strings are accepted. An empty string passes isDigitsOnly, so it is
            // rejected separately.
            if (TextUtils.isEmpty(sValue) || !TextUtils.isDigitsOnly(sValue)) {
                return UHFReader.READER_STATE.CMD_FAILED_ERR;
            }
            return setInvMode(Integer.parseInt(sValue));
        }

        if (pKey.equals("FREQUENCY_REGION")) {
            // Only caches the code for FREQUENCY_HOPTABLE reads; no frame is sent. A non-numeric
            // value throws NumberFormatException to the caller.
            mCurrRegion = Integer.parseInt(sValue);
            Log.i(TAG, "setParam: FREQUENCY_REGION" + mCurrRegion);
            return UHFReader.READER_STATE.OK_ERR;
        }

        if (pKey.equals("FREQUENCY_HOPTABLE")) {

            // Each frequency becomes one channel entry, with its value in the four bytes from
            // intTo4BytesLittleEndian (the form getCurrRegion decodes), fixed caps and zero
            // reserved fields. The count field is the number of frequencies. When sValue yields
            // null, the count is 0 and an empty list is sent.
            ArrayList<ChannelListItem> list = new ArrayList<ChannelListItem>(50);
            int[] freqs = UHFConstants.convertToIntArray(sValue, ",");
            Setting setting = new Setting();
            for (int i = 0; freqs != null && i < freqs.length; i++) {
                list.add(ChannelListItem.ChannelListItemBuilder.aChannelListItem()
                        .withFreq(HexUtil.bytes2HexString(HexUtil.intTo4BytesLittleEndian(freqs[i])))
                        .withCaps1(new Caps(
                                HexUtil.byte2HexString((byte) 0x0D),
                                HexUtil.byte2HexString((byte) 0x18),
                                HexUtil.byte2HexString((byte) 0x0C)
                        ))
                        .withCaps2(new Caps(
                                HexUtil.byte2HexString((byte) 0x09),
                                HexUtil.byte2HexString((byte) 0x13),
                                HexUtil.byte2HexString((byte) 0x0F)
                        ))
                        .withRfu1(Common.BYTE0)
                        .withRfu2(Common.BYTE0)
                        .build());
            }

            try {
                if (setting.verifyStatusCode(setting.set(new ChannelListSettingMessage(
                        Common.BYTE0,
                        HexUtil.int2ByteStr(freqs != null ? freqs.length : 0),
                        Common.BYTE0,
                        list
                )))) {
                    ChannelListPayload payload = (ChannelListPayload) setting.getPayload(new ChannelListPayload());
                    return UHFReader.READER_STATE.OK_ERR;
                } else {
                    return UHFReader.READER_STATE.IO_ERR;
                }
            } catch (RemoteException | InterruptedException e) {
                e.printStackTrace();
            }
            return UHFReader.READER_STATE.IO_ERR;
        }

        if ("TAG_EMBEDEDDATA".equals(pKey)) {
            if (sValue == null) {
                // Only the TID flag changes here. The three NULL_INT values make setQSessionTarget
                // take Q, session and target from the settings cache, and its result is ignored.
                setQSessionTarget(SettingConstant.NULL_INT, SettingConstant.NULL_INT, SettingConstant.NULL_INT, false);
            } else {
                setQSessionTarget(SettingConstant.NULL_INT, SettingConstant.NULL_INT, SettingConstant.NULL_INT, true);
            }
            return UHFReader.READER_STATE.OK_ERR;
        }
        if (pKey.equals("INV_CLEAR_CACHE")) {
            return UHFReader.READER_STATE.OK_ERR;
        }
        if ("URM_ProtocolCfg_Gen2".equals(pKey)) {
            try {
                // Keys missing from the JSON become 0 through optInt.
                JSONObject jsonObject = new JSONObject(sValue);
                return setGen2ProtocolCfg(
                        jsonObject.optInt("tari"),
                        jsonObject.optInt("blf"),
                        jsonObject.optInt("coding"),
                        jsonObject.optInt("trext")
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (pKey.equals("FIRMWARE_UPDATE")) {

            // Holds the adapter monitor for the whole update. Reply waits inside release it while
            // they wait on THREAD_LOCK, which is the same object.
            synchronized (this) {
                return doUpdateFirmware(sValue);
            }
        }

        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Each int is sent as one byte through int2ByteStr. The returned payload is parsed but not
     * used.
     */
    private UHFReader.READER_STATE setGen2ProtocolCfg(int tari, int blf, int coding, int trext) {
        Setting setting = new Setting();
        try {
            if (setting.verifyStatusCode(setting.set(new Gen2ProtocolCfgSettingMessage(
                    HexUtil.int2ByteStr(tari),
                    HexUtil.int2ByteStr(blf),
                    HexUtil.int2ByteStr(coding),
                    HexUtil.int2ByteStr(trext)
            )))) {
                Gen2ProtocolCfgPayload payload = (Gen2ProtocolCfgPayload) setting.getPayload(new Gen2ProtocolCfgPayload());
                return UHFReader.READER_STATE.OK_ERR;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Writes raw frames without the Common helpers: a bootloader frame, a fixed one-second pause,
     * the start frame built from the file at sValue, data frames until the file is used up, then
     * the end frame. After the start frame, each data frame and the end frame, it waits until 15
     * reply bytes arrive or the link drops. Every write resets the buffer, so each wait counts
     * only bytes received after the last chunk. Success depends only on byte 10 of the reply
     * buffer being 1.
     */
    @Override
    public UHFReader.READER_STATE doUpdateFirmware(String sValue) {
        Log.i(TAG, "doUpdateFirmware: " + String.format("fwFilePath:%s", sValue));
        try {
            String bootloaderCMD = new BootloaderMessage().bean2Msg();
            Log.i(TAG, "doUpdateFirmware: " + (String.format("bootloaderCMD : %s", bootloaderCMD)));

            zw_COM_write(HexUtil.hex2bytes(bootloaderCMD));
            Thread.sleep(1000);

            Log.i(TAG, "doUpdateFirmware: " + String.format("bootloader ack :%s", HexUtil.bytes2HexString(READ_RESULT_BUFFER)));

            FwBean.StartFrame startFrame = new FwBean.StartFrame();
            startFrame.setFilePath(sValue);
            byte[] startFrameCMD = startFrame.creteCMD();

            Log.i(TAG, "doUpdateFirmware: " + (String.format("startFrame CMD : %s", HexUtil.bytes2HexString(startFrameCMD))));
            zw_COM_write(startFrameCMD);
            cooperateWait(15);
            FwBean.DataFrame dataFrame = new FwBean.DataFrame();

            int i = 0;
            while (dataFrame.isFileLeft()){
                byte[] dataFrameCMD = dataFrame.creteCMD();
                Log.i(TAG, "doUpdateFirmware: " + (String.format("i:%d,DataFrame CMD : %s",i, HexUtil.bytes2HexString(dataFrameCMD))));
                // Each data frame goes out in chunks of 1024 bytes with 100 ms between them.
                splitSend(dataFrameCMD, 1024);
                cooperateWait(15);
                i++;
            }


            FwBean.EndFrame endFrame = new FwBean.EndFrame();
            byte[] endFrameCMD = endFrame.creteCMD();
            Log.i(TAG, "doUpdateFirmware: " + (String.format("EndFrame CMD : %s", HexUtil.bytes2HexString(endFrameCMD))));
            NLSerialPortUHFAdapter.zw_COM_write(endFrameCMD);
            cooperateWait(15);
            byte[] ack = new byte[15];
            // Copies the first 15 bytes only for the log; the check below reads the shared buffer
            // directly.
            System.arraycopy(READ_RESULT_BUFFER, 0, ack, 0, 15);
            Log.i(TAG, "doUpdateFirmware: "+HexUtil.bytes2HexString(ack));
            if( READ_RESULT_BUFFER[10] == 0x01){
                return UHFReader.READER_STATE.OK_ERR;
            }else {
                return UHFReader.READER_STATE.IO_ERR;
            }

        } catch (RemoteException | InterruptedException | IllegalAccessException | NoSuchFieldException | IOException e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * True once 15 reply bytes have arrived since the last write.
     */
    private boolean isReceiveFinishedACK() {
        return LEN_ACCUMULATION >= 15;
    }
    /**
     * Polls every 10 ms on a helper thread until 15 reply bytes arrive or the link drops, then
     * notifies THREAD_LOCK, on which the caller waits.
     */
    private void cooperateWaitACK() throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                do {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!isReceiveFinishedACK() && isConnected);

                synchronized (THREAD_LOCK) {
                    THREAD_LOCK.notify();
                }
            }
        });
        thread.start();
        synchronized (THREAD_LOCK) {
            THREAD_LOCK.wait();
        }
    }



    @Override
    public void destroy() {
        if (isConnected) {
            disconnect();
        }
    }

    private void initParams() {
    }


    private boolean powerOn() {
        return writeFile(POWER_PATH, POWER_ON);
    }

    private boolean powerOff() {
        return writeFile(POWER_PATH, POWER_OFF);
    }

    /**
     * Writes the value and closes the file. Any exception, such as an unopenable path, gives
     * false.
     */
    private static boolean writeFile(String path, String value) {
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(path);
            fileWriter.write(value);
            fileWriter.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true at once when already connected, without opening a second descriptor or starting
     * another reader.
     */
    private boolean openPort(String filePath, int bauRate) {
        Log.i(TAG, "openPort: " + isConnected);
        if (isConnected) {
            return true;
        }
        int fileDescriptor = 0;
        try {
            fileDescriptor = zw_COM_Open(filePath, bauRate);
            Log.i(TAG, "openPort: fd " + fileDescriptor);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The descriptor is stored, and the reader thread started, even when opening failed with
        // -1. In that case readSerialPortData returns at once. isConnected is set before, as the
        // reader thread reads only while it is.
        fd.set(fileDescriptor);
        isConnected = fileDescriptor != -1;
        startReadingThread();
        if (fileDescriptor != -1) {
            isConnected = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts a new thread that stays in readSerialPortData until isConnected turns false; every
     * call to openPort that reaches this point starts one.
     */
    private void startReadingThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Log.i(TAG, "startReadingThread: "+Thread.currentThread().getId());
                    readSerialPortData(READ_RESULT_BUFFER, TIME_OUT_MS);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Stops inventory first, then clears isConnected so the reader and wait loops end, pauses 100
     * ms, closes the native port and marks fd as -1. It returns true even when the native close
     * reports false. Only an interrupt or a RemoteException gives false.
     */
    private boolean closeBtn() {
        try {
            stopBtn();
            isConnected = false;
            Thread.sleep(100);
            boolean rst = zw_COM_close();
            Log.i(TAG, "closeBtn: serialClose rst " + rst);
            fd.set(-1);
            return true;
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * isInving is set before the start frame is sent, so the reader routes the reply into
     * ringBuffer and Common.cooperateWait ends on its first poll. The payload parsed afterwards
     * therefore comes from the reply buffer as it stands. A new thread then runs
     * mTagsPool.getMessages to consume the ring buffer. True is returned unless sending throws,
     * whatever the status.
     */
    private boolean startBtn() {

        isInving = true;
        String searchFlag = "06";
        String targetAddress = "00000000";
        String targetAddressMask = "0000";
        String antennaNum = "00";
        try {
            Normal normal = new Normal();
            byte[] startMsg = normal.sendMsg(new InventoryStartMessage(
                    searchFlag,
                    targetAddress,
                    targetAddressMask,
                    antennaNum
            ));
            InventoryStartPayload payload = (InventoryStartPayload) normal.getPayload(new InventoryStartPayload());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mTagsPool.getMessages();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Clears isInving first, so later bytes go back to READ_RESULT_BUFFER, and stops the pool
     * before sending. The stop frame goes out twice without waiting for a reply, and then the
     * reply buffer and count are reset.
     */
    private boolean stopBtn() {

        try {
            isInving = false;
            Log.i(TAG, "stopBtn: " + isInving);
            mTagsPool.stop();
            Normal normal = new Normal();
            InventoryStopMessage message = new InventoryStopMessage();
            for (int i = 0; i < 2; i++) {
                normal.sendMsg(message, false);
            }
            resetReadResult();
            return true;
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * Converts hex text to bytes and writes them raw; Common.sendMsg sends every frame through
     * here.
     */
    public static boolean writeStr(String str) throws RemoteException {
        return zw_COM_write(HexUtil.hex2bytes(str));
    }


    /**
     * Returns the integer descriptor, or -1 when the native open returns null or anything throws.
     * The calling identity is restored in every case.
     */
    public int zw_COM_Open(String comport, int baudrate) throws RemoteException {
        final long identity = Binder.clearCallingIdentity();
        try {
            Log.d(TAG, "zw_COM_Open, serial path : " + comport + ", baudrate : " + baudrate);

            FileDescriptor fileDescriptor = SerialNative.getInstance().openSerial(comport, baudrate, 0);

            if (fileDescriptor == null) {
                return -1;
            }

            // FileDescriptor exposes its integer only through the hidden getInt$ method, which
            // SerialFd calls reflectively. Any failure maps to -1.
            return SerialFd.toInt(fileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
    }

    /**
     * Runs on the reader thread for the life of the connection. Each chunk of up to 1024 bytes
     * either goes into ringBuffer during inventory or is appended to data at LEN_ACCUMULATION,
     * capped at the buffer's end. Example: with 4096 bytes of room and LEN_ACCUMULATION at 4090, a
     * 20-byte chunk copies 6. The method ends when isConnected is false or a read throws, closes
     * the stream and always returns null.
     */
    public byte[] readSerialPortData(byte[] data, int timeout) throws RemoteException {
        FileInputStream fis = null;
        final long identity = Binder.clearCallingIdentity();
        try {
            Log.d(TAG, "zw_COM_read, fd : " + fd);
            if (fd.get() == -1) {
                return null;
            }
            // This rebuilds a FileDescriptor around the shared integer fd using the hidden setInt$
            // method (SerialFd).
            fis = SerialFd.input(fd.get());
            byte[] buffer = new byte[1024];
            int size = -1;
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            long startReadTime = System.currentTimeMillis();

            long endReadTime = System.currentTimeMillis();
            while (isConnected) {
                size = fis.read(buffer);
                // A read of zero or fewer bytes is skipped and the loop reads again.
                if (size <= 0) {
                    continue;
                }

                Log.i(TAG, "readSerialPortData: " + size);
                // isConnected may have been cleared while read was blocked; in that case the chunk
                // is dropped.
                if (!isConnected) {
                    break;
                }

                    if (isInving) {
                        byte[] tmp_data = new byte[size];
                        for (int i = 0; i < size; i++) {
                            ringBuffer.put(buffer[i]);
                            tmp_data[i] = (buffer[i]);
                        }
                        Log.i(TAG, "readSerialPortData: isInving" + HexUtil.bytes2HexString(tmp_data));
                    } else {

                        int copyLen = Math.min(size, data.length - LEN_ACCUMULATION);
                        System.arraycopy(buffer, 0, data, LEN_ACCUMULATION, copyLen);
                        LEN_ACCUMULATION += copyLen;

                        Log.i(TAG, "send-to-UHF rst" + size + "-" + HexUtil.bytes2HexString(data).substring(0, LEN_ACCUMULATION * 2));
                    }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Binder.restoreCallingIdentity(identity);
        }
        return null;
    }


    /**
     * 串口关闭
     */
    public boolean zw_COM_close() throws RemoteException {
        // Closes the descriptor held in fd through the native layer; fd itself is reset by
        // closeBtn. Any exception gives false.
        final long identity = Binder.clearCallingIdentity();
        try {
            Log.d(TAG, "zw_COM_close, fd : " + fd);
            return SerialNative.getInstance().closeSerial(fd.get());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Binder.restoreCallingIdentity(identity);
        }
        return false;
    }


    /**
     * Each write resets the reply buffer and count before sending, which ties LEN_ACCUMULATION to
     * the reply of this frame and discards any reply not yet read. Any exception gives false; the
     * stream is closed and the identity restored either way.
     */
    public static boolean zw_COM_write(byte[] byWriteData) throws RemoteException {
        FileOutputStream fos = null;
        final long identity = Binder.clearCallingIdentity();
        try {
            // Must come before the write, or early reply bytes could be wiped by the reset.
            resetReadResult();
            fos = SerialFd.output(fd.get());

            fos.write(byWriteData);
            fos.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }
            Binder.restoreCallingIdentity(identity);
        }
        return false;
    }

    private static boolean readRstResting = false;

    /**
     * Fills all 4096 bytes with 0xFF and zeroes the count, with readRstResting true during the
     * fill. Common.sendMsg recognises this fill as a header and flow id of all ones when no reply
     * has arrived.
     */
    private static void resetReadResult() throws InterruptedException {
        readRstResting = true;
        for (int i = 0; i < READ_RESULT_BUFFER.length; i++) {
            READ_RESULT_BUFFER[i] = (byte) 255;

        }
        Log.i(TAG, String.format("READ_RESULT after reset : %S", HexUtil.bytes2HexString(READ_RESULT_BUFFER)));

        LEN_ACCUMULATION = 0;
        readRstResting = false;
    }


    /**
     * Expects JSON with bank, startaddr and fdata, which default to 0 or empty, and isInvert,
     * which is required. A missing isInvert throws JSONException and gives IO_ERR, as does a null
     * value.
     */
    private UHFReader.READER_STATE selectTag(String hexTagFilter) {
        Log.i(TAG, "selectTag: " + String.format("jo value: %s", hexTagFilter));
        try {
            if (hexTagFilter == null) {
                return UHFReader.READER_STATE.IO_ERR;
            }
            JSONObject jsonObject = new JSONObject(hexTagFilter);
            int memBank = jsonObject.optInt("bank");
            int startAddr = jsonObject.optInt("startaddr");
            String hexData = jsonObject.optString("fdata");
            int isInvert = jsonObject.getInt("isInvert");
            return selectTag(startAddr, hexData, memBank, isInvert);
        } catch (JSONException | RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Sends a select frame whose mask data is padded with zero bytes to 32 bytes, with the mask
     * length given in bits as bitLen * 8, where bitLen is half the hex length. Data longer than 32
     * bytes gets no padding. A nonzero isInvert sends 128 + 2 = 130 in place of "02", setting the
     * top bit of that field.
     */
    private UHFReader.READER_STATE selectTag(int startAddr, String hexData, int memBank, int isInvert) throws RemoteException, InterruptedException {

        String invert = "02";
        String action = "04";
        String returnTarget = "00";
        String bank = HexUtil.byte2HexString(HexUtil.intToByte(memBank));
        String longAddressOrCut = Common.BYTE0;
        String maskAddress = HexUtil.bytes2HexString(HexUtil.intTo4BytesLittleEndian(startAddr));
        int bitLen = hexData.length() / 2;
        String padding = "";
        // Example: fdata "E2003412" gives bitLen 4, padLen 28 ("00" repeated 28 times) and a mask
        // length of 32.
        int padLen = 32 - bitLen;
        if (padLen > 0) {
            for (int i = 0; i < padLen; i++) {
                padding += "00";
            }
        }
        String maskPaddingData = hexData + padding;
        String maskLength = HexUtil.byte2HexString(HexUtil.intToByte(bitLen * 8));
        if (isInvert == 0) {
            invert = "02";
        } else {
            int intByte = 2;
            int bit7 = 128;
            invert = HexUtil.int2ByteStr(bit7 + intByte);
        }
        Normal normal = new Normal();

        byte[] msg = normal.sendMsg(new Gen2SelectMessage(
                invert,
                action,
                returnTarget,
                bank,
                maskPaddingData,
                maskAddress,
                maskLength,
                longAddressOrCut
        ));

        if (!normal.verifyStatusCode(msg)) {
            return UHFReader.READER_STATE.IO_ERR;
        }

        // After a successful select, the TAG_EMBEDEDDATA setting decides the TID flag: any
        // non-null value turns it on. Q, session and target come from the cache through the
        // NULL_INT arguments.
        String tidCbChecked = mSettingsService.getParam("TAG_EMBEDEDDATA", "PARAM_TAG_EMBEDEDDATA");
        Log.i(TAG, "selectTag: tidCbChecked" + tidCbChecked);

        return setQSessionTarget(SettingConstant.NULL_INT, SettingConstant.NULL_INT, SettingConstant.NULL_INT, tidCbChecked != null ? true : false);
    }

    /**
     * Only the first JSON object is used. readPower becomes the receive sensitivity byte and
     * writePower the transmit level byte, each through intToByte, with the other fields fixed. An
     * empty array, bad JSON or a nonzero status gives IO_ERR.
     */
    private UHFReader.READER_STATE setAntPower(String sValue) {
        try {
            JSONArray jsonArray = new JSONArray(sValue);

            if (jsonArray.length() < 1) {
                return UHFReader.READER_STATE.IO_ERR;
            }

            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
            int readPower = jsonObject.optInt("readPower");
            int writePower = jsonObject.optInt("writePower");
            String rStr = HexUtil.byte2HexString(HexUtil.intToByte(readPower));
            String wStr = HexUtil.byte2HexString(HexUtil.intToByte(writePower));
            Log.i(TAG, "setAntPower: " + (String.format("wStr:%s,rStr:%s", wStr, rStr)));

            Setting setting = new Setting();
            String rxSensitivity = rStr;
            String txOutputLevel = wStr;
            String loFreq = Common.BYTE0;
            String pOffset = "0000";
            String rfu = Common.BYTE0;
            if (setting.verifyStatusCode(setting.set(new TxRxCfgSettingMessage(
                    txOutputLevel,
                    rxSensitivity,
                    loFreq,
                    pOffset,
                    rfu
            )))) {

                return UHFReader.READER_STATE.OK_ERR;
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }
        } catch (JSONException | RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.IO_ERR;
    }


    /**
     * Returns the literal "success" or "error", which connect compares against, and logs how long
     * the query took.
     */
    private String getVersion() {
        long startTime = System.currentTimeMillis();
        Normal normal = new Normal();
        try {
            Log.i(TAG, "getVersion--: before");
            byte[] msg = normal.sendMsg(new VersionNumberMessage());
            Log.i(TAG, "getVersion--: after");
            if (normal.verifyStatusCode(msg)) {
                VersionNumberSHPayload payload = (VersionNumberSHPayload) normal.getPayload(new VersionNumberSHPayload());
                VersionNumber hard = payload.getHard();
                VersionNumber soft = payload.getSoft();
                long endTime = System.currentTimeMillis();

                Log.i(TAG, "getVersion--: " + (String.format("h:%s,s:%s,time:%s", hard, soft, endTime - startTime)));
                return "success";
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();

        Log.i(TAG, "getVersion--: " + (String.format("error" + "time:%s", endTime - startTime)));
        return "error";
    }

    /**
     * Reverse of setAntPower: reads the same configuration and returns a one-element JSON array
     * with antid "1". The values are Java bytes, so a stored byte above 127 comes back negative.
     * Returns null on failure.
     */
    private String getAntPower() {
        Setting setting = new Setting();
        try {
            if (setting.verifyStatusCode(setting.get(new TxRxCfgSettingMessage(
                    Common.BYTE0,
                    Common.BYTE0,
                    "01",
                    "0000",
                    Common.BYTE0
            )))) {
                TxRxCfgPayload payload = (TxRxCfgPayload) setting.getPayload(new TxRxCfgPayload());
                String r = payload.getRxSensitivity();
                String w = payload.getTxOutputLevel();
                byte rInt = HexUtil.hex2byte(r);
                byte wInt = HexUtil.hex2byte(w);
                Log.i(TAG, "getAntPower: " + String.format("r:%s,w:%s,rInt:%d,wInt:%d", r, w, rInt, wInt));

                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("antid", "1");
                jsonObject.put("readPower", rInt);
                jsonObject.put("writePower", wInt);
                jsonArray.put(jsonObject);
                String jsonString = jsonArray.toString();
                Log.i(TAG, "getAntPower: json:" + jsonString);
                return jsonString;
            }
        } catch (RemoteException | JSONException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each of these three getters issues its own configuration read and picks one field of the
     * result.
     */
    private String getQValue() {
        return getQSessionTargetToggleFromModuleDevice().q;
    }

    private String getSession() {
        return getQSessionTargetToggleFromModuleDevice().session;
    }

    private String getTarget() {
        return getQSessionTargetToggleFromModuleDevice().target;
    }

    /**
     * Returns the parsed protocol configuration, or null when the status check fails or the call
     * throws.
     */
    private Gen2ProtocolCfgPayload getEncodingPayload() {
        Gen2ProtocolCfgPayload payload;
        Setting setting = new Setting();
        try {
            if (setting.verifyStatusCode(setting.get(new Gen2ProtocolCfgSettingMessage()))) {
                payload = (Gen2ProtocolCfgPayload) setting.getPayload(new Gen2ProtocolCfgPayload());
                return payload;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the four protocol fields back to one encoding index through Mapper; returns an empty
     * string when the read failed.
     */
    private String getEncoding(Gen2ProtocolCfgPayload payload) {
        if (payload == null) return "";
        Integer encoding = Mapper.SettingParamMapper.mapStEncoding2Silion(payload.getTari(), payload.getBlf(), payload.getCoding(), payload.getTrext());
        return encoding + "";
    }
    /**
     * Always produces all four keys; a null payload gives "00" for each.
     */
    private String getGen2ProtocolCfg(Gen2ProtocolCfgPayload payload) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("tari", payload == null ? Common.BYTE0 : payload.getTari());
            jsonObject.put("blf", payload == null ? Common.BYTE0 : payload.getBlf());
            jsonObject.put("coding", payload == null ? Common.BYTE0 : payload.getCoding());
            jsonObject.put("trext", payload == null ? Common.BYTE0 : payload.getTrext());
            Log.i(TAG, "getGen2ProtocolCfg: "+jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
    /**
     * Looks up the four field values for the index. An unknown index sends "00" for all four.
     */
    private UHFReader.READER_STATE setEncoding(int encodingIdx) {
        Setting setting = new Setting();

        try {
            if (setting.verifyStatusCode(setting.set(new Gen2ProtocolCfgSettingMessage(
                    getEncodingCls(encodingIdx).tAri,
                    getEncodingCls(encodingIdx).bLf,
                    getEncodingCls(encodingIdx).coding,
                    getEncodingCls(encodingIdx).tRext))
            )) {
                Gen2ProtocolCfgPayload payload = (Gen2ProtocolCfgPayload) setting.getPayload(new Gen2ProtocolCfgPayload());
                return UHFReader.READER_STATE.OK_ERR;
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.IO_ERR;
    }


    /**
     * Linear reverse search of the encodings map, returning the first key whose value equals the
     * index.
     */
    private Mapper.SettingParamMapper.Encoding getEncodingCls(int encoding) {
        Log.i(TAG, "getEncodingCls: " + encoding);
        for (Mapper.SettingParamMapper.Encoding enc : Mapper.SettingParamMapper.encodings.keySet()
        ) {
            if (Mapper.SettingParamMapper.encodings.get(enc) == encoding) {
                return enc;
            }
        }
        return new Mapper.SettingParamMapper.Encoding("00", "00", "00", "00");
    }


    /**
     * Each of these three setters changes one field and passes NULL_INT for the others, so those
     * come from the settings cache, with the TID flag off.
     */
    private UHFReader.READER_STATE setQValue(int qValue) {
        return setQSessionTarget(qValue, SettingConstant.NULL_INT, SettingConstant.NULL_INT, false);
    }


    private UHFReader.READER_STATE setSession(int session) {
        return setQSessionTarget(SettingConstant.NULL_INT, session, SettingConstant.NULL_INT, false);
    }

    private UHFReader.READER_STATE setTarget(int target) {
        return setQSessionTarget(SettingConstant.NULL_INT, SettingConstant.NULL_INT, target, false);
    }

    /**
     * Decoded fields as decimal strings. All fields are empty when the read fails; "-1" marks
     * automatic Q, or a session and target the reply did not carry.
     */
    class QSessionTarget {
        String q;
        String session;
        String target;
        String tToggle;

        public QSessionTarget(String q, String session, String target, String tToggle) {
            Log.i(TAG, "QSessionTarget: constructor");
            this.q = q;
            this.session = session;
            this.target = target;
            this.tToggle = tToggle;
            Log.i(TAG, "QSessionTarget: constructor" + "QSessionTarget{q='" + q + "', session='" + session
                    + "', target='" + target + "', tToggle='" + tToggle + "'}");
        }
    }

    /**
     * Reads the inventory configuration and decodes it. Q comes from the second byte of
     * antiCollision unless the first byte is "01". In queryParams, session is the second byte,
     * target the third and toggle the fourth. With toggle "01", a target byte of "00" reads as 2
     * and any other as 3, the inverse of how getT and getTToggle encode 2 and 3. Example:
     * queryParams "0002010100" gives session 2, toggle "01" and target 3.
     */
    private QSessionTarget getQSessionTargetToggleFromModuleDevice() {
        Setting setting = new Setting();
        try {
            if (setting.verifyStatusCode(setting.get(new InvGen2CfgSettingMessage()))) {
                InvGen2CfgPayload payload = (InvGen2CfgPayload) setting.getPayload(new InvGen2CfgPayload());
                String antiCollision;
                String sessionTarget;
                antiCollision = payload.getAntiCollision();
                sessionTarget = payload.getQueryParams();

                Log.i(TAG, "getQSessionTarget: " + (String.format("antiCollision:%s,sessionTarget:%s", antiCollision, sessionTarget)));
                // A string of 3 characters or fewer cannot hold two bytes, so all fields come back
                // empty.
                if (antiCollision == null || antiCollision.length() <= 3) {
                    return new QSessionTarget("", "", "", "");
                } else {
                    // "01" in the first byte means automatic Q
                    String q = "01".equals(antiCollision.substring(0, 2)) ? "-1" : HexUtil.byte2int(HexUtil.hex2byte(antiCollision.substring(2, 4))) + "";
                    String session, target, tToggle = "-1";

                    // queryParams needs at least 10 characters, five bytes; a shorter string
                    // leaves session, target and toggle at "-1".
                    if (sessionTarget != null && sessionTarget.length() >= 10) {
                        session = HexUtil.byte2int(HexUtil.hex2byte(sessionTarget.substring(2, 4))) + "";
                        String t = sessionTarget.substring(4, 6);
                        tToggle = sessionTarget.substring(6, 8);
                        if ("01".equals(tToggle)) {
                            if ("00".equals(t)) {
                                target = "2";
                            } else {
                                target = "3";
                            }
                        } else {
                            target = HexUtil.byte2int(HexUtil.hex2byte(t)) + "";
                        }
                        Log.i(TAG, "getQSessionTarget: " + (String.format("target:%s,tToggle:%s,t:%s", t, tToggle, target)));

                    } else {
                        target = "-1";
                        session = "-1";
                    }
                    return new QSessionTarget(q, session, target, tToggle);
                }

            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return new QSessionTarget("", "", "", "");
    }


    /**
     * Builds the inventory configuration from three parts: the anti-collision block (auto flag, Q,
     * option, max, min and two fixed tables), the query block (option, session, target, toggle,
     * mode) and getAdaptiveSensitivity. NULL_INT means the value is taken from the settings cache,
     * or for the toggle read back from the module. Example: setTarget(3) with cached session 2
     * sends session 2, target byte 1, toggle "01" and mode "01".
     */
    private UHFReader.READER_STATE setQSessionTarget(int q, int s, int t, boolean openTid) {
        Setting setting = new Setting();

        try {
            if (setting.verifyStatusCode(setting.set(new InvGen2CfgSettingMessage(
                    openTid,
                    getQAuto(q) + getQ(q) +
                            SettingConstant.QValue.OPTION + SettingConstant.QValue.MAX + SettingConstant.QValue.MIN +
                            SettingConstant.QValue.Q_VALUE_C1 +
                            SettingConstant.QValue.Q_VALUE_C2
                    ,
                    SettingConstant.QValue.OPTION +
                            HexUtil.int2ByteStr(getS(s)) +
                            HexUtil.int2ByteStr(getT(t)) +
                            getTToggle(t) +
                            getTDepMode(getS(s))
                    ,
                    getAdaptiveSensitivity()
            )
            ))) {
                return UHFReader.READER_STATE.OK_ERR;
            } else {
                return UHFReader.READER_STATE.IO_ERR;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Returns "01" when q is -1, or when q is NULL_INT and the cached POTL_GEN2_Q is -1 or absent;
     * otherwise returns "00".
     */
    private String getQAuto(int q) {

        if (q == (SettingConstant.NULL_INT)) {
            if (getIntArrays("POTL_GEN2_Q", -1) == -1) {
                return Common.QAUTO;
            } else return Common.NQAUTO;
        }
        if (q == -1) return Common.QAUTO;
        else return Common.NQAUTO;
    }


    /**
     * Follows the same rule as getQAuto. In the automatic case the Q byte sent is "06"; otherwise
     * it is the explicit or cached Q as one byte.
     */
    private String getQ(int q) {

        if (q == (SettingConstant.NULL_INT)) {
            int anInt = getIntArrays("POTL_GEN2_Q", -1);
            if (anInt == -1) {
                return "06";
            } else return HexUtil.int2ByteStr(anInt);
        }
        if (q == -1) return "06";
        else return HexUtil.int2ByteStr(q);
    }

    /**
     * NULL_INT takes the cached session, or 0 when none is stored.
     */
    private int getS(int s) {
        return s == (SettingConstant.NULL_INT) ? getIntArrays("POTL_GEN2_SESSION", 0) : s;
    }

    /**
     * Targets 0 and 2 send 0 and every other value sends 1; 2 and 3 differ from 0 and 1 only
     * through the toggle byte from getTToggle.
     */
    private int getT(int t) {
        Log.i(TAG, "getT: " + String.format("i:%s", t));
        if (t == (SettingConstant.NULL_INT)) {
            int anInt = getIntArrays("POTL_GEN2_TARGET", 0);
            Log.i(TAG, "getT: " + anInt);
            if (anInt == 0 || anInt == 2) {
                return 0;
            } else return 1;
        } else if (t == 0 || t == 2) {
            return 0;
        } else return 1;
    }

    /**
     * With NULL_INT the toggle is read from the module, which gives an empty string when that read
     * fails.
     */
    private String getTToggle(int t) {
        Log.i(TAG, "getTToggle: " + String.format("t:%s", t));
        if (t == (SettingConstant.NULL_INT)) {
            return getQSessionTargetToggleFromModuleDevice().tToggle;
        } else if (t == 2 || t == 3) {
            return SettingConstant.QValue.T_TARGET;
        } else return "00";
    }

    /**
     * Sessions 0 and 1 send "00"; any other session sends T_D_MODE.
     */
    private String getTDepMode(int s) {
        return s == 0 || s == 1 ? "00" : SettingConstant.QValue.T_D_MODE;
    }

    /**
     * Looks up key in the settings map and returns the first element of its int array, or dValue
     * when the entry is missing or empty.
     */
    private int getIntArrays(Object key, int dValue) {
        int[] cache = (int[]) mSettingsService.getAllSettings().get(key);
        if (cache == null || cache.length < 1) {
            return dValue;
        }
        return cache[0];
    }

    public static class SettingConstant {
        /**
         * Sentinel argument for setQSessionTarget meaning "take the cached or module value"; it is
         * distinct from -1, which means automatic Q.
         */
        static final int NULL_INT = -128;

        static class QValue {
            private static final String Q_VALUE_C1 = "05050505050505050505050505050505";
            private static final String Q_VALUE_C2 = "23232323232323232323232323232323";
            private static final String MIN = "00";
            private static final String MAX = "0F";
            private static final String OPTION = "00";
            private static final String T_TARGET = "01";
            private static final String T_D_MODE = "01";
        }
    }

    /**
     * Concatenates a fixed block of hex fields: two leading bytes, the one- and two-byte
     * thresholds, then two lists of 20 two-byte entries. One list repeats p and the other repeats
     * rssi, each 40 bytes or 80 hex characters.
     */
    private String getAdaptiveSensitivity() {
        String p = HexUtil.bytes2HexString(HexUtil.intTo2BytesLittleEndian(-120));
        String rssi = HexUtil.bytes2HexString(HexUtil.intTo2BytesLittleEndian(100));
        String pList = "";
        String rssiList = "";
        for (int i = 0; i < 20; i++) {
            pList += p;
            rssiList += rssi;
        }
        String rssiJumpThreshold = HexUtil.int2ByteStr(-17);
        String rssiTarget = HexUtil.int2ByteStr(19) + Common.BYTE0;
        String rssiFilterCoeff = "0008";
        String remainThreshold1 = HexUtil.int2ByteStr(-1);
        String remainThreshold2 = HexUtil.int2ByteStr(-7) + Common.BYTE0;
        String frequencyDegration = Common.BYTE0 + HexUtil.int2ByteStr(-7);
        String frequencyThreshold = "0000";
        String frequencyDebounceCnt = "00";


        return
                ""
                        + "00"
                        + "13"
                        + rssiJumpThreshold
                        + rssiTarget
                        + rssiFilterCoeff
                        + remainThreshold1
                        + remainThreshold2
                        + frequencyDegration
                        + frequencyThreshold
                        + frequencyDebounceCnt
                        + ""

                        + pList
                        + rssiList;
    }

    /**
     * The policy number is mapped by Mapper.SettingParamMapper.mapInvMode and sent as one byte
     * inside a custom configuration whose other fields are fixed. The profile name list is 20 zero
     * bytes, and the reply payload is parsed but not used.
     */
    private UHFReader.READER_STATE setInvMode(int sValue) {
        Log.i(TAG, "setInvMode: " + sValue);
        int invMode = Mapper.SettingParamMapper.mapInvMode(sValue);
        Setting setting = new Setting();
        String profilerNameList = "";
        for (int i = 0; i < 20; i++) {
            profilerNameList += Common.BYTE0;
        }
        try {
            if (setting.verifyStatusCode(setting.set(new NLSCustomSetSettingMessage(new NLSCfgCustom(
                    "01",
                    "01",
                    "01",
                    HexUtil.int2ByteStr(invMode),
                    Common.BYTE0,
                    "01",
                    profilerNameList

            ))))) {
                NLSCustomSetPayload payload = (NLSCustomSetPayload) setting.getPayload(new NLSCustomSetPayload());
                NLSCfgCustom nlsCfgCustom = payload.getNlsCfgCustom();
                return UHFReader.READER_STATE.OK_ERR;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return UHFReader.READER_STATE.IO_ERR;
    }

    /**
     * Returns the custom configuration in its string form, or an empty string on failure.
     */
    private String getInvMode() {
        Setting setting = new Setting();
        try {
            if (setting.verifyStatusCode(setting.get(new NLSCustomGetSettingMessage()))) {
                NLSCustomGetPayload payload = (NLSCustomGetPayload) setting.getPayload(new NLSCustomGetPayload());
                NLSCfgCustom nlsCfgCustom = payload.getNlsCfgCustom();
                payload.getVolt_mv();
                return nlsCfgCustom.toString();

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Splits the comma-separated hex list and decodes each entry as a little-endian four-byte int.
     * It returns the code for the first entry found in a table, checking china1 ("6"), china2
     * ("10"), northAmerica ("1"), europe3 ("8") and all ("255") in that order. Entries matching no
     * table are skipped. If none match, or the table is empty, "6" is returned.
     */
    private String getCurrRegion(String moduleFreqTable) {
        if (moduleFreqTable == "") {
            return "6";
        }
        String[] freqTables = moduleFreqTable.split(",");

        for (String freqTable : freqTables) {
            int freq = HexUtil.littleEndian4BytesToInt(HexUtil.hex2bytes(freqTable));
            if (freqTables != null && freqTables.length >= 1) {

                for (int fq : china1) {
                    if (fq == freq) {
                        return "6";
                    }
                }

                for (int fq : china2) {
                    if (fq == freq) {
                        return "10";
                    }
                }

                for (int fq : northAmerica) {
                    if (fq == freq) {
                        return "1";
                    }
                }

                for (int fq : europe3) {
                    if (fq == freq) {
                        return "8";
                    }
                }

                for (int fq : all) {
                    if (fq == freq) {
                        return "255";
                    }
                }

            }
        }

        return "6";
    }


    /**
     * Channel tables tied to region codes by getRegionFreqs and getCurrRegion: 1 northAmerica, 8
     * europe3, 10 china2, 255 all, and 6 or any other code china1.
     */
    int[] northAmerica = new int[]{915750, 915250, 903250, 926750, 926250, 904250, 927250, 920250, 919250, 909250, 918750, 917750, 905250, 904750, 925250, 921750, 914750, 906750, 913750, 922250, 911250, 911750, 903750, 908750, 905750, 912250, 906250, 917250, 914250, 907250, 918250, 916250, 910250, 910750, 907750, 924750, 909750, 919750, 916750, 913250, 923750, 908250, 925750, 912750, 924250, 921250, 920750, 922750, 902750, 923250};
    int[] europe3 = new int[]{865700, 866300, 866900, 867500};
    int[] china1 = new int[]{920625, 920875, 921125, 921375, 921625, 921875, 922125, 922375, 922625, 922875, 923125, 923375, 923625, 923875, 924125};
    int[] china2 = new int[]{841375, 842625, 840875, 843625, 841125, 840625, 843125, 841625, 842125, 843875, 841875, 842875, 844125, 843375, 844375, 842375};
    int[] all = new int[]{840000, 850000, 860000, 870000, 880000, 890000, 900000, 910000, 920000, 930000, 940000, 950000, 960000};


    /**
     * Returns the channel frequencies as hex fields joined by commas with no trailing comma, so
     * three channels give "a,b,c". Returns an empty string on failure or a null list.
     */
    private String getModuleFreqTable() {
        Setting setting = new Setting();

        try {
            if (setting.verifyStatusCode(setting.get(new ChannelListSettingMessage()))) {
                ChannelListPayload payload = (ChannelListPayload) setting.getPayload(new ChannelListPayload());
                List<ChannelListItem> payloadList = payload.getItemList();
                if (payloadList == null) {
                    return "";
                }
                String freqTable = "";
                for (int i = 0; i < payloadList.size(); i++) {
                    String freqHex = payloadList.get(i).getFreq();
                    freqTable +=freqHex+ (i+1 == payloadList.size() ? "" : ",");
                }
                return freqTable;
            }
        } catch (RemoteException | InterruptedException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Any code other than 1, 8, 10 or 255, including the initial -1, gives the china1 list.
     */
    private String getRegionFreqs(int region) {
        switch (region) {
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
     * Base of the command helpers. Each instance owns one Message, so getPayload must be called on
     * the same instance after sendMsg, which is the order every caller follows. Callers leave the
     * type parameters raw, hence the casts on getPayload results.
     */
    class Common<T extends AbsPayload> {

        protected final static String QAUTO = "01";
        protected final static String NQAUTO = "00";
        final static String BYTE0 = "00";
        final static int ID_FLOW = 255;
        protected Message msg = new Message();


        /**
         * Writes the frame, optionally waits for the reply, then points msg at the shared reply
         * buffer and returns its status bytes. If header and flow id both read as all ones (the
         * 0xFF reset fill) or both as all zeros, the status is returned without further checks.
         * Otherwise a bad header or flow id gives {255, 248}, which verifyStatusCode rejects.
         */
        protected byte[] sendMsg(String bean2Msg, String simpleName, boolean isCooperateWait) throws RemoteException, InterruptedException {
            String a = String.format("send to UHF fd:%s,data:%s,clsName:%s", fd, bean2Msg, simpleName);
            Log.i(TAG, a);
            writeStr(bean2Msg);
            if (isCooperateWait) {
                cooperateWait();
            }
            msg.setOriginByte(READ_RESULT_BUFFER);

            if (("ffff".equalsIgnoreCase(HexUtil.bytes2HexString(msg.getHead()))
                    && "ffff".equalsIgnoreCase(HexUtil.bytes2HexString(msg.getIDFlow())))
                    || ("0000".equalsIgnoreCase(HexUtil.bytes2HexString(msg.getHead()))
                    && "0000".equalsIgnoreCase(HexUtil.bytes2HexString(msg.getIDFlow())))) {
                return msg.getStatusCode();
            }
            if (verifyHead() && verifyFlowId()) return msg.getStatusCode();
            else {
                return new byte[]{(byte) 255, (byte) 248};
            }
        }

        /**
         * Fills the given payload from msg's payload bytes and lets it parse itself. Returns the
         * same object, or null for null.
         */
        protected T getPayload(T payload) throws RemoteException, InterruptedException {
            if (payload == null) return null;

            byte[] b = msg.getPayLoadFromOriginByte();
            String s = HexUtil.bytes2HexString(b);
            Log.i(TAG, "send to UHF: " + (String.format("getPayLoadFromOriginByte :%s", s == null ? "null" : s)));
            payload.setPayLoadContent(b);
            payload.toBean();
            return payload;
        }



        /**
         * Success means at least two bytes with the first two both zero; null or shorter input is
         * a failure.
         */
        public boolean verifyStatusCode(byte[] statusCode) {
            if (statusCode == null || statusCode.length <= 1) {
                Log.i(TAG, String.format("send to UHF verifyStatusCode: %s", statusCode == null ? "null" : statusCode.length));
                return false;
            }

            String a = String.format("send to UHF verifyStatusCode: %s", HexUtil.bytes2HexString(statusCode));
            Log.i(TAG, a);

            if (statusCode[0] == 0 && statusCode[1] == 0) {
                return true;
            } else {
                return false;
            }

        }

        private boolean verifyHead() {
            if ("AA55".equalsIgnoreCase(HexUtil.bytes2HexString(msg.getHead()))) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * The two flow-id bytes must sum to 255 modulo 256, for example 0x12 and 0xED. Both the
         * sum and ID_FLOW are cast to byte, so the comparison is made in signed bytes.
         */
        private boolean verifyFlowId() {
            byte[] idFlow = msg.getIDFlow();
            return idFlow != null && idFlow.length > 1 && ((byte) (idFlow[0] + idFlow[1])) == (byte) ID_FLOW;
        }

        /**
         * 数据是否接收结束
         */
        private boolean isReceiveFinished() {
            // The reply is complete when the received count reaches the declared content length
            // plus 10 framing bytes; a content length of 4 needs 14 bytes. The length is read from
            // the buffer again on each poll, since it is taken from the reply bytes themselves.
            msg.setOriginByte(READ_RESULT_BUFFER);
            int ctxLen = msg.getContentLen();
            return LEN_ACCUMULATION >= ctxLen + 10;
        }

        /**
         * Blocks the caller, with no time limit, until the reply is complete, the link drops or
         * inventory starts. The done flag is set under the lock and checked in a loop, so a notify
         * that comes before the caller reaches wait is not lost and spurious wakeups are ignored.
         */
        private void cooperateWait() throws InterruptedException {
            final boolean[] done = {false};
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    do {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (!isReceiveFinished() && isConnected && !isInving);
                    synchronized (THREAD_LOCK) {
                        done[0] = true;
                        THREAD_LOCK.notifyAll();
                    }
                }
            });
            thread.start();
            synchronized (THREAD_LOCK) {
                while (!done[0]) {
                    THREAD_LOCK.wait();
                }
            }
        }

    }

    /**
     * Sends a setting's get or set frame and always waits for the reply.
     */
    class Setting<S extends BaseSetting, T extends AbsPayload> extends Common<T> {


        public byte[] get(S baseSetting) throws RemoteException, InterruptedException {
            return super.sendMsg(baseSetting.get(), baseSetting.getClass().getSimpleName(), true);
        }

        public byte[] set(S baseSetting) throws RemoteException, InterruptedException {
            return super.sendMsg(baseSetting.set(), baseSetting.getClass().getSimpleName(), true);
        }

    }

    /**
     * Sends a message frame; the two-argument form lets stopBtn skip the wait.
     */
    class Normal<S extends BaseMessage, T extends AbsPayload> extends Common<T> {

        public byte[] sendMsg(S baseMessage) throws RemoteException, InterruptedException {
            return super.sendMsg(baseMessage.bean2Msg(), baseMessage.getClass().getSimpleName(), true);
        }

        public byte[] sendMsg(S baseMessage, boolean isCooperateWait) throws RemoteException, InterruptedException {
            return super.sendMsg(baseMessage.bean2Msg(), baseMessage.getClass().getSimpleName(), isCooperateWait);
        }

    }


    class ParamLoader {
        public void loadFromUHFModule() {

        }
    }


    /**
     * Example: 2500 bytes with subLen 1024 go out as 1024, 1024 and 452 bytes. Each chunk is a
     * separate zw_COM_write that resets the reply buffer, followed by a 100 ms pause.
     */
    private void splitSend(byte[] bytes, int subLen) throws RemoteException, InterruptedException {
        int length = bytes.length;
        int startIndex = 0;

        while (startIndex < length) {
            int endIndex = startIndex + subLen;
            byte[] subBytes = Arrays.copyOfRange(bytes, startIndex, Math.min(endIndex, length));
            zw_COM_write(subBytes);
            Thread.sleep(100);
            startIndex = endIndex;
        }
    }


    /**
     * Waits until expectLen reply bytes arrive or the link drops, polling every 10 ms on a helper
     * thread that then notifies THREAD_LOCK. The firmware update uses it with 15.
     */
    private void cooperateWait(final int expectLen) throws InterruptedException {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                do {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!isReceiveFinished(expectLen) && isConnected);

                synchronized (THREAD_LOCK) {
                    THREAD_LOCK.notify();
                }
            }
        });
        thread.start();
        synchronized (THREAD_LOCK) {
            THREAD_LOCK.wait();
        }
    }

    private boolean isReceiveFinished(final int expectLen) {
        return LEN_ACCUMULATION >= expectLen;
    }


}
