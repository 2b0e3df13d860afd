/*
 * Connects a generic UHF reader interface to a reader reached over the network by IP and port.
 * connect opens a Communication2 channel and queries the product name, and it keeps the link only
 * when the name is "NLS-URF520". Tag read, write, lock and kill calls need a filter that
 * setParam("TAG_FILTER") builds first; these calls share one filter object and put the access
 * password into it before each command. Parameters pass as strings under keys such as RF_ANTPOWER
 * or FREQUENCY_REGION. Mapper and the URF520CMDs classes translate them into commands, and Bean
 * classes decode the replies, where result code 6 counts as success. Inventory sends an
 * asynchronous start command, then a new thread feeds the channel's ring buffer into a TagsPool
 * loop.
 */
package com.elmeno.uhf.lib.adapters.newland.urf520;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elmeno.uhf.lib.HexUtil;
import com.elmeno.uhf.lib.UHFConstants;
import com.elmeno.uhf.lib.UHFModuleInfo;
import com.elmeno.uhf.lib.UHFReader;
import com.elmeno.uhf.lib.UHFReader.READER_STATE;
import com.elmeno.uhf.lib.adapters.ResultSender;
import com.elmeno.uhf.lib.adapters.UHFBaseAdapter;
import com.elmeno.uhf.lib.adapters.newland.Mapper;
import com.elmeno.uhf.lib.adapters.newland.analysis.TagsPool;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation.KillOperationDetail;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation.LockOperationDetail;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation.ReadOperationDetail;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation.TagKill;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation.TagLock;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation.TagRead;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation.TagWrite;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation.WriteOperationDetail;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs.MemoryArea;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs.MemoryAreaFilter;
import com.elmeno.uhf.lib.services.IOnUHFDeviceStateChangeListener;
import com.elmeno.uhf.lib.services.UHFSettingService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NlUrf520Adapter extends UHFBaseAdapter {

    private static final String TAG = NlUrf520Adapter.class.getSimpleName();
    private final UHFSettingService mSettingsService;
    private Context mCtx;
    /**
     * Port used by connect when the address has no ":" part; it is later parsed with
     * Integer.parseInt.
     */
    final String DEFAULT_PORT = "80";
    final String IP_PORT_SPLITTER = ":";
    /**
     * Null until selectTag parses a filter, and GetTagData, writeTagData, writeTagEpcEx and
     * LockTag return early while it is null. Its pwd field is overwritten by every tag operation,
     * so it keeps the last password used.
     */
    private TagOperation.TagOperationFilter mTagFilterSingle;
    /**
     * Kill filter derived from mTagFilterSingle in selectTag; destroyTag returns IO_ERR while it
     * is null.
     */
    private TagOperation.TagOperationFilterKill mTagFilterKill;
    /**
     * Inventory filter carrying the invert flag; selectTag sends it to the module with
     * TagFilterParamInv.
     */
    private TagOperation.TagOperationFilterInv mTagFilterInv;
    String mIP, mPort;
    TagsPool mTagsPool;
    ICommunication mCommunication;
    /**
     * Adapter-side region code that the FREQUENCY_HOPTABLE branch of getParam reads.
     * getParam("FREQUENCY_REGION") sets it, and so does a successful setParam("FREQUENCY_REGION").
     * It starts at 0, so a hop-table read before either call falls through to the china1 table.
     */
    private int mCurrRegion;
    /**
     * Set to true only after the product name check in connect passes; isConnected reports this
     * flag and does not ask the module.
     */
    private boolean isConnected = false;
    /**
     * Local inventory flag, changed only by startTagInventory and stopTagInventory.
     */
    private boolean isInv = false;
    /**
     * Region sent with hop-table writes; the FREQUENCY_HOPTABLE branch of setParam replaces it
     * from the stored FREQUENCY_REGION setting.
     */
    private URF520CMDs.FreqRegion mCurrRegionEnum = URF520CMDs.FreqRegion.NorthAmerica;
    /**
     * Four zero bytes used as the access password whenever the caller's password is null or empty
     * (TextUtils.isEmpty is true for both). The same array instance is placed into the filters.
     */
    private final byte[] DEFAULT_PWD_0 = {0, 0, 0, 0};
    /**
     * Result code that setParam, selectTag and the set helpers compare with the value from each
     * Bean.getResultCode call.
     */
    private final byte SUCC = 6;//ok

    /**
     * Stores the context, the settings service and the result sender; no connection is opened
     * until connect.
     */
    public NlUrf520Adapter(Context ctx, UHFSettingService settingService, ResultSender rstSender) {
        super();
        this.mCtx = ctx;
        this.mSettingsService = settingService;
        this.mResultSender = rstSender;
    }

    /**
     * Accepts "ip" or "ip:port". With one colon the parts become IP and port, without one the port
     * is "80", and any parts after a second colon are ignored. It returns OK_ERR only when the
     * module reports the product name "NLS-URF520", otherwise IO_ERR.
     */
    @Override
    public UHFReader.READER_STATE connect(String btAddressOrNetworkAddress) {
        Log.i(TAG, "connect: ");
        String[] ipport = btAddressOrNetworkAddress.split(IP_PORT_SPLITTER);
        UHFReader.READER_STATE rstate = UHFReader.READER_STATE.IO_ERR;
        if (ipport == null) {
            return rstate;
        } else if (ipport.length > 1) {
            mIP = ipport[0];
            mPort = ipport[1];
        } else if (ipport.length > 0) {
            mIP = ipport[0];
            mPort = DEFAULT_PORT;
        }
        // A port that is not numeric makes Integer.parseInt throw NumberFormatException out of
        // connect. A null channel from getIns ends the call with IO_ERR.
        mCommunication = Communication2.getIns(mIP, Integer.parseInt(mPort));
        if (mCommunication == null) {
            return rstate;
        }
        // The product name query is the first command on the new channel and serves as the check
        // that the right reader answered.
        String uhfModel = getUHFDeviceModel();
        Log.d(TAG, "connect: " + String.format("uhfDeviceModel:%s", uhfModel));
        if (!"NLS-URF520".equals(uhfModel)) {
            Log.i(TAG, "connect: not urf520");
            rstate = UHFReader.READER_STATE.IO_ERR;
            isConnected = false;
            // Stopping and clearing the channel on a mismatch leaves mCommunication null for later
            // calls.
            mCommunication.stop();
            mCommunication = null;
        } else {
            Log.i(TAG, "connect: is urf520");
            rstate = UHFReader.READER_STATE.OK_ERR;
            isConnected = true;
            // Stored parameters are handed over to be applied only after the model check succeeds,
            // so they are never sent to a reader of another model.
            mSettingsService.effectParams(this);
        }
        return rstate;
    }

    @Override
    public UHFReader.READER_STATE disconnect() {
        isConnected = false;
        if (mCommunication != null) {
            mCommunication.stop();
        }
        return READER_STATE.OK_ERR;
    }

    @Override
    public boolean isDeviceAvailable() {
        return false;
    }

    @Override
    public boolean isConnected() {
        Log.i(TAG, "isConnected: " + isConnected);
        return isConnected;
    }

    @Override
    public void setOnUHFDeviceStateChangeListener(IOnUHFDeviceStateChangeListener stateListener) {

    }

    @Override
    public void ready() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public READER_STATE doUpdateFirmware(String romFilePath) {
        return null;
    }


    /**
     * True when bank equals the ordinal of some MemoryAreaFilter constant, that is, when bank lies
     * from 0 up to the number of constants minus one.
     */
    private boolean verifyBank(int bank) {
        MemoryAreaFilter[] memoryAreaFilters = URF520CMDs.MemoryAreaFilter.values();
        for (MemoryAreaFilter memoryAreaFilter : memoryAreaFilters) {
            int ordinal = memoryAreaFilter.ordinal();
            if (ordinal == bank) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads blockCntInWord words from the mapped bank through the current filter. The reply value
     * holds hex text, and its last blockCntInWord*4 characters are decoded into bytes. For 2 words
     * the last 8 characters are taken, and they give 4 bytes. It returns null when no filter has
     * been selected.
     */
    @Override
    public byte[] GetTagData(int bank, int startAddr, int blockCntInWord, String accessPasswd) {
        if (mTagFilterSingle == null) {
            return null;
        }
        // A non-empty password is taken as hex text and decoded to bytes for the filter.
        mTagFilterSingle.pwd = TextUtils.isEmpty(accessPasswd) ? DEFAULT_PWD_0 : HexUtil.hex2byte(accessPasswd);
        byte[] bytes = new TagRead(mTagFilterSingle, new ReadOperationDetail(Mapper.Silion2URF520.mapMemDetail(bank), startAddr, blockCntInWord), mCommunication).setResponse();
        // getTailSubArray throws IllegalArgumentException when blockCntInWord is 0 or less, or
        // when the reply value is shorter than blockCntInWord*4.
        byte[] subArray = getTailSubArray(new Bean.TagValueRead().getBean(bytes).getValue(), blockCntInWord * 4);
        // The tail holds ASCII hex digits, so converting it to a String and then hex2byte halves
        // the length, since each word is 4 characters and 2 bytes.
        String asc = new String(subArray);
        byte[] rst = HexUtil.hex2byte(asc);
        Log.i(TAG, "GetTagData: " + String.format("subArray:%s,asc:%s,rst:%s", HexUtil.bytesToHexString(subArray), asc, HexUtil.bytesToHexString(rst)));
        return rst;
    }

    /**
     * 从原始数组中复制指定长度的尾部子数组（例如：len个字符的子数组，即eg：4*wordlen长度）
     *
     * @param originalArray
     * @param len
     * @return
     */
    public byte[] getTailSubArray(byte[] originalArray, int len) {
        if (len <= 0) {
            throw new IllegalArgumentException("子数组长度必须大于0");
        }
        if (len > originalArray.length) {
            throw new IllegalArgumentException("子数组长度不能大于原始数组长度");
        }

        // Takes the last len elements. For a 10-element array and len 4 it copies indices 6 to 9.
        return Arrays.copyOfRange(originalArray, originalArray.length - len, originalArray.length);
    }

    /**
     * Writes writeData at startAddr of the bank that Mapper maps. It returns OK_ERR only when
     * Bean.TagValueWrite reports success, and IO_ERR otherwise or when no filter is set.
     */
    @Override
    public READER_STATE writeTagData(int bank, int startAddr, byte[] writeData, String accessPasswd) {
        if (mTagFilterSingle == null) {
            return READER_STATE.IO_ERR;
        }
        mTagFilterSingle.pwd = TextUtils.isEmpty(accessPasswd) ? DEFAULT_PWD_0 : HexUtil.hex2byte(accessPasswd);
        Log.i(TAG, "writeTagData1: " + HexUtil.bytesToHexString(mTagFilterSingle.pwd) + " - " + accessPasswd);
        byte[] bytes = new TagWrite(mTagFilterSingle, new WriteOperationDetail(Mapper.Silion2URF520.mapMemDetail(bank), startAddr, writeData), mCommunication).setResponse();
        boolean success = new Bean.TagValueWrite().isSuccess(bytes);
        if (success) {
            return READER_STATE.OK_ERR;
        }
        return READER_STATE.IO_ERR;
    }

    /**
     * Writes the given bytes into the EPC area at start address 2, using the same start-address
     * parameter that writeTagData passes through.
     */
    @Override
    public READER_STATE writeTagEpcEx(byte[] epcWithStoreBits, String accessPasswd) {
        if (mTagFilterSingle == null) {
            return READER_STATE.IO_ERR;
        }
        mTagFilterSingle.pwd = TextUtils.isEmpty(accessPasswd) ? DEFAULT_PWD_0 : HexUtil.hex2byte(accessPasswd);
        Log.i(TAG, "writeTagData2: " + HexUtil.bytesToHexString(mTagFilterSingle.pwd) + " - " + accessPasswd);
        byte[] bytes = new TagWrite(mTagFilterSingle, new WriteOperationDetail(MemoryArea.EPC, 2, epcWithStoreBits), mCommunication).setResponse();
        boolean success = new Bean.TagValueWrite().isSuccess(bytes);
        if (success) {
            return READER_STATE.OK_ERR;
        }
        return READER_STATE.IO_ERR;
    }

    /**
     * Converts lockObj and lockType through Mapper.Silion2URF520 into the module's lock area and
     * lock type. It then sends the lock through the single-tag filter.
     */
    @Override
    public READER_STATE LockTag(int lockObj, int lockType, String accessPasswd) {
        if (mTagFilterSingle == null) {
            return READER_STATE.IO_ERR;
        }
        mTagFilterSingle.pwd = TextUtils.isEmpty(accessPasswd) ? DEFAULT_PWD_0 : HexUtil.hex2byte(accessPasswd);
        Log.i(TAG, "writeTagData3: " + HexUtil.bytesToHexString(mTagFilterSingle.pwd) + " - " + accessPasswd);
        byte[] bytes = new TagLock(mTagFilterSingle, new LockOperationDetail(Mapper.Silion2URF520.mapLockArea(lockObj), Mapper.Silion2URF520.mapLockType(lockType)), mCommunication).setResponse();
        boolean success = new Bean.TagValueLock().isSuccess(bytes);
        if (success) {
            return READER_STATE.OK_ERR;
        }
        return READER_STATE.IO_ERR;
    }

    /**
     * Kills the tag matched by the kill filter. An empty or null password sends the four zero
     * bytes.
     */
    @Override
    public READER_STATE destroyTag(String accessPasswd) {
        if (mTagFilterKill == null) {
            return READER_STATE.IO_ERR;
        }
        mTagFilterKill.pwd = TextUtils.isEmpty(accessPasswd) ? DEFAULT_PWD_0 : HexUtil.hex2byte(accessPasswd);
        byte[] bytes = new TagKill(mTagFilterKill, new KillOperationDetail(), mCommunication).setResponse();
        boolean success = new Bean.TagValueKill().isSuccess(bytes);
        if (success) {
            return READER_STATE.OK_ERR;
        }
        return READER_STATE.IO_ERR;
    }

    /**
     * Any exception from the settings service is logged and turns into a null return.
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
     * The reply to StartInvAsync is not examined. mTagsPool is assigned inside the new thread, so
     * it is set only once that thread runs. An InterruptedException from startLoop is rethrown as
     * RuntimeException on that worker thread. isInv becomes true without waiting for the loop.
     */
    @Override
    public READER_STATE startTagInventory() {

        final URF520CMDs.StartInvAsync startInvAsync = new URF520CMDs.StartInvAsync(mCommunication);
        startInvAsync.setResponse();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mTagsPool = new TagsPool(startInvAsync.getCommunication().getRingBuffer(), mResultSender);
                    mTagsPool.startLoop();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
        isInv = true;
        return READER_STATE.OK_ERR;
    }

    @Override
    public READER_STATE stopTagInventory() {
        if (mTagsPool != null) {
            mTagsPool.stop();
        }
        new URF520CMDs.StopInvAsync(mCommunication).setResponse();
        isInv = false;
        return READER_STATE.OK_ERR;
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
    public boolean restoreDefaultSettings() {
        return false;
    }

    /**
     * Sends QueryPdn with no payload and returns the name that Bean.ProductName decodes; connect
     * compares this string with the expected model.
     */
    @Override
    public String getUHFDeviceModel() {
        byte[] bytes = new URF520CMDs.QueryPdn(mCommunication).getNoData();
        Bean.ProductName bean = new Bean.ProductName().getBean(bytes);
        Log.i(TAG, "getUHFDeviceModel: " + String.format("productName:%s", bean.name));
        return bean.name;
    }

    /**
     * Dispatches on paramWhere and returns defValue for any key it does not handle. pName is used
     * only by COMMON_CMD, as the hex command.
     */
    @Override
    public String getParam(String paramWhere, String pName, String defValue) {
        Log.i(TAG, "getParam: " + String.format("paramKey:%s,paramName:%s,sDefValue:%s", paramWhere, pName, defValue));

        Object retV = null;
        if ("RF_MAXPOWER".equals(paramWhere)) {
            // The maximum power is a fixed pair built here, not read from the module.
            retV = UHFConstants.converToString(new int[]{3300, 3300});
            Log.i(TAG, "getParam: RF_MAXPOWER:" + retV);
            if (retV != null) {
                return (String) retV;
            }
        } else if (paramWhere.equals("RF_ANTPOWER")) {
            return getAntPower();
        } else if (paramWhere.equals("POTL_GEN2_SESSION")) {
            return getSession();
        } else if (paramWhere.equals("POTL_GEN2_Q")) {
            return getQValue();
        } else if (paramWhere.equals("POTL_GEN2_TAGENCODING")) {
            String encoding = getEncoding();
            Log.i(TAG, "getParam: tagencoding : " + encoding);
            return encoding;
        } else if (paramWhere.equals("POTL_GEN2_TARGET")) {
            return getTarget();
        } else if ("FREQUENCY_HOPTABLE".equals(paramWhere)) {
            Log.i(TAG, "getParam FREQUENCY_HOPTABLE : " + mCurrRegion);
            // The hop table depends on mCurrRegion, so reading FREQUENCY_REGION first makes this
            // table follow the module's current region.
            String regionFreqs = getRegionFreqs(mCurrRegion);
            Log.i(TAG, "getParam FREQUENCY_HOPTABLE : " + regionFreqs);
            return regionFreqs;
        } else if (paramWhere.equals("FREQUENCY_REGION")) {
            String rst = getCurrRegion();
            // Caching the parsed code here is what later hop-table reads rely on.
            mCurrRegion = Integer.parseInt(rst);
            Log.i(TAG, "getParam: mCurrRegion " + mCurrRegion);
            return rst;
        } else if ("COMMON_CMD".equals(paramWhere)) {
            // pName is hex text for a raw command, and the raw reply is returned as hex text.
            byte[] bytes = getCommonCmd(pName);
            return HexUtil.bytesToHexString(bytes);
        }
        return defValue;
    }

    private byte[] getCommonCmd(String cmdHex) {
        byte[] bytes = HexUtil.hex2byte(cmdHex);
        Log.i(TAG, "getCommonCmd: " + String.format("0x%s", cmdHex));
        return new URF520CMDs.CommonCmd(mCommunication).sendCMD(bytes, false, false);
    }

    /**
     * Converts the module's region byte into the adapter's region code. For example 0x03 gives
     * "10" and 0x04 gives "255", and any unlisted byte gives "8".
     */
    private String getCurrRegion() {
        URF520CMDs.SetGetRegion setGetRegion = new URF520CMDs.SetGetRegion(mCommunication);
        byte[] response = setGetRegion.getResponse();
        int region = new Bean.Region().getBean(response).getRegion();
        Log.i(TAG, "getCurrRegion: from module " + region);
        switch (region) {
            case (byte) 0x00:
                return "1";//northAmerica
            case (byte) 0x01:
                return "6";
            case (byte) 0x02:
                return "8";//europe3
            case (byte) 0x03:
                return "10";//china2
            case (byte) 0x04:
                return "255";//all
            default:
                return "8";//europe3
        }
    }


    private String getEncoding() {
        URF520CMDs.SetGetRFMode setGetRFMode = new URF520CMDs.SetGetRFMode(mCommunication);
        byte[] response = setGetRFMode.getResponse();
        Bean.RFMode rfMode = new Bean.RFMode().getBean(response);
        // A null decoded bean gives an empty string; otherwise the raw mode value is returned as
        // text.
        return rfMode == null ? "" : rfMode.getV() + "";
    }

    private String getTarget() {
        // A null value builds the query form of the same command that setTarget sends with a
        // value.
        URF520CMDs.SetGetTarget setGetTarget = new URF520CMDs.SetGetTarget(null, mCommunication);
        byte[] response = setGetTarget.getResponse();
        Bean.Target target = new Bean.Target().getBean(response);
        return target == null ? "" : target.getT() + "";
    }

    /**
     * Asks the Q mode first. Mode 0 (dynamic) returns "-1" without querying the value, which
     * matches setQValue, where -1 selects dynamic mode. Otherwise a second query supplies the Q
     * value. Either decode failing gives "".
     */
    private String getQValue() {
        URF520CMDs.SetGetQMode setGetQMode = new URF520CMDs.SetGetQMode(null, mCommunication);
        byte[] response = setGetQMode.getResponse();

        Bean.QMode bean = new Bean.QMode().getBean(response);
        if (bean == null) {
            return "";
        }
        if (bean.getMode() == 0) {//动态
            return "-1";
        }
        URF520CMDs.SetGetQValue setGetQValue = new URF520CMDs.SetGetQValue(null, mCommunication);
        byte[] response1 = setGetQValue.getResponse();
        Bean.QValue bean1 = new Bean.QValue().getBean(response1);
        if (bean1 == null) {
            return "";
        }
        Log.i(TAG, "getQValue: " + bean1.getQ());
        return bean1.getQ() + "";
    }


    /**
     * Logs the reply in binary and returns the decoded session number as text, or "" when decoding
     * yields null.
     */
    private String getSession() {
        URF520CMDs.SetGetSession setGetSession = new URF520CMDs.SetGetSession(null, mCommunication);
        byte[] response = setGetSession.getResponse();
        Log.i(TAG, "getSession resp: " + HexUtil.bytes2BinaryStr(response));
        Bean.Session session = new Bean.Session().getBean(response);
        return session == null ? "" : session.getSession() + "";
    }

    /**
     * Reports one antenna as a JSON array, e.g. [{"antid":"1","readPower":...,"writePower":...}],
     * with the powers taken from getAntPower1. When no entry is found both powers are the string
     * "null". A JSONException gives null.
     */
    private String getAntPower() {

        try {
            URF520CMDs.SetGetAntPower setGetAntPower = new URF520CMDs.SetGetAntPower(null, mCommunication);
            byte[] response = setGetAntPower.getResponse();

            Bean.AntPower bean = new Bean.AntPower();
            List<Bean.AntPower> beans = bean.getBean(response);
            Bean.AntPower antpower = getAntPower1(beans);
            Log.i(TAG, "getAntPower: " + String.format("r:%s,w:%s", antpower == null ? "null" : antpower.powerR, antpower == null ? "null" : antpower.powerW));

            JSONArray jsonArray = new JSONArray();
            JSONObject jo_ant1 = new JSONObject();
            jo_ant1.put("antid", "1");
            jo_ant1.put("readPower", antpower == null ? "null" : antpower.powerR);
            jo_ant1.put("writePower", antpower == null ? "null" : antpower.powerW);

            jsonArray.put(jo_ant1);
            String rstJson = jsonArray.toString();
            Log.i(TAG, "getAntPower: json:" + rstJson);
            return rstJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Picks the entry whose antenna number is 1. Failing that it picks the first entry of a
     * non-empty list, and otherwise it returns null.
     */
    private Bean.AntPower getAntPower1(List<Bean.AntPower> list) {
        Log.i(TAG, "getAntPower1: " + (list == null ? "null" : "size 0"));
        for (Bean.AntPower antPower : list) {
            Log.i(TAG, "getAntPower1: " + String.format("antnum:%d,r:%d,w:%d", antPower.antNumber, antPower.powerR, antPower.powerW));
            if (antPower.antNumber == 1) {
                return antPower;
            }
        }
        if (list != null && list.size() > 0) {
            return list.get(0);
        }

        return null;
    }

    /**
     * Only region codes 1, 8, 10 and 255 have their own table. Every other code, including 6 and
     * the initial 0, returns china1.
     */
    private String getRegionFreqs(int region) {
        switch (region) {
            case 1://northAmerica
                return UHFConstants.converToString(northAmerica);
            case 8://europe3
                return UHFConstants.converToString(europe3);
            case 10://china2
                return UHFConstants.converToString(china2);
            case 255://all:
                return UHFConstants.converToString(all);
        }

        return UHFConstants.converToString(china1);
    }

    /**
     * Each table is passed to converToString in the order written here.
     */
    int[] northAmerica = {915750, 915250, 903250, 926750, 926250, 904250, 927250, 920250, 919250, 909250,
            918750, 917750, 905250, 904750, 925250, 921750, 914750, 906750, 913750, 922250, 911250, 911750,
            903750, 908750, 905750, 912250, 906250, 917250, 914250, 907250, 918250, 916250,
            910250, 910750, 907750, 924750, 909750, 919750, 916750, 913250, 923750, 908250, 925750, 912750,
            924250, 921250, 920750, 922750, 902750, 923250};
    int[] europe3 = {865700, 866300, 866900, 867500};
    int[] china1 = {920625, 920875, 921125, 921375, 921625, 921875, 922125, 922375,
            922625, 922875, 923125, 923375, 923625, 923875, 924125, 924375};
    int[] china2 = {841375, 842625, 840875, 843625, 841125, 840625, 843125, 841625, 842125, 843875, 841875, 842875, 844125, 843375, 844375, 842375};
    int[] all = {840000, 850000, 860000, 870000, 880000, 890000, 900000, 910000, 920000,
            930000, 940000, 950000, 960000};

    /**
     * Queries the frequency list for a region and splits the decoded "|"-separated text into ints,
     * so "a|b" gives two entries. A null bean gives an empty array, and a non-numeric piece makes
     * Integer.parseInt throw.
     */
    private int[] getRegionFromModule(URF520CMDs.FreqRegion freqRegionEnum) {
        URF520CMDs.SetGetRegionFreqs setGetRegionFreq = new URF520CMDs.SetGetRegionFreqs(freqRegionEnum, mCommunication);
        byte[] response = setGetRegionFreq.getResponse();
        Bean.Freqs bean = new Bean.Freqs();
        bean.setFreqRegion(freqRegionEnum);
        Bean.Freqs freqs = bean.getBean(response);
        if (freqs == null) {
            return new int[]{};
        }
        String freqss = freqs.getFreqs();
        String[] split = freqss.split("\\|");
        int len = split.length;
        int[] freqsInt = new int[len];
        for (int i = 0; i < len; i++) {
            freqsInt[i] = Integer.parseInt(split[i]);
        }
        return freqsInt;
    }

    /**
     * Returns the module's result code, which callers compare with SUCC.
     */
    private byte enableTagFilter(boolean enable) {
        byte[] bytes = new URF520CMDs.TagFilterEnable(enable, mCommunication).setResponse();
        Log.i(TAG, "setParam: " + String.format("TagFilterEnable:%s", HexUtil.bytesToHexString(bytes)));
        return new Bean.TagFilterEnable().getResultCode(bytes);
    }

    /**
     * Dispatches on paramWhere. Keys it does not handle return IO_ERR, and an INV_POLICY value
     * that is empty or not all digits returns CMD_FAILED_ERR. Values that hold lists are
     * comma-separated, and only the first element is used.
     */
    @Override
    public READER_STATE setParam(String paramWhere, String pName, String sValue) {
        Log.i(TAG, "setParam: " + String.format("pKey:%s,pN:%s,sV:%s", paramWhere, pName, sValue));
        Log.i(TAG, "Param set: " + String.format("pKey:%s,pName:%s,value:%s", paramWhere, pName, sValue));
        if (paramWhere.equals("TAG_FILTER")) {
            // PARAM_CLEAR only turns filtering off on the module. The stored filter objects stay
            // set, so later tag operations still use them.
            if ("PARAM_CLEAR".equals(pName)) {
                if (SUCC == enableTagFilter(false)) {
                    return READER_STATE.OK_ERR;
                } else {
                    return READER_STATE.IO_ERR;
                }
            }
            return selectTag(sValue);
        } else if (paramWhere.equals("RF_ANTPOWER")) {
            return setAntPower(sValue);
        } else if (paramWhere.equals("POTL_GEN2_SESSION")) {
            int[] ints = UHFConstants.convertToIntArray(sValue, ",");
            Log.i(TAG, "setParam: " + String.format("vA:%s", ints == null ? "null" : ints.length));
            if (ints != null && ints.length > 0) {
                int session = ints[0];
                // The session number is converted by Mapper.URF520.mapSession before it is sent.
                byte[] bytes = new URF520CMDs.SetGetSession(Mapper.URF520.mapSession(session), mCommunication).setResponse();
                byte resultCode = new Bean.Session().getResultCode(bytes);
                if (resultCode == SUCC) {
                    return READER_STATE.OK_ERR;
                }
            }
            return READER_STATE.IO_ERR;
        } else if (paramWhere.equals("POTL_GEN2_Q")) {
            int[] ints = UHFConstants.convertToIntArray(sValue, ",");
            if (ints != null && ints.length > 0) {
                return setQValue(ints[0]);
            }
            return READER_STATE.IO_ERR;
        } else if ("INV_FIELD_RSSI".equals(paramWhere)) {
            // A value of 1 turns RSSI reporting with tags on, and any other integer turns it off.
            // Text that is not an integer throws NumberFormatException.
            int i = Integer.parseInt(sValue);
            boolean rssiWithTag = i == 1;
            byte[] bytes = new URF520CMDs.SetRssiWithTag(rssiWithTag, mCommunication).setResponse();
            byte resultCode = new Bean.RSSI().getResultCode(bytes);
            if (resultCode == 6) {
                return READER_STATE.OK_ERR;
            } else {
                return READER_STATE.IO_ERR;
            }
        } else if ("INV_FIELD_FREQUENCE".equals(paramWhere)) {
            // Same rule as the RSSI switch: 1 turns frequency reporting with tags on, and any
            // other integer turns it off.
            int i = Integer.parseInt(sValue);
            boolean freqWithTag = i == 1;
            byte[] bytes = new URF520CMDs.SetFreqWithTag(freqWithTag, mCommunication).setResponse();
            byte resultCode = new Bean.Freqs().getResultCode(bytes);
            if (resultCode == 6) {
                return READER_STATE.OK_ERR;
            } else {
                return READER_STATE.IO_ERR;
            }
        } else if (paramWhere.equals("POTL_GEN2_TAGENCODING")) {
            int[] ints = UHFConstants.convertToIntArray(sValue, ",");
            if (ints != null && ints.length > 0) {
                return setEncoding(ints[0]);
            }
            return READER_STATE.IO_ERR;
        } else if (paramWhere.equals("POTL_GEN2_TARGET")) {
            int[] ints = UHFConstants.convertToIntArray(sValue, ",");
            if (ints != null && ints.length > 0) {
                return setTarget(ints[0]);
            }
            return READER_STATE.IO_ERR;
        } else if (paramWhere.equals("INV_POLICY")) {
            if (TextUtils.isEmpty(sValue) || !TextUtils.isDigitsOnly(sValue)) {
                return READER_STATE.CMD_FAILED_ERR;
            }
            return setInvMode(Integer.parseInt(sValue));
        } else if (paramWhere.equals("FREQUENCY_REGION")) {
            // The adapter code is mapped to a FreqRegion enum for the command and mapped back for
            // mCurrRegion. The cache changes only when the module answers with SUCC.
            URF520CMDs.FreqRegion freqRegion = Mapper.URF520.mapFreqRegion(Integer.parseInt(sValue));
            byte[] bytesFreqRegion = new URF520CMDs.SetGetRegion(freqRegion, mCommunication).setResponse();
            byte resultCode = new Bean.Region().getResultCode(bytesFreqRegion);
            if (resultCode == SUCC) {
                mCurrRegion = Mapper.URF520.mapFreqRegion(freqRegion);
                return READER_STATE.OK_ERR;
            }
            return READER_STATE.IO_ERR;
        } else if (paramWhere.equals("FREQUENCY_HOPTABLE")) {
            int[] ints = UHFConstants.convertToIntArray(sValue, ",");
            // The region comes from the stored settings map, not from mCurrRegion, and is cast to
            // int.
            mCurrRegionEnum = Mapper.URF520.mapFreqRegion(
                    (int)
                            mSettingsService.getAllSettings()
                                    .get("FREQUENCY_REGION"));
            Log.i(TAG, "setParam:  " + "mCurrRegionEnum " + mCurrRegionEnum + String.format(" freqS:%s", ints == null ? "null" : ints.length));

            // The comma-separated frequencies are re-joined with "|", the separator that
            // getRegionFromModule splits on.
            URF520CMDs.SetGetRegionFreqs setGetRegionFreqs = new URF520CMDs.SetGetRegionFreqs(mCurrRegionEnum,
                    UHFConstants.converToString(ints, "|"), mCommunication);
            byte[] response = setGetRegionFreqs.setResponse();
            byte resultCode = new Bean.Freqs().getResultCode(response);
            if (resultCode == SUCC) {
                return READER_STATE.OK_ERR;
            }
            return READER_STATE.IO_ERR;
        } else if ("TAG_EMBEDEDDATA".equals(paramWhere)) {
            byte[] bytes;
            // Any non-null value turns TID-with-tag on, and null turns it off; the content of the
            // value is not read.
            if (sValue == null) {
                bytes = new URF520CMDs.TakeTidWithTag(false, mCommunication).setResponse();
            } else {
                bytes = new URF520CMDs.TakeTidWithTag(true, mCommunication).setResponse();
            }
            byte resultCode = new Bean.TID().getResultCode(bytes);
            if (resultCode == SUCC) {
                return READER_STATE.OK_ERR;
            }
            return READER_STATE.IO_ERR;
        } else if (paramWhere.equals("INV_CLEAR_CACHE")) {
            return READER_STATE.OK_ERR;
        } else if (paramWhere.equals("FAST_ID")) {
            return set_FAST_ID_param(sValue);
        }
        return READER_STATE.IO_ERR;
    }

    /**
     * A value of 1 turns FastID on, and any other integer turns it off; the module's result code
     * decides the returned state.
     */
    private READER_STATE set_FAST_ID_param(String sValue) {
        int i = Integer.parseInt(sValue);
        byte[] bytes = new URF520CMDs.FastIDEnable(i == 1, mCommunication).setResponse();
        byte resultCode = new Bean.FastID().getResultCode(bytes);
        if (resultCode == SUCC) {
            return READER_STATE.OK_ERR;
        }
        return READER_STATE.IO_ERR;
    }

    /**
     * Expects JSON with bank, startaddr, fdata as hex text and a required isInvert. A missing
     * isInvert throws JSONException, which gives IO_ERR. The filter length in bits is hex
     * length/2*8, so "E200" gives 16.
     */
    private READER_STATE selectTag(String strValue) {
        Log.i(TAG, "selectTag: " + String.format("jo value: %s", strValue));
        try {
            if (strValue == null) {
                return READER_STATE.IO_ERR;
            }
            JSONObject jsonObject = new JSONObject(strValue);
            int bank = jsonObject.optInt("bank");
            int startaddr = jsonObject.optInt("startaddr");
            String accessData = jsonObject.optString("fdata");
            int isInvert = jsonObject.getInt("isInvert");
            // Filtering is switched on before the filter parameters are sent. If the module
            // rejects them, filtering is switched back off.
            byte[] bytes = new URF520CMDs.TagFilterEnable(true, mCommunication).setResponse();

            // The three filter fields are replaced before the module replies, so they hold the new
            // filter even when this call returns IO_ERR.
            mTagFilterSingle = new TagOperation.TagOperationFilter(Mapper.Silion2URF520.mapAreaFilter(bank), startaddr, (TextUtils.isEmpty(accessData) ? 0 : accessData.length() / 2 * 8), HexUtil.hex2byte(accessData), DEFAULT_PWD_0);

            mTagFilterKill = new TagOperation.TagOperationFilterKill(mTagFilterSingle);
            mTagFilterInv = new TagOperation.TagOperationFilterInv(mTagFilterSingle, isInvert != 0);

            byte[] bytes2 = new URF520CMDs.TagFilterParamInv(mTagFilterInv, mCommunication).setResponse();
            byte resultCode2 = new Bean.TagFilterParam().getResultCode(bytes2);

            if (SUCC == resultCode2) {
                return READER_STATE.OK_ERR;
            } else {
                enableTagFilter(false);
                return READER_STATE.IO_ERR;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return READER_STATE.IO_ERR;
        }
    }

    private READER_STATE setInvMode(int invMode) {
        // The invMode value is converted by Mapper.Silion2URF520.mapInvMode before it is sent.
        byte[] bytes = new URF520CMDs.SetInvMode(Mapper.Silion2URF520.mapInvMode(invMode), mCommunication).setResponse();
        return READER_STATE.OK_ERR;
    }

    private READER_STATE setEncoding(int v) {
        // The encoding value is sent as given, without a Mapper conversion.
        byte[] bytes = new URF520CMDs.SetGetRFMode(v, mCommunication).setResponse();
        byte resultCode = new Bean.RFMode().getResultCode(bytes);
        if (resultCode == SUCC) {
            return READER_STATE.OK_ERR;
        } else {
            return READER_STATE.IO_ERR;
        }
    }

    /**
     * Expects a JSON array of objects with antid, readPower and writePower, e.g.
     * [{"antid":1,"readPower":...,"writePower":...}]. Missing keys read as 0 through optInt, an
     * empty array returns IO_ERR, and malformed JSON returns IO_ERR.
     */
    private READER_STATE setAntPower(String antenna_list_jsonstr) {
        try {
            JSONArray joArray = new JSONArray(antenna_list_jsonstr);
            if (joArray.length() < 1) {
                return READER_STATE.IO_ERR;
            }

            List<Bean.AntPower> antlist = new ArrayList<>(4);
            for (int i = 0; i < joArray.length(); i++) {
                JSONObject antJo = (JSONObject) joArray.get(i);
                int antid = antJo.optInt("antid");
                int readPwr = antJo.optInt("readPower");
                int writePwr = antJo.optInt("writePower");
                antlist.add(new Bean.AntPower(antid, readPwr, writePwr));
            }

            byte[] bytes = new URF520CMDs.SetGetAntPower(antlist, mCommunication).setResponse();
            byte resultCode = new Bean.AntPower().getResultCode(bytes);
            if (resultCode == SUCC) {
                return READER_STATE.OK_ERR;
            }
            return READER_STATE.IO_ERR;
        } catch (JSONException e) {
            e.printStackTrace();
            return READER_STATE.IO_ERR;
        }
    }

    private READER_STATE setTarget(int target) {
        // The target number is converted by Mapper.URF520.mapTarget before it is sent.
        byte[] response = new URF520CMDs.SetGetTarget(Mapper.URF520.mapTarget(target), mCommunication).setResponse();
        byte resultCode = new Bean.Target().getResultCode(response);
        if (resultCode == SUCC) {
            return READER_STATE.OK_ERR;
        }
        return READER_STATE.IO_ERR;
    }

    /**
     * -1 selects dynamic Q mode. Any other value first sets static mode and then sends the mapped
     * Q value, and the value is sent only if the mode change returned SUCC.
     */
    private READER_STATE setQValue(int autoMode) {

        if (autoMode == -1) {
            byte[] response = new URF520CMDs.SetGetQMode(URF520CMDs.QMode.Dynamic, mCommunication).setResponse();
            byte resultCode = new Bean.QMode().getResultCode(response);
            if (resultCode == SUCC) {
                return READER_STATE.OK_ERR;
            }
            return READER_STATE.IO_ERR;
        } else {
            byte[] response = new URF520CMDs.SetGetQMode(URF520CMDs.QMode.Static, mCommunication).setResponse();
            byte resultCode = new Bean.QMode().getResultCode(response);
            if (resultCode != SUCC) {
                return READER_STATE.IO_ERR;
            }
            try {
                // Pauses 10 ms between the mode and value commands. If the sleep is interrupted,
                // the stack trace is printed and the value is still sent.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            response = new URF520CMDs.SetGetQValue(Mapper.URF520.mapQValue(autoMode), mCommunication).setResponse();
            resultCode = new Bean.QValue().getResultCode(response);
            if (resultCode == SUCC) {
                return READER_STATE.OK_ERR;
            }
            return READER_STATE.IO_ERR;
        }
    }


}
