/*
 * Drives a UHF RFID reader module through the NLApisModule SDK and exposes it through the
 * IUHFServiceAdapter operations. Opening reads the power label, GPIO list and serial port from
 * SharedXmlUtil, powers the device through DeviceControlSpd, initialises the SDK and opens the
 * port. Most other methods then do a read-modify-write of an SDK settings object, or run a tag
 * operation whose result code they map to a small status that goes both to the caller and to a
 * listener. Inventory is asynchronous: the SDK posts Messages to mUIHandler on the main looper,
 * and CB_UI_Handler parses each tag record and passes it to invTagListInsert. invTagListInsert
 * filters the tag in software against the select and extended-read settings captured at
 * inventoryStart, and forwards it only while inSearch is set. VSWR scan points collect in
 * mHoptableDataList until an end record arrives, and the whole list then goes to the SWR listener.
 */
package com.velmetia.libuhf;

import aidc.uhf.pda.args_comm.NLApisModule;
import aidc.uhf.pda.args_comm.NLArgUrmDefines;
import aidc.uhf.pda.args_comm.NLInvTagT;
import aidc.uhf.pda.args_comm.NLRegularTimeT;
import aidc.uhf.pda.args_comm.NLSwrParamT;
import aidc.uhf.pda.args_comm.NLUfcExtCmdReadT;
import aidc.uhf.pda.args_comm.NLUfcExtCmdsT;
import aidc.uhf.pda.args_comm.NLUfcMultiSelectT;
import aidc.uhf.pda.args_comm.NLUfcSummaryT;
import aidc.uhf.pda.args_comm.NLUfcTagOpCommonT;
import aidc.uhf.pda.args_comm.NLUrfTagKillT;
import aidc.uhf.pda.args_comm.NLUrfTagLockT;
import aidc.uhf.pda.args_comm.NLUrfTagReadT;
import aidc.uhf.pda.args_comm.NLUrfTagWriteT;
import aidc.uhf.pda.args_comm.NLUrmAntsOnlineT;
import aidc.uhf.pda.args_comm.NLUrmAntsParamT;
import aidc.uhf.pda.args_comm.NLUrmExtGpiEventT;
import aidc.uhf.pda.args_comm.NLUrmFactoryInfoT;
import aidc.uhf.pda.args_comm.NLUrmFreqsT;
import aidc.uhf.pda.args_comm.NLUrmProtoT;
import aidc.uhf.pda.args_comm.NLUrmTagAddtionalDataT;
import aidc.uhf.pda.args_comm.NLVswrResultT;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.serialport.DeviceControlSpd;
import android.util.Log;

import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.UHFReader;
import com.velmetia.libuhf.bean.HoptableData;
import com.velmetia.libuhf.bean.InvTemperatureData;
import com.velmetia.libuhf.bean.SpdInventoryData;
import com.velmetia.libuhf.bean.SpdReadData;
import com.velmetia.libuhf.bean.SpdWriteData;
import com.velmetia.libuhf.interfaces.OnSpdInventoryListener;
import com.velmetia.libuhf.interfaces.OnSpdReadListener;
import com.velmetia.libuhf.interfaces.OnSpdSwrListener;
import com.velmetia.libuhf.interfaces.OnSpdWriteListener;
import com.velmetia.libuhf.utils.DataConversionUtils;
import com.velmetia.libuhf.utils.MyLogger;
import com.velmetia.libuhf.utils.SharedXmlUtil;
import com.velmetia.libuhf.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 新大陆 URM500 超高频模块实现类
 */
public class NewlandURM500 extends IUHFServiceAdapter {
    /**
     * Broadcast actions and extra keys handled by mUHFStateReceiver and mUhfBR; openDev and
     * openDevPower register both receivers with exactly these two actions.
     */
    public static final String ACTION_UHF_RESULT_SEND = "elmeno.intent.action.uhf.ACTION_RESULT_EX";
    public static final String ACTION_UHF_STATE_CHANGE = "com.elmeno.intent.action.ACTOIN_UHF_STATE_CHANGE_EX";
    public static final byte DEBUG_LEVEL_DEBUG = 1;
    public static final byte DEBUG_LEVEL_ERROR = 3;
    public static final byte DEBUG_LEVEL_FATAL = 4;
    public static final byte DEBUG_LEVEL_INFO = 0;
    public static final byte DEBUG_LEVEL_OFF = 5;
    public static final byte DEBUG_LEVEL_WARN = 2;
    /**
     * Default tag-operation timeout in milliseconds; fetchTagOpCommon and selectCard put it into
     * maxOpTimeoutMs whenever no other value has been set.
     */
    public static final int DEFAULT_TAGOP_TIMEOUT_MS = 1500;
    public static final int DTURM_BAR_FW_UPDATE = 20;
    public static final int DTURM_BAR_RF_UPDATE = 19;
    public static final int DTURM_GPI = 16;
    /**
     * Event codes carried in the "event" int of each Message Bundle the SDK posts; CB_UI_Handler
     * switches on these to decide how to parse the "Msg" bytes.
     */
    public static final int DTURM_INV_STOP = 13;
    public static final int DTURM_INV_SUMMARY = 14;
    public static final int DTURM_LOG = 11;
    public static final int DTURM_MCS = 18;
    public static final int DTURM_TAGINFO = 12;
    public static final int DTURM_VSWR = 17;
    public static final byte EPC = 1;
    public static final String EXTRA_TAG_INFO = "tag_info";
    public static final byte Gen2Access = 6;
    public static final byte Gen2BlockWrite = 7;
    public static final byte Gen2Kill_1 = 3;
    public static final byte Gen2Kill_2 = 4;
    public static final byte Gen2Lock = 5;
    public static final byte Gen2Read = 1;
    public static final byte Gen2Select = 0;
    public static final byte Gen2Write = 2;
    public static final byte HOP_ORDER_USER = 0;
    public static final byte HOP_PYRAMID = 3;
    public static final byte HOP_RANDOMIZE = 1;
    public static final byte HOP_SYLLOGISM = 4;
    public static final byte HOP_Z_JUMP = 2;
    /**
     * Lock-area codes sent to nlUFCTagOpLock; setLock translates its caller's area numbers 0..4
     * into these, so caller 0 becomes LM_KILL_PASSWORD (4) and caller 4 becomes LM_USER (0).
     */
    public static final byte LM_ACCESS_PASSWORD = 3;
    public static final byte LM_EPC = 2;
    public static final byte LM_KILL_PASSWORD = 4;
    public static final byte LM_TID = 1;
    public static final byte LM_USER = 0;
    /**
     * Lock-mode codes; setLock maps caller lockType 0 to UNLOCK (1), 1 to LOCK (0), 2 to
     * PERMA_UNLOCK (3) and 3 to PERMA_LOCK (2), so the caller's numbering differs from these
     * values.
     */
    public static final byte LOCK = 0;
    public static final int MAX_ANTS_NUM = 16;
    public static final int MAX_BLOCKWRITE_BYTES = 64;
    public static final int MAX_EXT_INSTRUCTION = 10;
    public static final int MAX_EXT_SELECT = 16;
    public static final int MAX_FREQS = 50;
    public static final int MAX_GPI_NUM = 4;
    public static final int MAX_GPO_NUM = 4;
    public static final int MAX_READ_BYTES = 64;
    public static final int MAX_SELECT_BYTES = 32;
    public static final int MAX_TAGOP_TIMEOUT_MS = 3000;
    public static final int MIN_TAGOP_TIMEOUT_MS = 500;
    /**
     * rfMode values for NLUrmProtoT; switchInvMode writes MODE_244, MODE_241 or MODE_285 depending
     * on the mode chosen.
     */
    public static final int MODE_103 = 103;
    public static final int MODE_120 = 120;
    public static final int MODE_222 = 222;
    public static final int MODE_223 = 223;
    public static final int MODE_241 = 241;
    public static final int MODE_244 = 244;
    public static final int MODE_285 = 285;
    public static final int MODE_302 = 302;
    public static final int MODE_323 = 323;
    public static final int MODE_344 = 344;
    public static final int MODE_345 = 345;
    public static final byte PERMA_LOCK = 2;
    public static final byte PERMA_UNLOCK = 3;
    public static final short REASON_INV_STOP_NORMAL = 0;
    public static final short REASON_INV_STOP_OVER_TEMP = 1;
    /**
     * Region ids written to and read from NLUrmFreqsT.regionId; setFreqRegion maps caller 0, 1, 2,
     * 3 onto FCC (0), CHINA (10), ETSI_LOWER (7) and ALL (-1), and getFreqRegion maps them back.
     */
    public static final byte REG_ID_ALL = -1;
    public static final byte REG_ID_CHINA = 10;
    public static final byte REG_ID_ETSI_LOWER = 7;
    public static final byte REG_ID_FCC = 0;
    public static final byte RESERVED = 0;
    public static final String RG_EU3 = "8";
    public static final String RG_NA = "1";
    public static final String RG_PRC = "6";
    /**
     * Select actions evaluated by the switch in is_needed_tag; each decides how a match or a miss
     * changes the running selected flag.
     */
    public static final int SELECT_ACTION000 = 0;
    public static final int SELECT_ACTION001 = 1;
    public static final int SELECT_ACTION010 = 2;
    public static final int SELECT_ACTION011 = 3;
    public static final int SELECT_ACTION100 = 4;
    public static final int SELECT_ACTION101 = 5;
    public static final int SELECT_ACTION110 = 6;
    public static final int SELECT_ACTION111 = 7;
    public static final byte SELECT_EPC = 1;
    public static final byte SELECT_FILE_0 = 3;
    public static final byte SELECT_FILE_TYPE = 0;
    /**
     * Select target value 4; is_needed_tag only evaluates selects whose target equals this, and
     * every select built here uses it.
     */
    public static final int SELECT_SELECTED = 4;
    public static final int SELECT_SESSION0 = 0;
    public static final int SELECT_SESSION1 = 1;
    public static final int SELECT_SESSION2 = 2;
    public static final int SELECT_SESSION3 = 3;
    public static final byte SELECT_TID = 2;
    public static final byte SESSION_S0 = 0;
    public static final byte SESSION_S1 = 1;
    public static final byte SESSION_S2 = 2;
    public static final byte SESSION_S3 = 3;
    public static final byte SOLUTION_INV_COMPOSTIVE = 3;
    public static final byte SOLUTION_INV_FAST = 1;
    public static final byte SOLUTION_INV_RANGING = 2;
    public static final byte SOLUTION_INV_USER = 0;
    public static final String START_READING_TIME = "extra_start_reading_time";
    /**
     * Inventory start targets; setGen2Target combines one of these with dualTarget to encode the
     * caller's values 0..3.
     */
    public static final byte TARGET_A = 0;
    public static final byte TARGET_B = 1;
    public static final byte TID = 2;
    public static final String UHF_STATE = "uhf_state";
    public static final int UHF_STATE_CONNECTED = 1;
    public static final int UHF_STATE_CONNECTING = 3;
    public static final int UHF_STATE_CONNECT_FAIL = 6;
    public static final int UHF_STATE_DISCONNECTED = 2;
    public static final int UHF_STATE_START_INVENTORY = 4;
    public static final int UHF_STATE_STOP_INVENTORY = 5;
    public static final byte UNLOCK = 1;
    public static final byte USER = 3;
    /**
     * Write types for nlUFCTagOpWriteEx; setNewEpc passes WRITE_T_CUSTOM_EPC.
     */
    public static final byte WRITE_T_ACCESS_DWORD = 14;
    public static final byte WRITE_T_CUSTOM_EPC = 12;
    public static final byte WRITE_T_KILL_DWORD = 13;
    public static final byte WRITE_T_MULTI_WRITE = 15;
    public static final byte WRITE_T_NONE = 0;
    public static final byte WRITE_T_TID_COVER_EPC = 11;
    /**
     * Default channel tables; setFreqRegion installs one as the module's frequency list, and
     * getFreqHoptable uses its length as cntFreqs before reading the list back.
     */
    public static final int[] DEF_FREQS_FCC = NLArgUrmDefines.DEF_FREQS_FCC;
    public static final int[] DEF_FREQS_ETSI_LOWER = NLArgUrmDefines.DEF_FREQS_ETSI_LOWER;
    public static final int[] DEF_FREQS_CHINA = NLArgUrmDefines.DEF_FREQS_CHINA;
    public static final int[] DEF_FREQS_ALL = NLArgUrmDefines.DEF_FREQS_ALL;
    /**
     * Created on the main looper by a successful inventoryStart and set back to null by
     * inventoryStop and closeDev; those two only clear inSearch while it is non-null, and
     * inventoryStart always sets it before raising inSearch.
     */
    private Handler handler = null;
    private final Context mContext;
    /**
     * Caches the low-power scheduler times; getLowpowerScheduler falls back to these when the
     * module is not open, and tagsBufferResh reads nxpu8 from it.
     */
    private final ReaderParams Rparams = new ReaderParams();
    private OnSpdInventoryListener onInventoryListener = null;
    private OnSpdReadListener onSpdReadListener = null;
    private OnSpdWriteListener onSpdWriteListener = null;
    private OnSpdSwrListener onSpdSwrListener = null;
    /**
     * Set true only after nlUFCInvStart succeeds and read by invTagListInsert for every tag;
     * volatile so a write made on one thread is seen by the handler thread at once.
     */
    private volatile boolean inSearch = false;
    private final MyLogger logger = MyLogger.jLog();
    private final List<String> tempList = new ArrayList<>();
    /**
     * Snapshots filled from the module at inventoryStart; is_needed_tag reads them for every tag,
     * so changes to selects or extended reads made during an inventory take effect in filtering
     * only at the next start.
     */
    private final NLUfcMultiSelectT multiSelect = new NLUfcMultiSelectT();
    private final NLUfcExtCmdsT extCmds = new NLUfcExtCmdsT();
    /**
     * Tag-operation filter installed by selectCard and read by fetchTagOpCommon; inventoryStart
     * resets it to null, so a selection does not outlive the next inventory.
     */
    private NLUfcTagOpCommonT opCommURM500 = null;
    private NLApisModule mNLApisModule;
    /**
     * Current region id; setFreqRegion, getFreqRegion and getFreqHoptable update it, and it is
     * passed to NLRegularTimeT and to the VSWR scan arguments.
     */
    private byte regionCode = 0;//默认0代表FCC,10为中国
    /**
     * Last known inventory power; setAntennaPower, getAntennaPower and switchInvMode update it,
     * and getFreqHoptable uses it as the VSWR scan's transmit power.
     */
    private int rpower = 30;
    /**
     * Set by switchInvMode (true for modes 1, 3, 4 and 5) and reported by getSwitchInvMode; it
     * records the last requested mode and is never read back from the module.
     */
    public boolean nostop = false;
    private boolean isSmartMode = false;
    /**
     * Logs state broadcasts; a null intent or a different action returns at once, and a missing
     * uhf_state extra reads as -1, which falls to the empty default branch.
     */
    private final BroadcastReceiver mUHFStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !ACTION_UHF_STATE_CHANGE.equals(intent.getAction())) {
                return;
            }
            int uhfState = intent.getIntExtra(UHF_STATE, -1);
            switch (uhfState) {
                case UHF_STATE_CONNECTED:
                    logger.d("UHF_STATE_CONNECTED ok");
                    break;
                case UHF_STATE_DISCONNECTED:
                    logger.d("UHF_STATE_DISCONNECTED ok");
                    break;
                case UHF_STATE_CONNECTING:
                    logger.d("UHF_STATE_CONNECTING ok");
                    break;
                case UHF_STATE_START_INVENTORY:
                    logger.d("UHF_STATE_START_INVENTORY ok");
                    break;
                case UHF_STATE_STOP_INVENTORY:
                    logger.d("UHF_STATE_STOP_INVENTORY ok");
                    break;
                case UHF_STATE_CONNECT_FAIL:
                    logger.e("UHF_STATE_CONNECT_FAIL failed");
                    break;
                default:
            }
        }
    };
    /**
     * Handles result broadcasts: it returns when the tag_info array extra is absent, and it casts
     * each element to TagInfo, so an element of any other Parcelable type throws
     * ClassCastException.
     */
    private final BroadcastReceiver mUhfBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_UHF_RESULT_SEND.equals(intent.getAction())) {
                /* inv result */
                Parcelable[] parcelableArrayExtra = intent.getParcelableArrayExtra(EXTRA_TAG_INFO);
                if (parcelableArrayExtra == null) {
                    return;
                }
                for (Parcelable parcelable : parcelableArrayExtra) {
                    TagInfo tagInfo = (TagInfo) parcelable;
                    UHFReader.bytes_Hexstr(tagInfo.EpcId);
                }
            }
        }
    };
    /**
     * Incremented for every tag record, including those later dropped by the software filter.
     */
    public long tag_counts = 0;
    /**
     * Bound to the main looper and handed to NLApisModule before the port opens, so all SDK
     * callbacks, including tag records and VSWR points, run on the main thread.
     */
    public CB_UI_Handler mUIHandler = new CB_UI_Handler(Looper.getMainLooper());
    /**
     * VSWR points collected by CB_UI_Handler between the start of a scan and its end record;
     * cleared right after they are delivered.
     */
    List<HoptableData> mHoptableDataList = new ArrayList<>();
    private DeviceControlSpd deviceControl;

    /**
     * Touches no hardware; until openDev or openDevPower succeeds, mNLApisModule is null and most
     * methods return -1, null or false.
     */
    public NewlandURM500(Context context) {
        mContext = context;
    }

    /**
     * 检查天线是否在线
     *
     * @return 0 查询成功，-1 失败
     */
    public int getIscheckant() {
        // The result reports whether the online-state query itself succeeded, not whether an
        // antenna is online; only the first entry of the online array is logged.
        if (mNLApisModule == null) {
            logger.d("getIscheckant mNLApisModule:null");
            return -1;
        }
        NLUrmAntsOnlineT ants_online = new NLUrmAntsOnlineT();
        int res = mNLApisModule.nlUFCGetAntennaOnlineState(ants_online);
        if (res == 0) {
            logger.d("ants_online ok: " + ants_online.online[0]);
            return 0;
        }
        return -1;
    }

    /**
     * Renders one byte as eight '0'/'1' characters, most significant bit first; for example 0xA5
     * gives "10100101". The mask with 0xff means a negative byte still yields exactly eight
     * digits.
     */
    @SuppressWarnings("SameParameterValue")
    private String byteToBinStr(byte b) {
        String result = "";
        for (int i = 0; i < 8; i++) {
            result += ((b & 0xff & (1 << (7 - i))) == 0) ? "0" : "1";
        }
        return result;
    }

    /**
     * Joins byteToBinStr for bytes[offset] up to bytes[offset+length-1], so the result has
     * length*8 characters; {0x12, 0x34} with offset 0 and length 2 gives "0001001000110100". An
     * index past the array throws ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("SameParameterValue")
    private String bytesToBinStr(byte[] bytes, int offset, int length) {
        String result = "";
        for (int i = offset; i < offset + length; i++) {
            result += byteToBinStr(bytes[i]);
        }
        return result;
    }

    /**
     * Walks src four characters at a time and emits one character per group; the groups "0000"
     * through "1001" give the digits 0 to 9, so "00011001" gives "19", and a group of any other
     * characters gives a space. An empty src returns "" because the loop never runs.
     */
    private String binStrToHexStr(String src) {
        String result = "";
        int prefix = 0;
        while (src.length() > 0) {
            String tmpstr = src.substring(prefix, prefix + 4);
            prefix += 4;
            if ("0000".equals(tmpstr)) {
                result += "0";
            } else if ("0001".equals(tmpstr)) {
                result += "1";
            } else if ("0010".equals(tmpstr)) {
                result += "2";
            } else if ("0011".equals(tmpstr)) {
                result += "3";
            } else if ("0100".equals(tmpstr)) {
                result += "4";
            } else if ("0101".equals(tmpstr)) {
                result += "5";
            } else if ("0110".equals(tmpstr)) {
                result += "6";
            } else if ("0111".equals(tmpstr)) {
                result += "7";
            } else if ("1000".equals(tmpstr)) {
                result += "8";
            } else if ("1001".equals(tmpstr)) {
                result += "9";
            } else if ("1010".equals(tmpstr)) {
                result += "";
            } else if ("1011".equals(tmpstr)) {
                result += "";
            } else if ("1100".equals(tmpstr)) {
                result += "";
            } else if ("1101".equals(tmpstr)) {
                result += "";
            } else if ("1110".equals(tmpstr)) {
                result += "";
            } else if ("1111".equals(tmpstr)) {
                result += "";
            } else {
                result += " ";
            }
            if (prefix >= src.length()) {
                break;
            }
        }
        return result;
    }

    /**
     * Applies the module's select rules in software to one inventoried tag. With no selects it
     * accepts every tag. Otherwise, at the first select whose target is SELECT_SELECTED, it builds
     * bit-string images of the EPC, TID and user banks, evaluates every SL select against them,
     * and returns the final flag. If no select has that target the tag is accepted.
     */
    private boolean is_needed_tag(NLInvTagT tag_info) {
        if (multiSelect.count == 0) {
            return true;
        }

        for (int mskidx = 0; mskidx < multiSelect.count; mskidx++) {
            if (multiSelect.selects[mskidx].target == SELECT_SELECTED) {
                // Each bank image starts as 1024 spaces so that data can be spliced in at any bit
                // offset; positions for which nothing was read stay spaces, and the trim below
                // uses that to spot windows with no data.
                char[] novalue = new char[1024];
                Arrays.fill(novalue, ' ');
                String tag_bitstr = new String(novalue);
                int bitPos = 0;
                // The EPC image follows the bank's bit layout: stored CRC high byte then low byte
                // (bits 0-15), PC (bits 16-31) and EPC bytes from bit 32. A storedCrc of 0x1234
                // therefore writes "00010010" then "00110100", and a select with addrBits 32 lines
                // up with the first EPC bit.
                String crc_str = byteToBinStr((byte) (tag_info.mCrcInfo.storedCrc >> 8));
                tag_bitstr = tag_bitstr.substring(0, bitPos) + crc_str + tag_bitstr.substring(bitPos + crc_str.length());
                // bitPos advances by eight per byte, so it is 16 after the CRC and 32 after the
                // PC, which is where the EPC bytes are spliced in.
                bitPos += crc_str.length();
                crc_str = byteToBinStr((byte) (tag_info.mCrcInfo.storedCrc & 0xFF));
                tag_bitstr = tag_bitstr.substring(0, bitPos) + crc_str + tag_bitstr.substring(bitPos + crc_str.length());
                bitPos += crc_str.length();
                crc_str = byteToBinStr(tag_info.mEpcInfo.pc[0]);
                tag_bitstr = tag_bitstr.substring(0, bitPos) + crc_str + tag_bitstr.substring(bitPos + crc_str.length());
                bitPos += crc_str.length();
                crc_str = byteToBinStr(tag_info.mEpcInfo.pc[1]);
                tag_bitstr = tag_bitstr.substring(0, bitPos) + crc_str + tag_bitstr.substring(bitPos + crc_str.length());
                bitPos += crc_str.length();
                crc_str = bytesToBinStr(tag_info.mEpcInfo.epc, 0, tag_info.mEpcInfo.epcLength);
                tag_bitstr = tag_bitstr.substring(0, bitPos) + crc_str + tag_bitstr.substring(bitPos + crc_str.length());

                // epc，扩展读取的数据只覆盖偏移不超过 64 位的部分
                for (int iext = 0; iext < extCmds.count; iext++) {
                    // Only read-type extended commands (cmd 1) supply data. A reply is used only
                    // when its first byte is 0 and it holds at least one more byte; that first
                    // byte is skipped and the remaining len-1 bytes are spliced in.
                    if (extCmds.transactions[iext].cmd == 1) {
                        NLUfcExtCmdReadT extCmd = (NLUfcExtCmdReadT) extCmds.transactions[iext];
                        if (extCmd.bank == 1 &&
                                tag_info.mCntReply >= iext &&
                                tag_info.mTransReply[iext].len > 1 &&
                                tag_info.mTransReply[iext].data[0] == 0) {
                            int hlen = tag_info.mTransReply[iext].len - 1;
                            // Word address to bit offset: addrWord 2 gives bit 32, which is where
                            // the EPC bytes begin in this image, so an extended EPC read from word
                            // 2 overwrites the EPC bits with the freshly read ones.
                            int bitOfs = extCmd.addrWord * 16;
                            String ext_bitstr = bytesToBinStr(tag_info.mTransReply[iext].data, 1, hlen);
                            if (bitOfs <= 64) {
                                tag_bitstr = tag_bitstr.substring(0, bitOfs) + ext_bitstr +
                                        tag_bitstr.substring(bitOfs + ext_bitstr.length());
                            }
                        }
                    }
                }

                // tid
                novalue = new char[1024];
                Arrays.fill(novalue, ' ');
                String tid_bitstr = new String(novalue);
                bitPos = 0;
                // The TID image starts at bit 0 from the inventory's own TID bytes when mTidValid
                // is set, and extended TID-bank reads may then overwrite part of it.
                if (tag_info.mTidValid) {
                    String new_bitstr = bytesToBinStr(tag_info.mTidInfo.tid, 0, tag_info.mTidInfo.tidLength);
                    tid_bitstr = tid_bitstr.substring(0, bitPos) + new_bitstr + tid_bitstr.substring(bitPos + new_bitstr.length());
                }

                for (int iext = 0; iext < extCmds.count; iext++) {
                    if (extCmds.transactions[iext].cmd == 1) {
                        NLUfcExtCmdReadT extCmd = (NLUfcExtCmdReadT) extCmds.transactions[iext];
                        if (extCmd.bank == 2 &&
                                tag_info.mCntReply >= iext &&
                                tag_info.mTransReply[iext].len > 1 &&
                                tag_info.mTransReply[iext].data[0] == 0) {
                            int hlen = tag_info.mTransReply[iext].len - 1;
                            int bitOfs = extCmd.addrWord * 16;
                            String ext_bitstr = bytesToBinStr(tag_info.mTransReply[iext].data, 1, hlen);
                            if (bitOfs <= 64) {
                                tid_bitstr = tid_bitstr.substring(0, bitOfs) + ext_bitstr +
                                        tid_bitstr.substring(bitOfs + ext_bitstr.length());
                            }
                        }
                    }
                }

                // user
                novalue = new char[1024];
                // The user-bank image has no base data; only extended reads of bank 3 fill it, so
                // a user-bank select with no matching read sees only spaces.
                Arrays.fill(novalue, ' ');
                String usr_bitstr = new String(novalue);
                for (int iext = 0; iext < extCmds.count; iext++) {
                    if (extCmds.transactions[iext].cmd == 1) {
                        NLUfcExtCmdReadT extCmd = (NLUfcExtCmdReadT) extCmds.transactions[iext];
                        if (extCmd.bank == 3 &&
                                tag_info.mCntReply >= iext &&
                                tag_info.mTransReply[iext].len > 1 &&
                                tag_info.mTransReply[iext].data[0] == 0) {
                            int hlen = tag_info.mTransReply[iext].len - 1;
                            int bitOfs = extCmd.addrWord * 16;
                            String ext_bitstr = bytesToBinStr(tag_info.mTransReply[iext].data, 1, hlen);
                            if (bitOfs <= 64) {
                                usr_bitstr = usr_bitstr.substring(0, bitOfs) + ext_bitstr +
                                        usr_bitstr.substring(bitOfs + ext_bitstr.length());
                            }
                        }
                    }
                }
                // filter_bitstr and is_select are shared by all selects in the loop, so every SL
                // select refines the same flag in order, as a chain of Gen2 select commands would.
                String filter_bitstr = "";
                boolean is_select = false;
                for (int midx = 0; midx < multiSelect.count; midx++) {
                    if (multiSelect.selects[midx].target == SELECT_SELECTED) {
                        // The mask is rounded up to whole bytes and then cut to lenBits; lenBits
                        // 20 gives hlen 3, i.e. 24 bits, of which the first 20 are compared.
                        int hlen = (multiSelect.selects[midx].lenBits + 7) / 8;
                        String mask_bitstr = bytesToBinStr(multiSelect.selects[midx].data, 0, hlen).substring(0, multiSelect.selects[midx].lenBits);
                        if (1 == multiSelect.selects[midx].memoryBank) // epc
                        {
                            // Each bank branch takes the window from addrBits for lenBits bits of
                            // that bank's image; an EPC select at addrBits 32 with lenBits 16
                            // compares the first 16 EPC bits.
                            filter_bitstr = tag_bitstr.substring(multiSelect.selects[midx].addrBits, multiSelect.selects[midx].addrBits + multiSelect.selects[midx].lenBits);
                        } else if (2 == multiSelect.selects[midx].memoryBank) // tid
                        {
                            filter_bitstr = tid_bitstr.substring(multiSelect.selects[midx].addrBits, multiSelect.selects[midx].addrBits + multiSelect.selects[midx].lenBits);
                        } else if (3 == multiSelect.selects[midx].memoryBank) // user
                        {
                            filter_bitstr = usr_bitstr.substring(multiSelect.selects[midx].addrBits, multiSelect.selects[midx].addrBits + multiSelect.selects[midx].lenBits);
                        }
                        // After trimming, an all-space window becomes empty: that select counts as
                        // selected and its action and inversion are skipped. A window only partly
                        // covered by data keeps fewer characters than the mask and so never equals
                        // it.
                        filter_bitstr = filter_bitstr.trim();
                        if (filter_bitstr.isEmpty()) {
                            is_select = true;
                            continue;
                        }
                        boolean is_match = (filter_bitstr.equals(mask_bitstr));
                        // Action table on the running flag: 000 sets it to the match result, 001
                        // sets it on a match, 010 and 110 set it on a miss, 011 toggles it on a
                        // match, 100 sets it to the inverse of the match, 101 clears it on a
                        // match, 111 toggles it on a miss. With setMultiSelectors' pattern (000
                        // then 001), a tag that misses the first mask but matches the second ends
                        // up selected.
                        switch (multiSelect.selects[midx].action) {
                            case SELECT_ACTION000:
                                is_select = is_match;
                                break;
                            case SELECT_ACTION001:
                                if (is_match) is_select = true;
                                break;
                            case SELECT_ACTION010:
                                if (!is_match) is_select = true;
                                break;
                            case SELECT_ACTION011:
                                if (is_match) is_select = !is_select;
                                break;
                            case SELECT_ACTION100:
                                is_select = !is_match;
                                break;
                            case SELECT_ACTION101:
                                if (is_match) is_select = false;
                                break;
                            case SELECT_ACTION110:
                                if (!is_match) is_select = true;
                                break;
                            case SELECT_ACTION111:
                                if (!is_match) is_select = !is_select;
                                break;
                        }

                        // When bInverse is set the flag is negated after every select that reaches
                        // this point, not once at the end.
                        if (multiSelect.bInverse) {
                            is_select = !is_select;
                        }
                    }
                }

                return is_select;
            }
        }

        return true;
    }

    /**
     * Called on the main thread for each DTURM_TAGINFO record. It counts the tag, drops it if the
     * software filter rejects it, builds an SpdInventoryData and passes it to the inventory
     * listener.
     */
    public void invTagListInsert(NLInvTagT tag_info) {
        tag_counts++;
        if (!is_needed_tag(tag_info)) {
            String epc_str = NLApisModule.bytesToHexStr(tag_info.mEpcInfo.epc, 0, tag_info.mEpcInfo.epcLength);
            String tid_str = "";
            if (tag_info.mTidValid) {
                tid_str = NLApisModule.bytesToHexStr(tag_info.mTidInfo.tid, 0, tag_info.mTidInfo.tidLength);
            }
            Log.e("NewlandURM500", "Filter delete: " + tid_str + ":" + epc_str);
            return;
        }
        String tid_str = "";
        // When extended replies exist, the first reply's bytes after its leading byte are reported
        // in the TID slot whatever bank that read targeted; the inventory's own TID is used only
        // when there are no replies.
        if (tag_info.mCntReply > 0) {
            if (tag_info.mTransReply[0].len > 1) {
                tid_str = NLApisModule.bytesToHexStr(tag_info.mTransReply[0].data, 1, tag_info.mTransReply[0].len - 1);
            }
        } else if (tag_info.mTidValid) {
            tid_str = NLApisModule.bytesToHexStr(tag_info.mTidInfo.tid, 0, tag_info.mTidInfo.tidLength);
        }
        String epc_str = "";
        if (tag_info.mEpcInfo.epcLength > 0) {
            epc_str = NLApisModule.bytesToHexStr(tag_info.mEpcInfo.epc, 0, tag_info.mEpcInfo.epcLength);
        }
        // Strips leading zeros but keeps at least one character: "000A1F" becomes "A1F", and
        // "0000" becomes "0" because the lookahead stops the match before the last character.
        String epc_strnolead = epc_str.replaceFirst("^0+(?!$)", "");
        SpdInventoryData inventoryData = new SpdInventoryData(tid_str, epc_str, String.valueOf(tag_info.mEpcInfo.rssi), epc_strnolead);
        inventoryData.setFrequency(tag_info.mEpcInfo.freq);
        inventoryData.setPc(tag_info.mEpcInfo.pc);
        inventoryData.setReadCnt(tag_info.mReadCnt);
        // Records that arrive after inventoryStop cleared inSearch are logged and dropped, so the
        // listener never sees tags from a stopped inventory.
        if (inSearch) {
            inventoryCallBack(inventoryData);
            logger.d("run: 4444444444==inventoryCallBack" + inventoryData);
        } else {
            logger.d("run: 4444444444==inSearch false,stop to callback" + inventoryData);
        }
        logger.d("run:5555555555555==next");
    }

    /**
     * Registers both broadcast receivers as exported, so broadcasts with these actions from any
     * app reach them, and then opens the module with the saved power label, GPIOs and port.
     */
    @SuppressWarnings("UnusedReturnValue")
    @Override
    public int openDev() {
        IntentFilter intentFilter = new IntentFilter(ACTION_UHF_STATE_CHANGE);
        mContext.registerReceiver(mUHFStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        IntentFilter filter = new IntentFilter(ACTION_UHF_RESULT_SEND);
        mContext.registerReceiver(mUhfBR, filter, Context.RECEIVER_EXPORTED);

        logger.d("openDev: start");
        return NoXmlopenDev();
    }

    /**
     * Performs the same open sequence as openDev inline, and additionally restores the antenna
     * power last saved by setAntennaPower.
     */
    @Override
    public int openDevPower() {
        logger.d("openDev: start");
        IntentFilter intentFilter = new IntentFilter(ACTION_UHF_STATE_CHANGE);
        mContext.registerReceiver(mUHFStateReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        IntentFilter filter = new IntentFilter(ACTION_UHF_RESULT_SEND);
        mContext.registerReceiver(mUhfBR, filter, Context.RECEIVER_EXPORTED);
        logger.d("NoXmlopenDev start  " + System.currentTimeMillis());
        // All three settings come from SharedXmlUtil with "" as the default; opening depends on
        // power_type, gpios and port having been saved beforehand.
        String powerLabel = SharedXmlUtil.getInstance(mContext).read("power_type", "");
        String ctlStr = SharedXmlUtil.getInstance(mContext).read("gpios", "");
        String serialport = SharedXmlUtil.getInstance(mContext).read("port", "");
        // A comma list such as "4,5" gives {4, 5}. An unsaved gpios value splits to a single empty
        // string, which fails to parse, so the method returns -1 before any hardware is touched.
        String[] ctls = ctlStr.split(",");
        int[] gpios = new int[ctls.length];
        int k = 0;
        for (String p : ctls) {
            try {
                gpios[k] = Integer.parseInt(p);
            } catch (NumberFormatException e) {
                logger.e("gpios: " + ctlStr);
                return -1;
            }
            logger.d("" + p);
            k++;
        }
        // A failure to power on is only logged; the sequence still goes on to open the serial
        // port.
        try {
            deviceControl = new DeviceControlSpd(powerLabel, gpios);
            deviceControl.PowerOnDevice();
        } catch (IOException e) {
            logger.d(e.getMessage());
        }
        logger.d("serialport:" + serialport);
        // Waits 100 ms between powering the device and initialising the SDK; an interrupt during
        // the wait escapes as a RuntimeException.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // A fresh NLApisModule is created on every open, and the handler is attached before
        // urm500Open so that every callback after opening goes to CB_UI_Handler.
        mNLApisModule = new NLApisModule();
        mNLApisModule.mUIHandler = mUIHandler;
        int res = NLApisModule.nlUrmSdkInit(null);
        if (res == 0) {
            logger.d("");
            String param = "";
            // The param string, including the saved baudRate, is only logged; urm500Open is given
            // 921600 as the baud rate.
            param = serialport + ":" + SharedXmlUtil.getInstance(mContext).read("baudRate", 921600);
            logger.d("mNLApisModule param:" + param);
            res = mNLApisModule.urm500Open(serialport, 921600);
            if (res == 0) {
                logger.d("mNLApisModule.urm500Open ok");
                // Factory info is read only for the log; failing to read it does not fail the
                // open.
                NLUrmFactoryInfoT inf = new NLUrmFactoryInfoT();
                res = mNLApisModule.nlUFCGetFactoryInfo(inf);
                if (res == 0) {
                    logger.d("urmFactoryInfoT: sn = " + inf.sn + "\n" +
                            "mid :" + inf.mid + "\n" +
                            "date  :" + inf.date + "" +
                            "" + inf.sku + "" + inf.hwVer + "\n" +
                            "name :" + inf.name + "\n" +
                            "moduleHwDesc :" + inf.moduleHwDesc
                    );
                }
                // -1 is the "never saved" default; when a value exists it is reapplied, and
                // setAntennaPower writes the same value back to storage. Its result does not
                // affect the return value.
                int gaintvalue = SharedXmlUtil.getInstance(mContext).read("AntennaPower", -1);
                if (gaintvalue != -1) {
                    setAntennaPower(gaintvalue);
                }
                return 0;
            } else {
                logger.e("mNLApisModule.urm500Open result==" + res);
            }
        } else {
            logger.e("nlUrmSdkInit result==" + res);
        }
        return -1;
    }

    /**
     * Shared open sequence for openDev: parses the GPIO list, powers the device, waits 100 ms,
     * initialises the SDK and opens the port. It returns 0 only when both nlUrmSdkInit and
     * urm500Open return 0, and -1 otherwise.
     */
    private int powerOn(String powerLabel, String ctlStr, String serialport) {
        String[] ctls = ctlStr.split(",");
        int[] gpios = new int[ctls.length];
        int k = 0;
        for (String p : ctls) {
            try {
                gpios[k] = Integer.parseInt(p);
            } catch (NumberFormatException e) {
                logger.e("gpios: " + ctlStr);
                return -1;
            }
            logger.d("" + p);
            k++;
        }
        try {
            deviceControl = new DeviceControlSpd(powerLabel, gpios);
            deviceControl.PowerOnDevice();
        } catch (IOException e) {
            logger.d(e.getMessage());
        }
        logger.d("serialport:" + serialport);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        mNLApisModule = new NLApisModule();
        mNLApisModule.mUIHandler = mUIHandler;
        int res = NLApisModule.nlUrmSdkInit(null);
        if (res == 0) {
            logger.d("");
            String param = "";
            param = serialport + ":" + SharedXmlUtil.getInstance(mContext).read("baudRate", 921600);
            logger.d("mNLApisModule param:" + param);
            res = mNLApisModule.urm500Open(serialport, 921600);
            if (res == 0) {
                logger.d("mNLApisModule.urm500Open ok");
                NLUrmFactoryInfoT inf = new NLUrmFactoryInfoT();
                res = mNLApisModule.nlUFCGetFactoryInfo(inf);
                if (res == 0) {
                    logger.d("urmFactoryInfoT: sn = " + inf.sn + "\n" +
                            "mid :" + inf.mid + "\n" +
                            "date  :" + inf.date + "" +
                            "" + inf.sku + "" + inf.hwVer + "\n" +
                            "name :" + inf.name + "\n" +
                            "moduleHwDesc :" + inf.moduleHwDesc
                    );
                }
                return 0;
            } else {
                logger.e("mNLApisModule.urm500Open result==" + res);
            }
        } else {
            logger.e("nlUrmSdkInit result==" + res);
        }
        return -1;
    }

    /**
     * Reads the power label, GPIO list and port from SharedXmlUtil and passes them to powerOn.
     */
    private int NoXmlopenDev() {
        logger.d("NoXmlopenDev start  " + System.currentTimeMillis());
        String powerLabel = SharedXmlUtil.getInstance(mContext).read("power_type", "");
        String ctlStr = SharedXmlUtil.getInstance(mContext).read("gpios", "");
        String serialport = SharedXmlUtil.getInstance(mContext).read("port", "");
        return powerOn(powerLabel, ctlStr, serialport);
    }

    /**
     * Closes the serial link first, then clears the inventory state, then powers the device off.
     * mNLApisModule stays assigned afterwards, so the null guards in the other methods still pass
     * after a close.
     */
    @Override
    public void closeDev() {
        if (mNLApisModule == null) {
            logger.d("closeDev mNLApisModule:null");
            return;
        }
        logger.d("closeDev: start");

        mNLApisModule.urm500Close();

        if (handler != null) {
            logger.d("handler==null==" + handler);
            handler = null;
            inSearch = false;
        }

        try {
            if (deviceControl != null) {
                deviceControl.PowerOffDevice();
            }

        } catch (IOException e) {
            logger.d(e.getMessage());
        }
        logger.d("closeDev: end");
    }

    private OnSpdInventoryListener getOnInventoryListener() {
        return onInventoryListener;
    }

    /**
     * 设置盘存回调监听器
     *
     * @param onInventoryListener 回调监听
     */
    @Override
    public void setOnInventoryListener(OnSpdInventoryListener onInventoryListener) {
        this.onInventoryListener = onInventoryListener;
    }

    /**
     * 盘存回调方法
     *
     * @param spdInventoryData 盘存到的标签数据
     */
    private void inventoryCallBack(SpdInventoryData spdInventoryData) {
        // Drops the call when the data is null or no listener is set, so callers may pass either
        // without checking.
        if ((spdInventoryData != null) && (null != getOnInventoryListener())) {
            getOnInventoryListener().getInventoryData(spdInventoryData);
        }
    }

    /**
     * 开启盘存标签
     */
    @Override
    public void inventoryStart() {
        // Ignored while an inventory is already running or before the module is opened.
        if (inSearch || mNLApisModule == null) {
            logger.d("inventoryStart inSearch or mNLApisModule null");
            return;
        }

        SharedXmlUtil.getInstance(mContext).read("", "");
        // Captures the module's current selects and extended reads before starting, so
        // is_needed_tag filters with exactly the settings the module runs with during this
        // inventory.
        mNLApisModule.nlUFCGetSelects(multiSelect);// 获取过滤的数据
        mNLApisModule.nlUFCGetExtCmds(extCmds);
        int res = 0;
        res = mNLApisModule.nlUFCInvStart();
        if (res == 0) {
            logger.d("inventory_start EURM_SUCCESS");
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // inSearch is raised only after a successful start; until then invTagListInsert drops
            // every record.
            inSearch = true;
            tempList.clear();
            // Starting an inventory discards any selectCard filter, so tag operations after this
            // use the default no-filter settings until selectCard is called again.
            opCommURM500 = null;
            logger.d("inventory_start: inv_thread");

        } else {
            // On a failed start the listener's onInventoryStatus receives the raw SDK result code.
            logger.d("inventory_start failed: " + res);
            inventoryStop();
            inSearch = false;
            if (null != getOnInventoryListener()) {
                getOnInventoryListener().onInventoryStatus(res);
            }
            inventoryCallBack(null);
        }
    }

    /**
     * 停止盘存标签
     */
    @Override
    public void inventoryStop() {
        // Does nothing unless an inventory is running; in that case it asks the SDK to stop and
        // then lowers inSearch, so records still queued on the main thread are dropped by
        // invTagListInsert.
        if (mNLApisModule == null) {
            logger.d("inventoryStop mNLApisModule:null");
            return;
        }
        logger.d("inventory_stop: start");
        if (!inSearch) {
            logger.d("inventory_stop: no start,return");
            return;
        }

        mNLApisModule.nlUFCInvStop();

        try {
            if (handler != null) {
                logger.d("inventory_stop: end");
                handler = null;
                inSearch = false;
            }

        } catch (Exception e) {
            logger.d(e.getMessage());
        }
    }

    private OnSpdReadListener getOnReadListener() {
        return onSpdReadListener;
    }

    /**
     * 设置读取回调监听器
     *
     * @param onSpdReadListener 回调监听
     */
    @Override
    public void setOnReadListener(OnSpdReadListener onSpdReadListener) {
        this.onSpdReadListener = onSpdReadListener;
    }

    /**
     * 读取回调方法
     *
     * @param readData 读取到的数据
     */
    private void readCallBack(SpdReadData readData) {
        if ((readData != null) && (getOnReadListener() != null)) {
            getOnReadListener().getReadData(readData);
        }
    }

    /**
     * 获取 TagOp 通用参数
     *
     * @param arg 待填充的通用参数
     * @return 始终为 true
     */
    public boolean fetchTagOpCommon(NLUfcTagOpCommonT arg) {
        // Fills the common tag-operation arguments. Without a selectCard call since the last
        // inventory start, it uses a 1500 ms timeout and no filter. Otherwise it copies
        // selectCard's timeout and filter flag, and, when the filter is on, its antenna, bank, bit
        // address, bit length and mask; the mask array is shared by reference. Every operation
        // below calls this before running.
        if (opCommURM500 == null) {
            arg.maxOpTimeoutMs = DEFAULT_TAGOP_TIMEOUT_MS;
            arg.enableFilter = false;
            if (arg.enableFilter) {
                arg.ant = 1;
                arg.memoryBank = 1;
                arg.addrBits = 32;
                String tidStr = "";
                arg.lenBits = (byte) (tidStr.length() * 4);
                arg.data = NLApisModule.hexStrToBytes(tidStr);
            }
        } else {
            arg.maxOpTimeoutMs = opCommURM500.maxOpTimeoutMs;
            arg.enableFilter = opCommURM500.enableFilter;
            if (arg.enableFilter) {
                arg.ant = opCommURM500.ant;
                arg.memoryBank = opCommURM500.memoryBank;
                arg.addrBits = opCommURM500.addrBits;
                arg.lenBits = opCommURM500.lenBits;
                arg.data = opCommURM500.data;
            }
        }

        return true;
    }

    /**
     * 读取标签数据基类
     *
     * @param area   bank区域
     * @param offset 起始地址（word偏移量，一个word=16bit）
     * @param len    长度(单位word)
     * @param pwd    访问密码（8位）
     * @return 0 成功，-3 参数错误，其他为错误码
     */
    @Override
    public int readArea(int area, int offset, int len, String pwd) {
        // Returns -1 when the module is not open or an exception occurs; an exception produces no
        // listener callback.
        if (mNLApisModule == null) {
            logger.d("readArea mNLApisModule:null");
            return -1;
        }
        logger.d("read_area: start22222");
        // Only banks 0 to 3 are accepted; anything else returns -3 before any SDK call.
        if (area > 3 || area < 0) {// 操作标签内存区域
            return -3;
        }
        try {
            NLUrfTagReadT parm = new NLUrfTagReadT();

            parm.readArgs.enable = true;
            fetchTagOpCommon(parm.limitArgs);
            parm.readArgs.accessPwd = NLApisModule.hexStrToBytes(pwd);
            parm.readArgs.memoryBank = (byte) area;
            // len is narrowed to a byte, so word counts above 127 wrap to negative values; 200,
            // for example, becomes -56.
            parm.readArgs.wordCount = (byte) len;
            parm.readArgs.wordPointer = offset;

            byte[] tagBuffer;
            int res = 0;
            res = mNLApisModule.nlUFCTagOpRead(parm);
            SpdReadData spdReadData = new SpdReadData();
            if (res == 0) {
                // Only the first readbackLen bytes are copied, so the listener gets exactly the
                // bytes read and not the whole readback buffer.
                tagBuffer = new byte[parm.readbackLen];
                System.arraycopy(parm.readback, 0, tagBuffer, 0, parm.readbackLen);
                spdReadData.setReadData(tagBuffer);
                spdReadData.setDataLen(parm.readbackLen);
                spdReadData.setStatus(0);
                readCallBack(spdReadData);
                return 0;
            } else if (res == 60167) {
                spdReadData.setReadData(new byte[]{});
                spdReadData.setStatus(1);
                readCallBack(spdReadData);
                return 1;
            } else if (res == 60163) {
                spdReadData.setReadData(new byte[]{});
                spdReadData.setStatus(2);
                readCallBack(spdReadData);
                return 2;
            } else if (res == 60928) {
                spdReadData.setReadData(new byte[]{});
                spdReadData.setStatus(3);
                readCallBack(spdReadData);
                return 3;
            } else if (res == 60929) {
                spdReadData.setReadData(new byte[]{});
                spdReadData.setStatus(4);
                readCallBack(spdReadData);
                return 4;
            } else if (res == 60938) {
                spdReadData.setReadData(new byte[]{});
                spdReadData.setStatus(6);
                readCallBack(spdReadData);
                return 6;
            } else if (res == 60172) {
                spdReadData.setReadData(new byte[]{});
                spdReadData.setStatus(7);
                readCallBack(spdReadData);
                return 7;
            } else if (res == 60162) {
                spdReadData.setReadData(new byte[]{});
                spdReadData.setStatus(8);
                readCallBack(spdReadData);
                return 8;
            } else if (res == 60161) {
                spdReadData.setReadData(new byte[]{});
                spdReadData.setStatus(14);
                readCallBack(spdReadData);
                return 14;
            } else {
                spdReadData.setReadData(new byte[]{});
                spdReadData.setStatus(20);
                readCallBack(spdReadData);
                return 20;
            }
        } catch (Exception e) {
            logger.d(e.getMessage());
            return -1;
        }
    }

    /**
     * Reads from one tag chosen by EPC. It installs a single EPC select in the module, runs the
     * read, then clears all selects again. The result comes back only as the returned object; no
     * read listener is called.
     */
    @Override
    public SpdReadData readAreaByEpc(String epc, int bank, int offset, int len, String psd) {
        SpdReadData spdReadData = new SpdReadData();

        if (mNLApisModule == null) {
            logger.d("readAreaByEpc mNLApisModule:null");
            spdReadData.setStatus(-1);
            return spdReadData;
        }
        // 1）设置过滤数据
        NLUfcMultiSelectT mUfcMultiSelectT = new NLUfcMultiSelectT();

        // An empty epc sets count 0, so the select slot below is filled but not applied and the
        // read targets any tag in the field.
        if (!"".equals(epc)) {
            mUfcMultiSelectT.bInverse = false;
            mUfcMultiSelectT.count = 1;
        } else {
            mUfcMultiSelectT.bInverse = false;
            mUfcMultiSelectT.count = 0;
        }

        mUfcMultiSelectT.selects = new NLUfcMultiSelectT().selects;
        mUfcMultiSelectT.selects[0].target = (byte) SELECT_SELECTED; // SL
        mUfcMultiSelectT.selects[0].action = (byte) SELECT_ACTION000; // same
        mUfcMultiSelectT.selects[0].memoryBank = SELECT_EPC; // epc bank
        mUfcMultiSelectT.selects[0].addrBits = 32;
        // Each hex character is 4 bits, so a 24-character EPC gives 96 bits starting at bit 32,
        // just past CRC and PC. The byte cast wraps for EPCs longer than 31 characters; 32
        // characters gives 128, stored as -128.
        mUfcMultiSelectT.selects[0].lenBits = (byte) (epc.length() * 4);
        byte[] temp = DataConversionUtils.HexString2Bytes(epc);
        System.arraycopy(temp, 0, mUfcMultiSelectT.selects[0].data, 0, temp.length);

        int res = 0;
        // If the select cannot be installed, the read is not attempted and the status is -1.
        res = mNLApisModule.nlUFCSetSelects(mUfcMultiSelectT);
        if (res == 0) {
            logger.d("read_area: start22222");
            if (bank > 3 || bank < 0) {// 操作标签内存区域
                spdReadData.setStatus(-3);
                return spdReadData;
            }
            try {
                NLUrfTagReadT parm = new NLUrfTagReadT();

                parm.readArgs.enable = true;
                fetchTagOpCommon(parm.limitArgs);

                parm.readArgs.accessPwd = NLApisModule.hexStrToBytes(psd);
                parm.readArgs.memoryBank = (byte) bank;
                parm.readArgs.wordCount = (byte) len;
                parm.readArgs.wordPointer = offset;

                int res1 = 0;
                res1 = mNLApisModule.nlUFCTagOpRead(parm);
                if (res1 == 0) {
                    // Unlike readArea, the full readback array is stored, with readbackLen
                    // recording how many bytes are valid.
                    spdReadData.setReadData(parm.readback);
                    spdReadData.setDataLen(parm.readbackLen);
                    spdReadData.setStatus(0);
                } else if (res1 == 60167) {
                    spdReadData.setReadData(new byte[]{});
                    spdReadData.setStatus(1);
                } else if (res1 == 60163) {
                    spdReadData.setReadData(new byte[]{});
                    spdReadData.setStatus(2);
                } else if (res1 == 60928) {
                    spdReadData.setReadData(new byte[]{});
                    spdReadData.setStatus(3);
                } else if (res1 == 60929) {
                    spdReadData.setReadData(new byte[]{});
                    spdReadData.setStatus(4);
                } else if (res1 == 60938) {
                    spdReadData.setReadData(new byte[]{});
                    spdReadData.setStatus(6);
                } else if (res1 == 60172) {
                    spdReadData.setReadData(new byte[]{});
                    spdReadData.setStatus(7);
                } else if (res1 == 60162) {
                    spdReadData.setReadData(new byte[]{});
                    spdReadData.setStatus(8);
                } else if (res1 == 60161) {
                    spdReadData.setReadData(new byte[]{});
                    spdReadData.setStatus(14);
                } else {
                    spdReadData.setReadData(new byte[]{});
                    spdReadData.setStatus(20);
                }

                // 2）取消过滤数据
                try {
                    NLUfcMultiSelectT arg = new NLUfcMultiSelectT();
                    arg.bInverse = false;
                    arg.count = 0;
                    arg.selects = null;

                    int result = mNLApisModule.nlUFCSetSelects(arg);
                    if (result == 0) {
                        logger.d("cancelSelect success");
                    } else {
                        logger.d("cancelSelect failed");
                        spdReadData.setStatus(-1);
                    }
                } catch (Exception e) {
                    spdReadData.setStatus(-3);
                }
                return spdReadData;
            } catch (Exception e) {
                logger.d(e.getMessage());
                spdReadData.setStatus(-1);
                return spdReadData;
            }
        } else {
            spdReadData.setStatus(-1);
        }
        return spdReadData;
    }

    private OnSpdWriteListener getOnWriteListener() {
        return onSpdWriteListener;
    }

    /**
     * 设置写标签回调监听器
     *
     * @param onSpdWriteListener 回调监听
     */
    @Override
    public void setOnWriteListener(OnSpdWriteListener onSpdWriteListener) {
        this.onSpdWriteListener = onSpdWriteListener;
    }

    /**
     * 写回调方法
     *
     * @param writeData 回调的数据
     */
    private void writeCallBack(SpdWriteData writeData) {
        // Drops the call when the data is null or no listener is set.
        if ((writeData != null) && (getOnWriteListener() != null)) {
            getOnWriteListener().getWriteData(writeData);
        }
    }

    /**
     * 写标签数据基类
     *
     * @param area      bank区域
     * @param offset    起始地址（word偏移量，一个word=16bit）
     * @param len       长度(单位word)
     * @param password  访问密码（8位）
     * @param dataBytes 写入的数据   // 当area=0时，里面是需要写入的访问密码和销毁密码
     * @return 0 成功，-3 参数错误，其他为错误码
     */
    @Override
    public int writeArea(int area, int offset, int len, String password, byte[] dataBytes) {
        // Writes dataBytes to the tag, with the word count taken from its length; the len
        // parameter is not used. Six bytes, for example, write three words at offset.
        if (mNLApisModule == null) {
            logger.d("writeArea mNLApisModule:null");
            return -1;
        }
        logger.d("write_area: start22222");

        try {
            // Only whole 16-bit words can be written, so an odd byte count returns -3; a null
            // array throws inside the try and returns -1.
            if (dataBytes.length % 2 != 0) {
                return -3;
            }

            NLUrfTagWriteT parm = new NLUrfTagWriteT();

            fetchTagOpCommon(parm.limitArgs);
            parm.writeArgs.accessPwd = NLApisModule.hexStrToBytes(password);
            parm.writeArgs.memoryBank = (byte) area;
            parm.writeArgs.wordPointer = offset;
            parm.writeArgs.wordCount = (byte) (dataBytes.length / 2);
            parm.writeArgs.data = dataBytes;

            int res = 0;
            res = mNLApisModule.nlUFCTagOpWrite(parm);

            logger.d("write_area: end");

            SpdWriteData writeData = new SpdWriteData();
            if (res == 0) {
                writeData.setStatus(0);
                writeCallBack(writeData);
                return 0;
            } else if (res == 60167) {
                writeData.setStatus(1);
                writeCallBack(writeData);
                return 1;
            } else if (res == 60163) {
                writeData.setStatus(2);
                writeCallBack(writeData);
                return 2;
            } else if (res == 60928) {
                writeData.setStatus(3);
                writeCallBack(writeData);
                return 3;
            } else if (res == 60929) {
                writeData.setStatus(4);
                writeCallBack(writeData);
                return 4;
            } else if (res == 60938) {
                writeData.setStatus(6);
                writeCallBack(writeData);
                return 6;
            } else if (res == 60172) {
                writeData.setStatus(7);
                writeCallBack(writeData);
                return 7;
            } else if (res == 60162) {
                writeData.setStatus(8);
                writeCallBack(writeData);
                return 8;
            } else if (res == 60161) {
                writeData.setStatus(14);
                writeCallBack(writeData);
                return 14;
            } else {
                writeData.setStatus(20);
                writeCallBack(writeData);
                return 20;
            }
        } catch (Exception e) {
            logger.d(e.getMessage());
            return -1;
        }
    }

    @Override
    public SpdWriteData writeAreaByEpc(String epc, int bank, int offset, int len, String psd, byte[] bWritedata) {
        SpdWriteData spdWriteData = new SpdWriteData();

        if (mNLApisModule == null) {
            logger.d("writeAreaByEpc mNLApisModule:null");
            spdWriteData.setStatus(-1);
            return spdWriteData;
        }
        // 1）设置过滤数据
        NLUfcMultiSelectT mUfcMultiSelectT = new NLUfcMultiSelectT();

        if (!"".equals(epc)) {
            mUfcMultiSelectT.bInverse = false;
            mUfcMultiSelectT.count = 1;
        } else {
            mUfcMultiSelectT.bInverse = false;
            mUfcMultiSelectT.count = 0;
        }

        mUfcMultiSelectT.selects = new NLUfcMultiSelectT().selects;
        mUfcMultiSelectT.selects[0].target = (byte) SELECT_SELECTED; // SL
        mUfcMultiSelectT.selects[0].action = (byte) SELECT_ACTION000; // same
        mUfcMultiSelectT.selects[0].memoryBank = SELECT_EPC; // epc bank
        mUfcMultiSelectT.selects[0].addrBits = 32;
        mUfcMultiSelectT.selects[0].lenBits = (byte) (epc.length() * 4);
        byte[] temp = DataConversionUtils.HexString2Bytes(epc);
        System.arraycopy(temp, 0, mUfcMultiSelectT.selects[0].data, 0, temp.length);

        int res = 0;
        res = mNLApisModule.nlUFCSetSelects(mUfcMultiSelectT);
        if (res == 0) {
            try {
                // An odd byte count returns -3 before writing, while the select installed above is
                // still in place.
                if (bWritedata.length % 2 != 0) {
                    spdWriteData.setStatus(-3);
                    return spdWriteData;
                }

                NLUrfTagWriteT parm = new NLUrfTagWriteT();

                fetchTagOpCommon(parm.limitArgs);
                parm.writeArgs.accessPwd = NLApisModule.hexStrToBytes(psd);
                parm.writeArgs.memoryBank = (byte) bank;
                parm.writeArgs.wordPointer = offset;
                parm.writeArgs.wordCount = (byte) (bWritedata.length / 2);
                parm.writeArgs.data = bWritedata;

                int res1 = 0;
                res1 = mNLApisModule.nlUFCTagOpWrite(parm);

                logger.d("write_area: end");

                if (res1 == 0) {
                    spdWriteData.setStatus(0);
                    writeCallBack(spdWriteData);
                } else if (res1 == 60167) {
                    spdWriteData.setStatus(1);
                    writeCallBack(spdWriteData);
                } else if (res1 == 60163) {
                    spdWriteData.setStatus(2);
                    writeCallBack(spdWriteData);
                } else if (res1 == 60928) {
                    spdWriteData.setStatus(3);
                    writeCallBack(spdWriteData);
                } else if (res1 == 60929) {
                    spdWriteData.setStatus(4);
                    writeCallBack(spdWriteData);
                } else if (res1 == 60938) {
                    spdWriteData.setStatus(6);
                    writeCallBack(spdWriteData);
                } else if (res1 == 60172) {
                    spdWriteData.setStatus(7);
                    writeCallBack(spdWriteData);
                } else if (res1 == 60162) {
                    spdWriteData.setStatus(8);
                    writeCallBack(spdWriteData);
                } else if (res1 == 60161) {
                    spdWriteData.setStatus(14);
                    writeCallBack(spdWriteData);
                } else {
                    spdWriteData.setStatus(20);
                    writeCallBack(spdWriteData);
                }

                // 2）取消过滤数据
                try {
                    NLUfcMultiSelectT arg = new NLUfcMultiSelectT();
                    arg.bInverse = false;
                    arg.count = 0;
                    arg.selects = null;

                    int result = mNLApisModule.nlUFCSetSelects(arg);
                    if (result == 0) {
                        logger.d("cancelSelect success");
                    } else {
                        logger.d("cancelSelect failed");
                        spdWriteData.setStatus(-1);
                    }
                } catch (Exception e) {
                    spdWriteData.setStatus(-3);
                }
                return spdWriteData;
            } catch (Exception e) {
                logger.d(e.getMessage());
                spdWriteData.setStatus(-1);
                return spdWriteData;
            }
        } else {
            spdWriteData.setStatus(-1);
        }
        return spdWriteData;
    }

    /**
     * 设置密码
     *
     * @param area          area=0时，设置销毁密码，area=1时，设置访问密码
     * @param originalLabel 访问密码
     * @param pwd           要设置的密码
     */
    @Override
    public int setPassword(int area, String originalLabel, String pwd) {
        // Writes 2 words to bank 0: area 0 writes words 0-1, area 1 writes words 2-3, using
        // originalLabel as the access password. Areas outside 0 to 1 return -1, and the result is
        // otherwise writeArea's status.
        if ((area > 1) || (area < 0)) {
            return -1;
        }
        byte[] bWritedata = StringUtils.stringToByte(pwd);
        try {
            if (area == 0) {
                return writeArea(0, 0, 2, originalLabel, bWritedata);
            } else {
                return writeArea(0, 2, 2, originalLabel, bWritedata);
            }
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * 设置标签锁定
     *
     * @param lockType 锁定操作。 0=解锁，1=锁定，2=永久解锁，3=永久锁定
     * @param area     锁定区域 0=销毁密码，1=访问密码，2=EPC，3=TID，4=用户数据区
     * @param password 标签密码
     */
    @Override
    public int setLock(int lockType, int area, String password) {
        // Translates the caller's area (0 kill password, 1 access password, 2 EPC, 3 TID, 4 user)
        // and lockType (0 unlock, 1 lock, 2 perma-unlock, 3 perma-lock) into the module's codes,
        // runs the lock, and reports 0 or -1 both to the write listener and as the return value.
        if (mNLApisModule == null) {
            logger.d("setLock mNLApisModule:null");
            return -1;
        }
        int area1;
        int lockType1;

        if (area == 0) {
            area1 = LM_KILL_PASSWORD;
        } else if (area == 1) {
            area1 = LM_ACCESS_PASSWORD;
        } else if (area == 2) {
            area1 = LM_EPC;
        } else if (area == 3) {
            area1 = LM_TID;
        } else if (area == 4) {
            area1 = LM_USER;
        } else {
            area1 = -1;
        }

        if (area1 == -1) {
            lockType1 = -1;
        } else if (lockType == 0) {
            lockType1 = UNLOCK;
        } else if (lockType == 1) {
            lockType1 = LOCK;
        } else if (lockType == 2) {
            lockType1 = PERMA_UNLOCK;
        } else if (lockType == 3) {
            lockType1 = PERMA_LOCK;
        } else {
            lockType1 = -1;
        }

        try {
            NLUrfTagLockT parm = new NLUrfTagLockT();
            fetchTagOpCommon(parm.limitArgs);
            parm.lockArgs.accessPwd = NLApisModule.hexStrToBytes(password);
            parm.lockArgs.memoryBank = (byte) area1;
            parm.lockArgs.lockMode = (byte) lockType1;

            int res = 0;
            res = mNLApisModule.nlUFCTagOpLock(parm);
            SpdWriteData writeData = new SpdWriteData();
            if (res == 0) {
                writeData.setStatus(0);
                writeCallBack(writeData);
                return 0;
            } else {
                writeData.setStatus(-1);
                writeCallBack(writeData);
                return -1;
            }
        } catch (Exception e) {
            logger.d(e.getMessage());
            return -1;
        }
    }

    /**
     * 灭活标签
     *
     * @param label    未使用
     * @param password 灭活密码
     */
    @Override
    public int setKill(String label, String password) {
        // Kills the currently targeted tag with the hex kill password; label is not used. It
        // returns 0 on success and -1 otherwise, with no listener callback.
        if (mNLApisModule == null) {
            logger.d("setKill mNLApisModule:null");
            return -1;
        }

        NLUrfTagKillT parm = new NLUrfTagKillT();
        fetchTagOpCommon(parm.limitArgs);
        parm.killPwd = NLApisModule.hexStrToBytes(password);
        if (mNLApisModule.nlUFCTagOpKill(parm) == 0) {
            logger.d("TagOp-kill: OK");
            return 0;
        } else {
            logger.d("TagOp-kill: Failed");
            return -1;
        }
    }

    /**
     * 设置盘点使用的 session
     *
     * @param target  未使用
     * @param session 0=S0，1=S1，2=S2，3=S3
     * @param extra   未使用
     */
    @Override
    public int setQueryTagGroup(int target, int session, int extra) {
        // Reads the protocol settings, changes only session, and writes them back, so every other
        // protocol field keeps its value; target and extra are not used.
        if (mNLApisModule == null) {
            logger.d("setQueryTagGroup mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT arg = new NLUrmProtoT();
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            arg.session = (byte) session;
            if (mNLApisModule.nlUFCSetTagProtocal(arg) == 0) {
                return 0;
            }
        }
        return -1;
    }

    @Override
    public int getQueryTagGroup() {
        if (mNLApisModule == null) {
            logger.d("getQueryTagGroup mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT arg = new NLUrmProtoT();
        // Returns the session stored in the module (0 to 3 for S0 to S3), or -1 if it is not open
        // or the query fails.
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            return arg.session;
        }
        return -1;
    }

    /**
     * 修改EPC
     *
     * @param password   访问密码
     * @param len        EPC的字(word)长度
     * @param bWritedata epc的数据
     */
    @Override
    public int setNewEpc(String password, int len, byte[] bWritedata) {
        // Rewrites the EPC through the SDK's custom-EPC write type. len is the EPC length in words
        // and must be at most 31, and the data must fit in len*2 bytes; len 6 allows up to 12
        // bytes, and shorter data is accepted. Errors map through the same status table as
        // readArea.
        if (mNLApisModule == null) {
            logger.d("setNewEpc mNLApisModule:null");
            return -1;
        }

        int minLen = 31;
        int refreshLen = len * 2;
        int writeLen = bWritedata.length;
        if (len > minLen) {
            return -3;
        }
        if (refreshLen < writeLen) {
            return -3;
        }

        NLUrfTagWriteT parm = new NLUrfTagWriteT();
        fetchTagOpCommon(parm.limitArgs);
        parm.writeArgs.accessPwd = NLApisModule.hexStrToBytes(password);
        parm.writeArgs.data = bWritedata;
        parm.writeArgs.wordCount = (byte) len;

        int res = 0;
        res = mNLApisModule.nlUFCTagOpWriteEx(WRITE_T_CUSTOM_EPC, parm);

        logger.d("write_area: end");

        SpdWriteData writeData = new SpdWriteData();
        if (res == 0) {
            writeData.setStatus(0);
            writeCallBack(writeData);
            return 0;
        } else if (res == 60167) {
            writeData.setStatus(1);
            writeCallBack(writeData);
            return 1;
        } else if (res == 60163) {
            writeData.setStatus(2);
            writeCallBack(writeData);
            return 2;
        } else if (res == 60928) {
            writeData.setStatus(3);
            writeCallBack(writeData);
            return 3;
        } else if (res == 60929) {
            writeData.setStatus(4);
            writeCallBack(writeData);
            return 4;
        } else if (res == 60938) {
            writeData.setStatus(6);
            writeCallBack(writeData);
            return 6;
        } else if (res == 60172) {
            writeData.setStatus(7);
            writeCallBack(writeData);
            return 7;
        } else if (res == 60162) {
            writeData.setStatus(8);
            writeCallBack(writeData);
            return 8;
        } else if (res == 60161) {
            writeData.setStatus(14);
            writeCallBack(writeData);
            return 14;
        } else {
            writeData.setStatus(20);
            writeCallBack(writeData);
            return 20;
        }
    }

    /**
     * 配置标签的启动Q值
     *
     * @param len q值，-1 为动态Q
     */
    @Override
    public int setGen2QValue(int len) {
        // -1 selects dynamic Q starting at 6, and any value of 0 or more fixes Q at that value.
        // Values below -1 change nothing, but the settings are still written back and 0 can still
        // be returned.
        if (mNLApisModule == null) {
            logger.d("setGen2QValue mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT arg = new NLUrmProtoT();
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            if (len == -1) {
                arg.fixedQMode = false;
                arg.initialQ = 6;
            } else if (len >= 0) {
                arg.fixedQMode = true;
                arg.initialQ = (byte) len;
            }
            if (mNLApisModule.nlUFCSetTagProtocal(arg) == 0) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * @param value 0=A,1=B,2=二次A，3=二次B
     * @return 0 成功，-1 失败
     */
    @Override
    public int setGen2Target(int value) {
        // Maps 0 to A, 1 to B, 2 to dual starting at A and 3 to dual starting at B; any other
        // value writes the settings back unchanged.
        if (mNLApisModule == null) {
            logger.d("setGen2Target mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT arg = new NLUrmProtoT();
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            if (value == 0) {
                arg.startTarget = TARGET_A;
                arg.dualTarget = false;
            } else if (value == 1) {
                arg.startTarget = TARGET_B;
                arg.dualTarget = false;
            } else if (value == 2) {
                arg.startTarget = TARGET_A;
                arg.dualTarget = true;
            } else if (value == 3) {
                arg.startTarget = TARGET_B;
                arg.dualTarget = true;
            }
            if (mNLApisModule.nlUFCSetTagProtocal(arg) == 0) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * 设置射频模式（rfMode）
     *
     * @return 0 成功，-1 失败
     */
    @Override
    public int setGen2Code(int value) {
        // Stores value as the rfMode, for example MODE_244, leaving all other protocol fields
        // untouched.
        if (mNLApisModule == null) {
            logger.d("setGen2Code mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT arg = new NLUrmProtoT();
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            arg.rfMode = (short) value;
            if (mNLApisModule.nlUFCSetTagProtocal(arg) == 0) {
                return 0;
            }
        }
        return -1;
    }

    @Override
    public int getGen2Code() {
        if (mNLApisModule == null) {
            logger.d("getGen2Code mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT arg = new NLUrmProtoT();
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            return arg.rfMode;
        }
        return -1;
    }

    /**
     * 获取gen2的q值，target
     *
     * @return {q值, target}，失败返回 null
     */
    @Override
    public int[] getGen2AllValue() {
        // Returns {Q, target}, with Q -1 for dynamic mode and target encoded as setGen2Target's 0
        // to 3. A fixed Q of 4 with dual target starting at B gives {4, 3}. A startTarget that is
        // neither A nor B leaves target at -1.
        if (mNLApisModule == null) {
            logger.d("getGen2AllValue mNLApisModule:null");
            return null;
        }
        int[] ret = null;
        int[] target = {-1};
        NLUrmProtoT arg = new NLUrmProtoT();
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            if (!arg.fixedQMode) {
                ret = new int[]{-1};
            } else {
                ret = new int[]{arg.initialQ};
            }
            byte tgt = arg.startTarget;
            boolean dtgt = arg.dualTarget;
            if (tgt == TARGET_A && !dtgt) {
                target = new int[]{0};
            } else if (tgt == TARGET_B && !dtgt) {
                target = new int[]{1};
            } else if (tgt == TARGET_A && dtgt) {
                target = new int[]{2};
            } else if (tgt == TARGET_B && dtgt) {
                target = new int[]{3};
            }
            return new int[]{ret[0], target[0]};
        }
        return null;
    }

    /**
     * 切换盘点模式
     *
     * @param mode 盘点模式 1~5，其他为默认模式
     * @return 0 成功，-1 模块未打开
     */
    @Override
    public int switchInvMode(int mode) {
        // Applies one of five preset inventory profiles, or a plain default for any other value,
        // and sets nostop to match. Every branch ignores the SDK's result codes, returns 0, and
        // ends with tagAdditionCfg so tag records carry RSSI and temperature.
        if (mNLApisModule == null) {
            logger.d("switchInvMode mNLApisModule:null");
            return -1;
        }
        // Mode 1: carrier off between rounds, regular-time cycling disabled, PA at 100, idle 50,
        // scene 1; protocol and power are left as they are.
        if (mode == 1) {
            mNLApisModule.nlUFCSetCarrayWaveRemainOn(false);

            NLRegularTimeT mNLRegularTimeT = new NLRegularTimeT((byte) 0);
            mNLRegularTimeT.mEnable = false;
            mNLApisModule.nlUFCSetInventoryRegularTime(mNLRegularTimeT);
            mNLApisModule.nlUFCSetInventoryPAPersent((byte) 100);
            mNLApisModule.nlUFCSetInventoryIdleTime(50);
            mNLApisModule.nlUFCSetInventoryScene((byte) 1);
            tagAdditionCfg();
            nostop = true;
            return 0;
        } else if (mode == 2) {
            mNLApisModule.nlUFCSetCarrayWaveRemainOn(false);
            mNLApisModule.nlUFCSetInventoryScene((byte) 0);
            NLUrmProtoT nlUrmProtoT = new NLUrmProtoT();
            mNLApisModule.nlUFCGetTagProtocal(nlUrmProtoT);
            nlUrmProtoT.rfMode = (short) MODE_244;
            nlUrmProtoT.session = SESSION_S0;
            nlUrmProtoT.startTarget = TARGET_A;
            nlUrmProtoT.dualTarget = false;
            mNLApisModule.nlUFCSetTagProtocal(nlUrmProtoT);
            NLUrmAntsParamT mUrmAntsParamT = new NLUrmAntsParamT();
            mNLApisModule.nlUFCGetAntsPower(mUrmAntsParamT);
            mUrmAntsParamT.antsCfg[0].txPowerInv = (short) 33;
            mUrmAntsParamT.antsCfg[0].txPowerTag = (short) 25;
            mNLApisModule.nlUFCSetAntsPower(mUrmAntsParamT);
            tagAdditionCfg();
            nostop = false;
            rpower = 33;
            return 0;
        } else if (mode == 3) {
            mNLApisModule.nlUFCSetInventoryScene((byte) 0);
            mNLApisModule.nlUFCSetCarrayWaveRemainOn(true);
            NLUrmProtoT nlUrmProtoT = new NLUrmProtoT();
            mNLApisModule.nlUFCGetTagProtocal(nlUrmProtoT);
            nlUrmProtoT.rfMode = (short) MODE_241;
            nlUrmProtoT.session = 1;
            nlUrmProtoT.startTarget = TARGET_A;
            nlUrmProtoT.dualTarget = true;
            nlUrmProtoT.initialQ = 8;
            nlUrmProtoT.fixedQMode = false;
            mNLApisModule.nlUFCSetTagProtocal(nlUrmProtoT);
            NLUrmAntsParamT mUrmAntsParamT = new NLUrmAntsParamT();
            mNLApisModule.nlUFCGetAntsPower(mUrmAntsParamT);
            mUrmAntsParamT.antsCfg[0].antNo = 1;
            mUrmAntsParamT.antsCfg[0].txPowerInv = (short) 30;
            mUrmAntsParamT.antsCfg[0].txPowerTag = (short) 25;
            mNLApisModule.nlUFCSetAntsPower(mUrmAntsParamT);
            tagAdditionCfg();
            logger.d("fastmode3 with extra");
            rpower = 30;
            nostop = true;
            return 0;
        } else if (mode == 4) {
            mNLApisModule.nlUFCSetCarrayWaveRemainOn(false);
            NLRegularTimeT mNLRegularTimeT = new NLRegularTimeT((byte) 0);
            mNLRegularTimeT.mEnable = false;
            mNLApisModule.nlUFCSetInventoryRegularTime(mNLRegularTimeT);
            mNLApisModule.nlUFCSetInventoryPAPersent((byte) 100);
            mNLApisModule.nlUFCSetInventoryIdleTime(50);
            mNLApisModule.nlUFCSetInventoryScene((byte) 0);
            NLUrmProtoT nlUrmProtoT = new NLUrmProtoT();
            mNLApisModule.nlUFCGetTagProtocal(nlUrmProtoT);
            nlUrmProtoT.rfMode = (short) MODE_285;
            nlUrmProtoT.session = SESSION_S0;
            nlUrmProtoT.startTarget = TARGET_A;
            nlUrmProtoT.dualTarget = true;
            nlUrmProtoT.initialQ = (byte) 4;
            nlUrmProtoT.fixedQMode = false;
            mNLApisModule.nlUFCSetTagProtocal(nlUrmProtoT);
            tagAdditionCfg();
            nostop = true;
            return 0;
        } else if (mode == 5) {
            mNLApisModule.nlUFCSetCarrayWaveRemainOn(false);
            NLRegularTimeT mNLRegularTimeT = new NLRegularTimeT((byte) 0);
            mNLRegularTimeT.mEnable = false;
            mNLApisModule.nlUFCSetInventoryRegularTime(mNLRegularTimeT);
            mNLApisModule.nlUFCSetInventoryPAPersent((byte) 100);
            mNLApisModule.nlUFCSetInventoryIdleTime(50);
            mNLApisModule.nlUFCSetInventoryScene((byte) 0);
            NLUrmProtoT nlUrmProtoT = new NLUrmProtoT();
            mNLApisModule.nlUFCGetTagProtocal(nlUrmProtoT);
            nlUrmProtoT.rfMode = (short) MODE_244;
            nlUrmProtoT.session = (byte) 1;
            nlUrmProtoT.startTarget = TARGET_A;
            nlUrmProtoT.dualTarget = false;
            nlUrmProtoT.initialQ = (byte) 6;
            nlUrmProtoT.fixedQMode = false;
            mNLApisModule.nlUFCSetTagProtocal(nlUrmProtoT);
            tagAdditionCfg();
            nostop = true;
            return 0;
        } else {
            mNLApisModule.nlUFCSetCarrayWaveRemainOn(false);
            mNLApisModule.nlUFCSetInventoryScene((byte) 0);
            nostop = false;
            tagAdditionCfg();
            return 0;
        }
    }

    /**
     * 获取调频盘点的模式
     *
     * @return 1 连续盘点模式，2 其他
     */
    @Override
    public int getSwitchInvMode() {
        // Reports 1 after switchInvMode modes 1, 3, 4 or 5 and 2 otherwise, including before any
        // switch, because nostop starts false.
        if (nostop) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * 设置盘点的工作时间和休眠时间
     *
     * @param readtime 工作时间
     * @param sleep    休眠时间
     * @return 0 成功，-1 失败
     */
    @Override
    public int setLowpowerScheduler(int readtime, int sleep) {
        // The requested times are cached before the SDK calls, so getLowpowerScheduler's fallback
        // shows them even if setting failed. With readtime 200 the cycle is nominal 200, extended
        // 380 and regulatory 400, with sleep as the idle time. It returns 0 only if both SDK calls
        // succeed.
        if (mNLApisModule == null) {
            logger.d("setLowpowerScheduler mNLApisModule:null");
            return -1;
        }
        Rparams.readtime = readtime;
        Rparams.sleep = sleep;
        NLRegularTimeT nlRegularTimeT = new NLRegularTimeT(regionCode);
        nlRegularTimeT.mEnable = true;
        nlRegularTimeT.nominal = readtime;
        nlRegularTimeT.extended = nlRegularTimeT.nominal + 180;
        nlRegularTimeT.regulatory = nlRegularTimeT.nominal + 200;
        nlRegularTimeT.offSameChannel = 0;
        int arg = -1;
        int arg1 = -1;
        arg = mNLApisModule.nlUFCSetInventoryRegularTime(nlRegularTimeT);
        arg1 = mNLApisModule.nlUFCSetInventoryIdleTime(sleep);
        if (arg == 0 && arg1 == 0) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int[] getLowpowerScheduler() {
        // Starts from the cached values (200 and 50 by default) and replaces them, both in the
        // cache and in the result, only when both queries succeed.
        int[] mWorkandSleep = new int[]{Rparams.readtime, Rparams.sleep};
        if (mNLApisModule == null) {
            logger.d("getLowpowerScheduler mNLApisModule:null");
            return mWorkandSleep;
        }
        NLRegularTimeT nlRegularTimeT = new NLRegularTimeT(regionCode);
        int arg = -1;
        int[] arg1 = new int[1];
        arg = mNLApisModule.nlUFCGetInventoryRegularTime(nlRegularTimeT);
        int res1 = mNLApisModule.nlUFCGetInventoryIdleTime(arg1);
        if (arg == 0 && res1 == 0) {
            Rparams.readtime = nlRegularTimeT.nominal;
            Rparams.sleep = arg1[0];
            mWorkandSleep[0] = Rparams.readtime;
            mWorkandSleep[1] = Rparams.sleep;
            logger.d("Load CW-cfg OK.");
        } else {
            logger.d("Load CW-cfg Failed.");
        }
        return mWorkandSleep;
    }

    /**
     * 选取标签
     *
     * @param tgt      1=EPC 2=TID 3=用户数据区
     * @param tagData  标签数据
     * @param truncate 是否启用过滤
     * @return 0 成功，-1 失败
     */
    @Override
    public int selectCard(int tgt, byte[] tagData, boolean truncate) {
        // Sets up the filter that later tag operations use through fetchTagOpCommon; it does not
        // change inventory selects. With truncate false the filter is off and 0 is returned. With
        // truncate true the mask applies to bank tgt from bit 32, and its bit length is four times
        // the length of the string that byteArrayToString gives for tagData; a null, empty or
        // odd-length string returns -1.
        try {
            opCommURM500 = new NLUfcTagOpCommonT();
            opCommURM500.maxOpTimeoutMs = DEFAULT_TAGOP_TIMEOUT_MS;
            opCommURM500.enableFilter = truncate;
            if (opCommURM500.enableFilter) {
                opCommURM500.ant = 1;
                opCommURM500.memoryBank = (byte) tgt;
                opCommURM500.addrBits = 32;

                String tidStr = DataConversionUtils.byteArrayToString(tagData);
                if (tidStr == null || tidStr.isEmpty() || tidStr.length() % 2 != 0) {
                    return -1;
                }
                opCommURM500.lenBits = (byte) (tidStr.length() * 4);
                opCommURM500.data = tagData;
            }
            return 0;
        } catch (Exception ex) {
            logger.d(ex.getMessage());
        }
        return -1;
    }

    /**
     * 选取标签
     *
     * @param tgt      1=EPC 2=TID 3=用户数据区
     * @param tagData  标签数据（十六进制字符串）
     * @param truncate 是否启用过滤
     * @return 0 成功，-1 失败
     */
    @Override
    public int selectCard(int tgt, String tagData, boolean truncate) {
        // An empty string passes a null mask, which fails only when truncate is true.
        logger.d("selectCard: start");
        byte[] bMask = null;

        if (!"".equals(tagData)) {
            bMask = DataConversionUtils.HexString2Bytes(tagData);
        }

        if (selectCard(tgt, bMask, truncate) != 0) {
            logger.d("selectCard: failed");
            return -1;
        }
        logger.d("selectCard: end");

        return 0;

    }

    /**
     * 设置工作天线的读写功率
     *
     * @param rpower 读写功率
     */
    @Override
    public int setAntennaPower(int rpower) {
        // Sets antenna 1 as the only valid antenna, with the same power for inventory and tag
        // operations. On success it caches the value and saves it under AntennaPower, which
        // openDevPower restores on the next open.
        if (mNLApisModule == null) {
            logger.d("setAntennaPower mNLApisModule:null");
            return -1;
        }
        NLUrmAntsParamT antsParamT = new NLUrmAntsParamT();
        // 只有一根天线
        antsParamT.validAnts = 1;
        antsParamT.antsCfg[0].txPowerInv = (short) rpower;
        antsParamT.antsCfg[0].txPowerTag = (short) rpower;
        antsParamT.antsCfg[0].antNo = 1;
        antsParamT.antsCfg[0].enable = true;

        int res = 0;
        res = mNLApisModule.nlUFCSetAntsPower(antsParamT);
        if (res == 0) {
            this.rpower = rpower;
            SharedXmlUtil.getInstance(mContext).write("AntennaPower", rpower);
            return 0;
        }
        return -1;
    }

    /**
     * 获取工作天线的读写功率
     *
     * @return 读功率，失败返回 -1
     */
    @Override
    public int getAntennaPower() {
        // Returns the inventory power of the first antenna entry and caches it in rpower.
        if (mNLApisModule == null) {
            logger.d("getAntennaPower mNLApisModule:null");
            return -1;
        }
        int res = 0;
        try {
            NLUrmAntsParamT antsParam = new NLUrmAntsParamT();
            res = mNLApisModule.nlUFCGetAntsPower(antsParam);
            if (res == 0) {
                rpower = antsParam.antsCfg[0].txPowerInv;
                return rpower;
            } else {
                return -1;
            }
        } catch (Exception e) {
            logger.d(e.getMessage());
            return -1;
        }
    }

    /**
     * 设置频率组
     *
     * @param value  0 美国  1 中国  2  欧洲l信道  3 全频带
     * @return 0 成功，-1 失败
     */
    @Override
    public int setFreqRegion(int value) {
        // Reads the current frequency list first, then replaces its channels and region id with
        // one of the default tables. Unknown values fall back to FCC, and a failed read or write
        // returns -1.
        if (mNLApisModule == null) {
            logger.d("setFreqRegion mNLApisModule:null");
            return -1;
        }
        try {
            NLUrmFreqsT urmFreqsT = new NLUrmFreqsT();
            int res = 1;
            res = mNLApisModule.nlUFCGetFreqList(urmFreqsT);
            if (res == 0) {
                // 0 美国  1 中国  2  欧洲l信道  3 全频带
                if (value == 0) {
                    regionCode = REG_ID_FCC;
                    urmFreqsT.cntFreqs = (byte) DEF_FREQS_FCC.length;
                    urmFreqsT.freqs = DEF_FREQS_FCC;
                } else if (value == 1) {
                    regionCode = REG_ID_CHINA;
                    urmFreqsT.cntFreqs = (byte) DEF_FREQS_CHINA.length;
                    urmFreqsT.freqs = DEF_FREQS_CHINA;
                } else if (value == 2) {
                    regionCode = REG_ID_ETSI_LOWER;
                    urmFreqsT.cntFreqs = (byte) DEF_FREQS_ETSI_LOWER.length;
                    urmFreqsT.freqs = DEF_FREQS_ETSI_LOWER;
                } else if (value == 3) {
                    regionCode = REG_ID_ALL;
                    urmFreqsT.cntFreqs = (byte) DEF_FREQS_ALL.length;
                    urmFreqsT.freqs = DEF_FREQS_ALL;
                } else {
                    regionCode = REG_ID_FCC;
                    urmFreqsT.cntFreqs = (byte) DEF_FREQS_FCC.length;
                    urmFreqsT.freqs = DEF_FREQS_FCC;
                }
                urmFreqsT.regionId = regionCode;
                res = mNLApisModule.nlUFCSetFreqList(urmFreqsT);
                if (res == 0) {
                    return 0;
                }
            }
        } catch (Exception e) {
            logger.d(e.getMessage());
            return -1;
        }
        return -1;
    }

    /**
     * 获取频率组
     */
    @Override
    public int getFreqRegion() {
        // Maps the module's region id back to 0 to 3. An unknown id returns -1 and resets
        // regionCode to FCC, so later calls that use regionCode act on FCC.
        if (mNLApisModule == null) {
            logger.d("getFreqRegion mNLApisModule:null");
            return -1;
        }
        // 0 美国  1 中国  2  欧洲l信道  3 全频带
        int freqRegion = -1;
        try {
            NLUrmFreqsT urmFreqsT = new NLUrmFreqsT();
            int res = mNLApisModule.nlUFCGetFreqList(urmFreqsT);
            byte region = -1;
            if (res == 0) {
                region = urmFreqsT.regionId;
                try {
                    logger.d("region : " + region);
                    switch (region) {
                        case REG_ID_FCC:
                            logger.d("getFreqRegion REG_ID_FCC");
                            //美国
                            freqRegion = 0;
                            regionCode = REG_ID_FCC;
                            break;
                        case REG_ID_CHINA:
                            logger.d("getFreqRegion REG_ID_CHINA");
                            //中国
                            freqRegion = 1;
                            regionCode = REG_ID_CHINA;
                            break;
                        case REG_ID_ETSI_LOWER:
                            logger.d("getFreqRegion REG_ID_ETSI_LOWER");
                            //欧洲
                            freqRegion = 2;
                            regionCode = REG_ID_ETSI_LOWER;
                            break;
                        case REG_ID_ALL:
                            logger.d("getFreqRegion REG_ID_ALL");
                            //全区间
                            freqRegion = 3;
                            regionCode = REG_ID_ALL;
                            break;
                        default:
                            logger.d("getFreqRegion -1");
                            //未知区域，区域码回落到 FCC
                            freqRegion = -1;
                            regionCode = REG_ID_FCC;
                            break;
                    }
                } catch (Exception e) {
                    logger.d("getFreqRegion " + "HoptableData" + e.getMessage());
                    return -1;
                }

            } else {
                logger.d("getFreqRegion result" + res);
                return -1;
            }
        } catch (Exception e) {
            logger.d("getFreqRegion" + e.getMessage());
            return -1;
        }
        return freqRegion;
    }

    /**
     * 设置盘存模式
     *
     * @param offset 开始的地址
     * @param bank   读区域 0，1，2，3
     * @param value  word 个数
     * @return 0 成功，-1 失败
     */
    @Override
    public int setInvMode(int bank, int offset, int value) {
        // Sets a single extended read that runs during inventory. The caller's bank b is stored as
        // b+1, except 3, which becomes -1 and so is stored as 0; bank 0, offset 0 and value 0
        // together clear all extended reads. setInvMode(1, 0, 6), for example, stores bank 2, word
        // 0, 6 words.
        if (mNLApisModule == null) {
            logger.d("setInvMode mNLApisModule:null");
            return -1;
        }
        if (bank == 3) {
            bank = -1;
        }
        NLUfcExtCmdsT arg = new NLUfcExtCmdsT();

        if (bank == 0 && offset == 0 && value == 0) {
            arg.count = 0;
        } else {
            arg.count = 1;

            NLUfcExtCmdReadT extCmd = new NLUfcExtCmdReadT();
            extCmd.enabled = true;
            extCmd.cmd = 1;
            extCmd.bank = (byte) (bank + 1);
            extCmd.lenWord = (byte) value;
            extCmd.addrWord = offset;
            arg.transactions[0] = extCmd;
        }

        int res = 0;
        res = mNLApisModule.nlUFCSetExtCmds(arg);
        if (res == 0) {
            return 0;
        }
        return -1;
    }

    @Override
    public int setInvMode(int bank, int offset, int value, String pwd) {
        if (mNLApisModule == null) {
            logger.d("setInvMode mNLApisModule:null");
            return -1;
        }
        if (bank == 3) {
            bank = -1;
        }
        NLUfcExtCmdsT arg = new NLUfcExtCmdsT();

        if (bank == 0 && offset == 0 && value == 0) {
            arg.count = 0;
        } else {
            arg.count = 1;

            NLUfcExtCmdReadT extCmd = new NLUfcExtCmdReadT();
            extCmd.enabled = true;
            extCmd.cmd = 1;
            extCmd.bank = (byte) (bank + 1);
            extCmd.lenWord = (byte) value;
            extCmd.addrWord = offset;
            arg.transactions[0] = extCmd;
        }

        int res = 0;
        res = mNLApisModule.nlUFCSetExtCmds(arg);
        if (res == 0) {
            return 0;
        }
        return -1;
    }


    @Override
    public int getInvMode(int type) {
        if (mNLApisModule == null) {
            logger.d("getInvMode mNLApisModule:null");
            return -1;
        }
        NLUfcExtCmdsT arg = new NLUfcExtCmdsT();

        int res = 0;
        res = mNLApisModule.nlUFCGetExtCmds(arg);
        if (res == 0) {
            NLUfcExtCmdReadT extCmd = (NLUfcExtCmdReadT) arg.transactions[0];
            if (type == 0) {
                res = extCmd.bank - 1;
                return res;
            } else if (type == 1) {
                return extCmd.addrWord;
            } else if (type == 2) {
                return extCmd.lenWord;
            }
        }
        return -1;
    }

    /**
     * 获取 FreqHoptable 参数，同时启动驻波检测，检测结果通过驻波回调返回
     *
     * @return 频率信息
     */
    @Override
    public List<HoptableData> getFreqHoptable() {
        // Returns the module's current channel list as HoptableData entries with zero RL and VSWR,
        // then starts a VSWR scan whose measurements arrive later through CB_UI_Handler and the
        // SWR listener. The scan's own result code is ignored.
        if (mNLApisModule == null) {
            logger.d("getFreqHoptable mNLApisModule:null");
            return null;
        }
        NLUrmFreqsT mNLUrmFreqsT = new NLUrmFreqsT();
        mNLUrmFreqsT.regionId = regionCode;
        // regionId and cntFreqs are set from the cached region before querying; an unrecognised
        // cached region is first reset to FCC.
        if (regionCode == REG_ID_FCC) {
            mNLUrmFreqsT.cntFreqs = (byte) DEF_FREQS_FCC.length;
        } else if (regionCode == REG_ID_CHINA) {
            mNLUrmFreqsT.cntFreqs = (byte) DEF_FREQS_CHINA.length;
        } else if (regionCode == REG_ID_ETSI_LOWER) {
            mNLUrmFreqsT.cntFreqs = (byte) DEF_FREQS_ETSI_LOWER.length;
        } else if (regionCode == REG_ID_ALL) {
            mNLUrmFreqsT.cntFreqs = (byte) DEF_FREQS_ALL.length;
        } else {
            regionCode = REG_ID_FCC;
            mNLUrmFreqsT.cntFreqs = (byte) DEF_FREQS_FCC.length;
        }

        int res = 0;
        res = mNLApisModule.nlUFCGetFreqList(mNLUrmFreqsT);
        if (res == 0) {
            regionCode = mNLUrmFreqsT.regionId;
            int[] tempdate = mNLUrmFreqsT.freqs;
            if ((tempdate == null) || (tempdate.length <= 0)) {
                return null;
            }
            try {
                List<HoptableData> hoptabdata = new ArrayList<>();

                // The list stops at the first zero frequency, so zero-padded slots after the real
                // channels are not returned.
                for (int mFreq : tempdate) {
                    if (0 == mFreq) {
                        break;
                    }
                    HoptableData mhop = new HoptableData();
                    mhop.setFreq(mFreq);
                    mhop.setRl(0);
                    mhop.setVrwr(0);
                    mhop.setAnt(1);
                    hoptabdata.add(mhop);
                }

                NLSwrParamT arg = new NLSwrParamT();
                arg.antenna = 1;
                arg.regionId = regionCode;
                arg.txPower = rpower;
                mNLApisModule.nlUFCVswr(arg);
                return hoptabdata;
            } catch (Exception e) {
                logger.d("HoptableData:" + e);
            }
        }
        return null;
    }

    private OnSpdSwrListener getOnSwrListener() {
        return onSpdSwrListener;
    }


    /**
     * 设置驻波回调监听器
     *
     * @param listener 回调监听
     */
    @Override
    public void setOnSwrListener(OnSpdSwrListener listener) {
        onSpdSwrListener = listener;
    }

    /**
     * 驻波回调方法
     *
     * @param swrData 回调的数据
     */
    private void swrCallBack(List<HoptableData> swrData) {
        // Drops the call when the list is null or no listener is set.
        if ((swrData != null) && (getOnSwrListener() != null)) {
            getOnSwrListener().getSwrData(swrData);
        }
    }

    /**
     * 设置频率跳步表
     *
     * @param data 频率信息表
     * @return 0 成功
     */
    @Override
    public int setFreqHoptable(List<HoptableData> data) {
        // Only each entry's frequency is used, sent in list order under the cached region id; the
        // count is narrowed to a byte.
        if (mNLApisModule == null) {
            logger.d("setFreqHoptable mNLApisModule:null");
            return -1;
        }
        int temp = data.size();
        int[] testfre = new int[temp];
        for (int j = 0; j < data.size(); j++) {
            testfre[j] = data.get(j).getFreq();
        }
        NLUrmFreqsT arg = new NLUrmFreqsT();
        arg.cntFreqs = (byte) temp;
        arg.freqs = testfre;
        arg.regionId = regionCode;
        int res = mNLApisModule.nlUFCSetFreqList(arg);
        if (res == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * 获取温度接口
     *
     * @param data 温度值返回在 data中
     * @return 0 成功
     */
    @Override
    public int getTemperature(InvTemperatureData data) {
        // On a failed query data.temperature is set to 0 and -1 is returned; on an exception data
        // is left unchanged.
        if (mNLApisModule == null) {
            logger.d("getTemperature mNLApisModule:null");
            return -1;
        }
        try {
            int res = 0;
            int[] temperature = {0};
            res = mNLApisModule.nlUFCGetTemperature(temperature);
            if (res == 0) {
                data.temperature = temperature[0];
                return 0;
            }
            data.temperature = 0;
            return -1;
        } catch (Exception e) {
            logger.d(e.getMessage());
            return -1;
        }
    }

    /**
     * 获取模块硬件版本号
     *
     * @return 硬件版本信息
     */
    @Override
    public String getHardwareVer() {
        // Returns the factory info's hwVer, or null when the module is not open or the query
        // fails.
        if (mNLApisModule == null) {
            logger.d("getHardwareVer mNLApisModule:null");
            return null;
        }
        NLUrmFactoryInfoT inf = new NLUrmFactoryInfoT();
        int res = mNLApisModule.nlUFCGetFactoryInfo(inf);
        if (res == 0) {
            logger.d("urmFactoryInfoT: sn = " + inf.sn + "\n" +
                    "mid :" + inf.mid + "\n" +
                    "date  :" + inf.date + "" +
                    "" + inf.sku + "" + inf.hwVer + "\n" +
                    "name :" + inf.name + "\n" +
                    "moduleHwDesc :" + inf.moduleHwDesc
            );
            return inf.hwVer;
        }
        return null;
    }

    /**
     * 获取模块软件版本号
     *
     * @return 软件版本信息
     */
    @Override
    public String getSoftwareVer() {
        // Returns the firmware version string, or null when the module is not open or the query
        // fails.
        if (mNLApisModule == null) {
            logger.d("getSoftwareVer mNLApisModule:null");
            return null;
        }
        StringBuffer fwv = new StringBuffer();
        int res = 0;
        res = mNLApisModule.nlUFCGetFwv(fwv);
        if (res == 0) {
            logger.d("" + fwv);
            return String.valueOf(fwv);
        }
        return null;
    }


    /**
     * 获取模块详细信息
     *
     * @return 模块信息
     */
    @Override
    public String getModuleDetails() {
        return "";
    }

    /**
     * 设置tagFocus功能
     */
    @Override
    public int setTagfoucs(boolean tagfocus) {
        // Read-modify-write of the protocol settings changing only tagFocusEnable.
        if (mNLApisModule == null) {
            logger.d("setTagfoucs mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT arg = new NLUrmProtoT();
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            arg.tagFocusEnable = tagfocus;
            if (mNLApisModule.nlUFCSetTagProtocal(arg) == 0) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Returns false both when the feature is off and when the module is closed or the query fails.
     */
    public boolean getTagfocus() {
        if (mNLApisModule == null) {
            logger.d("getTagfocus mNLApisModule:null");
            return false;
        }
        NLUrmProtoT arg = new NLUrmProtoT();
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            return arg.tagFocusEnable;
        }
        return false;
    }

    /**
     * 设置是 FastID 盘点模式
     *
     * @param set 是否开启
     * @return 0 成功，-1 失败
     */
    @Override
    public int enableFastID(boolean set) {
        // Read-modify-write of the protocol settings changing only fastIdEnable.
        if (mNLApisModule == null) {
            logger.d("enableFastID mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT arg = new NLUrmProtoT();
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            arg.fastIdEnable = set;
            if (mNLApisModule.nlUFCSetTagProtocal(arg) == 0) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * 获取是否为 fastID
     *
     * @return 是否开启了 FastID
     */
    public boolean getFastID() {
        // Returns false both when FastID is off and when the module is closed or the query fails.
        if (mNLApisModule == null) {
            logger.d("getFastID mNLApisModule:null");
            return false;
        }
        NLUrmProtoT arg = new NLUrmProtoT();
        if (mNLApisModule.nlUFCGetTagProtocal(arg) == 0) {
            return arg.fastIdEnable;
        }
        return false;
    }


    /**
     * Splits a hex tag buffer according to Rparams.nxpu8: for 1 and 3 the last 4 characters become
     * the bid and the rest the EPC, and for 2 the last 24 characters become the U8 TID. Any other
     * value returns without touching the data, and a buffer shorter than the split length throws
     * StringIndexOutOfBoundsException.
     */
    private void tagsBufferResh(String tagsBuffer, SpdInventoryData spdInventoryData) {
        String last_str = "";
        String temp_epc_str = "";
        String resh_epc = "";
        String resh_tid = "";
        if (Rparams.nxpu8 == 1) {
            last_str = tagsBuffer.substring(tagsBuffer.length() - 4);
            temp_epc_str = tagsBuffer.substring(0, tagsBuffer.length() - 4);
        } else if (Rparams.nxpu8 == 2) {
            resh_tid = tagsBuffer.substring(tagsBuffer.length() - 24);
            temp_epc_str = tagsBuffer.substring(0, tagsBuffer.length() - 24);
        } else if (Rparams.nxpu8 == 3) {
            last_str = tagsBuffer.substring(tagsBuffer.length() - 4);
            temp_epc_str = tagsBuffer.substring(0, tagsBuffer.length() - 4);
        } else {
            return;
        }
        if (temp_epc_str.length() < 24) {
            resh_epc = String.format("", temp_epc_str);
        } else {
            resh_epc = temp_epc_str;
        }

        // Only mode 1 keeps the TID already in the record as the U8 TID; mode 3 passes an empty U8
        // TID.
        if (spdInventoryData.getTid() != null) {
            if (Rparams.nxpu8 == 1) {
                resh_tid = spdInventoryData.getTid();
            }
        }

        spdInventoryData.setEpc(resh_epc);

        spdInventoryData.setBid(last_str);
        spdInventoryData.setU8Tid(resh_tid);
    }

    @Override
    public String GetLastDetailError() {
        return "";
    }


    /**
     * Installs an empty select set so the module inventories and targets any tag again.
     */
    private void cancelSelect() {
        if (mNLApisModule == null) {
            logger.d("cancelSelect mNLApisModule:null");
            return;
        }
        NLUfcMultiSelectT arg = new NLUfcMultiSelectT();
        arg.bInverse = false;
        arg.count = 0;
        arg.selects = null;

        int result = mNLApisModule.nlUFCSetSelects(arg);
        if (result == 0) {
            SharedXmlUtil.getInstance(mContext).write("", "");
            logger.d("cancelSelect success");
        } else {
            logger.d("cancelSelect failed");
        }
    }

    /**
     * 设定当前智能模式还是普通的模式
     *
     * @param flag true:智能模式 false:普通模式
     */
    @Override
    public void setSmartMode(boolean flag) {
        isSmartMode = flag;
    }

    @Override
    public int setMultiSelectors(String[] filterCards, int checkFilterType) {
        // Builds one EPC select per string, starting at bit 32 with four bits per hex character.
        // The first uses action 000, which clears the flag on tags that miss it, and the rest use
        // 001, which only add matches, so the result is the union of all masks. {"E200", "3000"},
        // for example, keeps tags whose EPC starts with either 16-bit value. checkFilterType is
        // not used, and a null array clears all selects.
        if (mNLApisModule == null) {
            logger.d("setMultiSelectors mNLApisModule:null");
            return -1;
        }
        NLUfcMultiSelectT arg = new NLUfcMultiSelectT();

        if (filterCards != null) {
            arg.bInverse = false;
            arg.count = (byte) filterCards.length;
            arg.selects = new NLUfcMultiSelectT().selects;

            for (int iselect = 0; iselect < filterCards.length; iselect++) {
                arg.selects[iselect].target = (byte) SELECT_SELECTED; // SL
                arg.selects[iselect].action = (byte) SELECT_ACTION001; // matched: set, unmatched: unchanged
                if (iselect == 0) {
                    arg.selects[iselect].action = (byte) SELECT_ACTION000; // matched: set, unmatched: clear
                }
                arg.selects[iselect].memoryBank = SELECT_EPC; // epc bank
                arg.selects[iselect].addrBits = 32; // skip crc & pc
                arg.selects[iselect].lenBits = (byte) (filterCards[iselect].length() * 4);
                byte[] temp = DataConversionUtils.HexString2Bytes(filterCards[iselect]);
                System.arraycopy(temp, 0, arg.selects[iselect].data, 0, temp.length);
            }

            int res = 0;
            res = mNLApisModule.nlUFCSetSelects(arg);
            if (res == 0) {
                return 0;
            }
            return -1;
        } else {
            arg.bInverse = false;
            arg.count = 0;
            int res = mNLApisModule.nlUFCSetSelects(arg);
            if (res == 0) {
                return 0;
            }
            return -1;
        }
    }

    @Override
    public void epcFilter(boolean enable) {

    }

    /**
     * Mutable parameter holder; within this class only readtime, sleep and nxpu8 are read, and the
     * constructor's readtime 200 and sleep 50 are what getLowpowerScheduler returns before any
     * value has been set or read.
     */
    public static class ReaderParams {
        public int[] frecys;//频率
        public int checkant;//天线检测
        public int option;
        public int adataq;
        public int rhssi;
        public List<String> invpro;//tag协议
        public int[] rpow;//天线读功率
        public int[] wpow;//写功率 默认2000
        public String opro;
        public int antq;
        public String password;
        public int optime;
        public int[] uants;//需要开启的天线 默认为1（天线1）
        public int readtime;//工作时间
        public int sleep;//休眠时间ms
        public int session;
        public int target;
        public int frelen;
        public int qv;
        public boolean istagfoucs;
        public int opant = 1;
        public int filadr;// 数据过滤，过滤的起始地址
        public int filbank;//数据过滤，过滤的区域
        public int wmode;
        public String fildata;//数据过滤,过滤匹配数据
        public int region;//区域选择
        public int filisinver;//数据过滤，过滤模式
        public int invw;
        public int gen2code;
        public int filenable;//数据过滤, 使能（0：不使能，1：使能）
        public int emdbytec;//嵌入 TID，嵌入的字节长度
        public int emdadr;//嵌入TID，嵌入的起始地址
        public int emdbank;//嵌入TID，嵌入的区域
        public int emdenable;//嵌入TID，使能（0：不使能，1：使能）
        public int blf;
        public int maxlen;
        public int iso6bdeep;//ISO18000-6B 标签盘存深度
        public int iso6bdel;
        public int iso6bblf;//iso6b 工作频率
        public int gen2tari;
        public int nxpu8;

        public ReaderParams() {
            invpro = new ArrayList<>();
            invpro.add("GEN2");
            uants = new int[1];
            uants[0] = 1;
            sleep = 50;
            readtime = 200;
            optime = 1000;
            opro = "GEN2";
            checkant = 1;
            rpow = new int[]{};
            wpow = new int[]{2000, 2000, 2000, 2000};
            region = 0;
            frelen = 0;
            session = 0;
            qv = -1;
            wmode = 0;
            blf = 0;
            maxlen = 0;
            target = 0;
            gen2code = 2;
            gen2tari = 0;
            fildata = "";
            filadr = 32;
            filbank = 1;
            filisinver = 0;
            filenable = 0;
            emdadr = 0;
            emdbytec = 0;
            emdbank = 1;
            emdenable = 0;
            adataq = 0;
            rhssi = 1;
            invw = 0;
            iso6bdeep = 0;
            iso6bdel = 0;
            iso6bblf = 0;
            option = 0;
            nxpu8 = 0;
        }
    }

    /**
     * Masks the value to its low 8 bits and returns the SDK result code unchanged.
     */
    @Override
    public int setGen2XSupport(int support) {
        if (mNLApisModule == null) {
            logger.d("setGen2XSupport mNLApisModule:null");
            return -1;
        }
        int res = 0;
        res = mNLApisModule.nlUFCSetGen2xSupport((byte) (support & 0xFF));
        return res;
    }

    @Override
    public int getGen2XSupport() {
        // Returns the module's byte widened to int, or -1 when the module is closed or the query
        // fails.
        if (mNLApisModule == null) {
            logger.d("getGen2XSupport mNLApisModule:null");
            return -1;
        }
        int support = -1;
        byte[] ret = {0};
        int res = 0;
        res = mNLApisModule.nlUFCGetGen2xSupport(ret);
        if (res == 0) {
            support = (int) ret[0];
        }
        return support;
    }

    /**
     * Read-modify-write that turns on RSSI and temperature in tag records while leaving the other
     * additional-data fields as they are.
     */
    public int tagAdditionCfg() {
        if (mNLApisModule == null) {
            logger.d("tagAdditionCfg mNLApisModule:null");
            return -1;
        }
        NLUrmTagAddtionalDataT mNLUrmTagAddtionalDataT = new NLUrmTagAddtionalDataT();
        if (mNLApisModule.nlUFCGetTagAdditionCfg(mNLUrmTagAddtionalDataT) == 0) {
            mNLUrmTagAddtionalDataT.enRssi = true;
            mNLUrmTagAddtionalDataT.enTemperature = true;
            if (mNLApisModule.nlUFCSetTagAdditionCfg(mNLUrmTagAddtionalDataT) == 0) {
                return 0;
            }
        }
        return -1;
    }



    /**
     * 设置过滤参数（选择灭活标签时会用到）
     *
     * @param bank     区域
     * @param mask     过滤的值
     * @param startadr 过滤的起始位置
     * @param valid    是否启动过滤，false：不启动，true：启动
     * @param is_inv   非0时反向匹配
     * @return 1 成功，-1 失败
     */
    @Override
    public int setFil(int bank, String mask, String startadr, boolean valid, int is_inv) {
        // Installs one select on bank bank+1 (0 EPC, 1 TID, 2 user) at the decimal bit address in
        // startadr, four bits per hex character of mask. valid false installs it with count 0,
        // which disables filtering. A non-numeric startadr throws NumberFormatException. Success
        // returns 1, not 0.
        if (mNLApisModule == null) {
            logger.d("setFil mNLApisModule:null");
            return -1;
        }
        NLUfcMultiSelectT mUfcMultiSelectT = new NLUfcMultiSelectT();
        if (valid) {
            mUfcMultiSelectT.count = 1;
        } else {
            mUfcMultiSelectT.count = 0;
        }
        mUfcMultiSelectT.bInverse = is_inv != 0;
        mUfcMultiSelectT.selects = new NLUfcMultiSelectT().selects;
        mUfcMultiSelectT.selects[0].target = (byte) SELECT_SELECTED; // SL
        mUfcMultiSelectT.selects[0].action = (byte) SELECT_ACTION000; // matched: set, unmatched: clear
        mUfcMultiSelectT.selects[0].memoryBank = (byte) (bank + 1); // epc bank,TID
        mUfcMultiSelectT.selects[0].addrBits = Integer.parseInt(startadr);
        mUfcMultiSelectT.selects[0].lenBits = (byte) (mask.length() * 4);
        byte[] bWritedata = DataConversionUtils.HexString2Bytes(mask);
        System.arraycopy(bWritedata, 0, mUfcMultiSelectT.selects[0].data, 0, bWritedata.length);


        int res = 0;
        res = mNLApisModule.nlUFCSetSelects(mUfcMultiSelectT);
        if (res == 0) {
            if (valid) {
                SharedXmlUtil.getInstance(mContext).write("", mask);
            } else {
                SharedXmlUtil.getInstance(mContext).write("", "");
            }
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int setFil(String filBankChar, String userpwd1) {
        if (mNLApisModule == null) {
            logger.d("setFil mNLApisModule:null");
            return -1;
        }

        NLUfcMultiSelectT mUfcMultiSelectT = new NLUfcMultiSelectT();

        if (!"".equals(filBankChar)) {
            mUfcMultiSelectT.bInverse = false;
            mUfcMultiSelectT.count = 1;
        } else {
            mUfcMultiSelectT.bInverse = false;
            mUfcMultiSelectT.count = 0;
        }

        mUfcMultiSelectT.selects = new NLUfcMultiSelectT().selects;
        mUfcMultiSelectT.selects[0].target = (byte) SELECT_SELECTED; // SL
        mUfcMultiSelectT.selects[0].action = (byte) SELECT_ACTION000; // matched: set, unmatched: clear
        mUfcMultiSelectT.selects[0].memoryBank = SELECT_EPC; // epc bank
        mUfcMultiSelectT.selects[0].addrBits = Integer.parseInt(userpwd1);
        mUfcMultiSelectT.selects[0].lenBits = (byte) (filBankChar.length() * 4);
        byte[] temp = DataConversionUtils.HexString2Bytes(filBankChar);
        System.arraycopy(temp, 0, mUfcMultiSelectT.selects[0].data, 0, temp.length);

        int res = 0;
        res = mNLApisModule.nlUFCSetSelects(mUfcMultiSelectT);
        if (res == 0) {
            if (!filBankChar.isEmpty()) {
                SharedXmlUtil.getInstance(mContext).write("", filBankChar);
            } else {
                SharedXmlUtil.getInstance(mContext).write("", "");
            }
            return 1;
        }

        return -1;
    }

    /**
     * Returns 0 without contacting the module.
     */
    @Override
    public int setGen2WriteMode(int mode) {
        return 0;
    }

    /**
     * Returns 0 without contacting the module.
     */
    @Override
    public int setGen2MaxLen(int maxlen) {
        return 0;
    }

    /**
     * Returns 0 without contacting the module.
     */
    @Override
    public int setGen2Blf(int blf) {
        return 0;
    }

    /**
     * Returns 0 without contacting the module.
     */
    @Override
    public int setGen2Tari(int tari) {
        return 0;
    }

    /**
     * Returns 0 and leaves Rparams.nxpu8 unchanged.
     */
    @Override
    public int setNxpu8(int nxpu8) {
        return 0;
    }

    /**
     * Returns 0 without contacting the module.
     */
    @Override
    public int setQT(byte[] op, int len, int timeout, int bank, int entry) {
        return 0;
    }

    /**
     * Fixed upper power limit; it is not read from the module.
     */
    @Override
    public int getMaxAntennaPower() {
        return 34;
    }

    /**
     * Inner handler, so it can call invTagListInsert and swrCallBack directly. Each SDK Message
     * carries an "event" code and a "Msg" byte array in its Bundle.
     */
    class CB_UI_Handler extends Handler {
        public CB_UI_Handler() {
            super();
        }

        public CB_UI_Handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int cbEvent = 0;
            byte[] cbMsgArr;
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            cbEvent = bundle.getInt("event");
            cbMsgArr = bundle.getByteArray("Msg");
            switch (cbEvent) {
                case DTURM_TAGINFO: {
                    try {
                        // A parse or filter failure is logged and that record dropped, so one bad
                        // record does not stop later ones from being handled.
                        NLInvTagT tag = NLInvTagT.parser(cbMsgArr);
                        invTagListInsert(tag);
                    } catch (Exception ex) {
                        logger.d("CB_UI_Handler DTURM_TAGINFO:" + ex.getMessage());
                    }
                    break;
                }
                case DTURM_INV_STOP: {
                    NLApisModule.bytes2ShortLE(cbMsgArr, 0);
                    break;
                }
                case DTURM_INV_SUMMARY: {
                    NLUfcSummaryT.parser(cbMsgArr);
                    break;
                }
                case DTURM_GPI: {
                    NLUrmExtGpiEventT.parser(cbMsgArr);
                    break;
                }
                // A record with frequencyKhz 0 marks the end of a scan and flushes the list
                // collected since the previous end. The listener receives the live list, which is
                // cleared as soon as getSwrData returns, so the listener must copy anything it
                // keeps.
                case DTURM_VSWR: {
                    NLVswrResultT vswr = NLVswrResultT.parser(cbMsgArr);
                    if (vswr.frequencyKhz == 0) {
                        /* end of swr scan*/
                        swrCallBack(mHoptableDataList);
                        mHoptableDataList.clear();
                        return;
                    }
                    float swr = Math.abs(vswr.swr);
                    // The transmit power is divided by 100 and stored through setRl; a value of
                    // 3000 is stored as 30.0. Both swr and power are stored as absolute values.
                    float power = Math.abs((float) vswr.txPowerCdbm / 100.0f);
                    HoptableData hoptableData = new HoptableData();
                    hoptableData.setFreq(vswr.frequencyKhz);
                    hoptableData.setRl(power);
                    hoptableData.setVrwr(swr);
                    hoptableData.setAnt(1);
                    mHoptableDataList.add(hoptableData);
                    break;
                }
            }
        }
    }
}
