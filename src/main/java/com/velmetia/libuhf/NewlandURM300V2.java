/*
 * Drives a UHF RFID reader module through the NLApisModule driver and serves it through the
 * IUHFServiceAdapter methods. Opening reads power pin, GPIO and serial port settings from
 * SharedXmlUtil, powers the module, initialises the driver and opens the port; until then
 * mNLApisModule is null and almost every driver-facing method returns -1, null or an empty result.
 * Inventory is asynchronous: the driver posts events to CB_UI_Handler on the main looper, tag
 * reports pass a software copy of the active select filters in is_needed_tag, and the survivors
 * reach the inventory listener only while inSearch is set. Tag reads, writes, locks and kills
 * share one optional filter stored by selectCard and copied into each command by fetchTagOpCommon.
 * Driver error codes are folded into small status numbers that are returned and, for most
 * operations, also sent to the read or write listener.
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
import com.velmetia.libuhf.utils.FileUtils;
import com.velmetia.libuhf.utils.MyLogger;
import com.velmetia.libuhf.utils.SharedXmlUtil;
import com.velmetia.libuhf.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewlandURM300V2 extends IUHFServiceAdapter {
    /**
     * Broadcast actions for result and state intents; openDev and openDevPower register the two
     * receivers declared at the end of the class on these actions.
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
     * Tag-operation timeouts in milliseconds; fetchTagOpCommon applies the 1500 ms default
     * whenever selectCard has stored no filter, and selectCard itself starts from the same
     * default.
     */
    public static final int DEFAULT_TAGOP_TIMEOUT_MS = 1500;
    /**
     * Driver event types carried in the "event" field of handler messages; CB_UI_Handler acts on
     * 12 (tag report) and 17 (VSWR result), parses 14 and 16, and returns early on 11 and 13.
     */
    public static final int DTURM_BAR_FW_UPDATE = 20;
    public static final int DTURM_BAR_RF_UPDATE = 19;
    public static final int DTURM_GPI = 16;
    public static final int DTURM_INV_STOP = 13;
    public static final int DTURM_INV_SUMMARY = 14;
    public static final int DTURM_LOG = 11;
    public static final int DTURM_MCS = 18;
    public static final int DTURM_TAGINFO = 12;
    public static final int DTURM_VSWR = 17;
    /**
     * Memory bank numbers as the driver's select and extended-read structures take them: 1 for
     * EPC, 2 for TID, 3 for user. setInvMode and the five-argument setFil add 1 to the caller's
     * zero-based bank to reach these values.
     */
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
     * Lock area codes; setLock turns its strJoinCount 0 to 4 into area 4 down to 0, so
     * strJoinCount 0 lands on LM_KILL_PASSWORD and 4 on LM_USER.
     */
    public static final byte LM_ACCESS_PASSWORD = 3;
    public static final byte LM_EPC = 2;
    public static final byte LM_KILL_PASSWORD = 4;
    public static final byte LM_TID = 1;
    public static final byte LM_USER = 0;
    /**
     * Lock mode codes; setLock writes one of these four values to lockArgs.lockMode.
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
     * RF mode numbers for the protocol block's rfMode field; the switchInvMode presets 2 to 5 all
     * write MODE_285.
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
     * Region identifiers kept in rre; setFreqRegion and getFreqRegion translate between them and
     * the caller's indices 0 to 3, which follow a different order.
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
     * Select action codes, the same values the switch in is_needed_tag evaluates for each filter.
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
     * Select target 4 is the value every filter built in this class uses, and the only target that
     * the software filter in is_needed_tag evaluates.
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
    public static final byte TARGET_A = 0;
    public static final byte TARGET_B = 1;
    public static final byte TID = 2;
    /**
     * Intent extra key and connection states read by mUHFStateReceiver; an intent without the
     * extra yields -1 and falls to the default branch.
     */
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
     * Extended write types for nlUFCTagOpWriteEx; setNewEpc passes 12, which is
     * WRITE_T_CUSTOM_EPC.
     */
    public static final byte WRITE_T_ACCESS_DWORD = 14;
    public static final byte WRITE_T_CUSTOM_EPC = 12;
    public static final byte WRITE_T_KILL_DWORD = 13;
    public static final byte WRITE_T_MULTI_WRITE = 15;
    public static final byte WRITE_T_NONE = 0;
    public static final byte WRITE_T_TID_COVER_EPC = 11;
    /**
     * Default channel tables per region, taken from the driver's NLArgUrmDefines; setFreqRegion
     * installs one of them, and getFreqHoptable sizes its request by their lengths.
     */
    public static final int[] DEF_FREQS_FCC = NLArgUrmDefines.DEF_FREQS_FCC;
    public static final int[] DEF_FREQS_ETSI_LOWER = NLArgUrmDefines.DEF_FREQS_ETSI_LOWER;
    public static final int[] DEF_FREQS_CHINA = NLArgUrmDefines.DEF_FREQS_CHINA;
    public static final int[] DEF_FREQS_ALL = NLArgUrmDefines.DEF_FREQS_ALL;
    /**
     * Supply pin control created during open and used by closeDev to power the module off.
     */
    private DeviceControlSpd deviceControl;
    /**
     * Driver handle; null until an open path creates it, and the public methods test it before
     * calling the driver.
     */
    private NLApisModule mNLApisModule;
    /**
     * Bound to the main looper, so tag reports, VSWR results and the listener callbacks they
     * trigger all run on the main thread.
     */
    public CB_UI_Handler mUIHandler = new CB_UI_Handler(Looper.getMainLooper());
    /**
     * Cached scheduler values; setLowpowerScheduler stores its arguments here, and
     * getLowpowerScheduler returns them when the driver cannot be read.
     */
    private final ReaderParams Rparams = new ReaderParams();
    private OnSpdInventoryListener onInventoryListener = null;
    private OnSpdReadListener onSpdReadListener = null;
    private OnSpdWriteListener onSpdWriteListener = null;
    private OnSpdSwrListener onSpdSwrListener = null;
    /**
     * Set only after nlUFCInvStart succeeds and cleared by inventoryStop and closeDev; volatile
     * because callers may change it from another thread while invTagListInsert reads it on the
     * main thread.
     */
    private volatile boolean inSearch = false;
    private final MyLogger logger = MyLogger.jLog();
    private final List<String> tempList = new ArrayList();
    /**
     * Snapshots of the driver's selects and extended read commands, refreshed at each
     * inventoryStart and consulted by is_needed_tag for every tag report.
     */
    private final NLUfcMultiSelectT multiSelect = new NLUfcMultiSelectT();
    private final NLUfcExtCmdsT extCmds = new NLUfcExtCmdsT();
    /**
     * Current region id, one of the REG_ID values; updated by setFreqRegion, getFreqRegion and
     * getFreqHoptable and sent with frequency lists and VSWR requests.
     */
    private byte rre = 0;
    /**
     * Last known transmit power, 30 until changed; getFreqHoptable uses it as the VSWR scan power.
     */
    private int rpower = 30;
    /**
     * Filter and timeout shared by all tag operations; written by selectCard, copied into each
     * command by fetchTagOpCommon, and reset to null by every successful inventoryStart.
     */
    private NLUfcTagOpCommonT opCommURM300V2 = null;
    /**
     * True after switchInvMode modes 1, 3, 4 and 5, false after mode 2 or any other value;
     * getSwitchInvMode reports only this flag.
     */
    public boolean nostop = false;
    private boolean isSmartMode = false;
    /**
     * Created on the main looper by inventoryStart; this class only tests it for null, in
     * inventoryStop and closeDev, to decide whether to clear inSearch.
     */
    private Handler handler = null;
    /**
     * Collects VSWR results as CB_UI_Handler receives them until the end record arrives, then is
     * handed to the SWR listener and cleared.
     */
    List<HoptableData> mHoptableDataList = new ArrayList<>();
    /**
     * Used to register the receivers and to reach the SharedXmlUtil settings.
     */
    private final Context mContext;

    public NewlandURM300V2(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns 0 whenever the driver answers the online-state query, whatever antenna 1 reports,
     * since the online flag is only logged; -1 means no driver or a failed query.
     */
    public int getIscheckant() {
        NLUrmAntsOnlineT ants_online = new NLUrmAntsOnlineT();
        if (this.mNLApisModule == null) {
            this.logger.d("getIscheckant mNLApisModule:null");
            return -1;
        } else if (this.mNLApisModule.nlUFCGetAntennaOnlineState(ants_online) != 0) {
            return -1;
        } else {
            this.logger.d("ants_online ok: " + ants_online.online[0]);
            return 0;
        }
    }

    /**
     * Builds eight '0' or '1' characters, most significant bit first; masking with 255 drops the
     * sign extension, so (byte) -128 gives "10000000".
     */
    private String byteToBinStr(byte b) {
        String binStr = "";
        for (int i = 0; i < 8; i++) {
            binStr = binStr + ((b & 255 & (1 << (7 - i))) == 0 ? "0" : "1");
        }
        return binStr;
    }

    /**
     * Appends eight characters per byte for length bytes starting at offSet; the caller keeps
     * offSet + length within the array.
     */
    private String bytesToBinStr(byte[] bytes, int offSet, int length) {
        String binStr = "";
        for (int i = offSet; i < offSet + length; i++) {
            binStr = binStr + byteToBinStr(bytes[i]);
        }
        return binStr;
    }

    private String binStrToHexStr(String binStr) {
        int length = binStr.length();
        String hexStr = "";
        for (int i = 0; i < length; i += 4) {
            String sub = binStr.substring(i, i + 4);
            if ("0000".equals(sub)) {
                hexStr = hexStr + "0";
            } else if ("0001".equals(sub)) {
                hexStr = hexStr + "1";
            } else if ("0010".equals(sub)) {
                hexStr = hexStr + "2";
            } else if ("0011".equals(sub)) {
                hexStr = hexStr + "3";
            } else if ("0100".equals(sub)) {
                hexStr = hexStr + "4";
            } else if ("0101".equals(sub)) {
                hexStr = hexStr + "5";
            } else if ("0110".equals(sub)) {
                hexStr = hexStr + "6";
            } else if ("0111".equals(sub)) {
                hexStr = hexStr + "7";
            } else if ("1000".equals(sub)) {
                hexStr = hexStr + "8";
            } else if ("1001".equals(sub)) {
                hexStr = hexStr + "9";
            } else if ("1010".equals(sub)) {
                hexStr = hexStr + "";
            } else if ("1011".equals(sub)) {
                hexStr = hexStr + "";
            } else if ("1100".equals(sub)) {
                hexStr = hexStr + "";
            } else if ("1101".equals(sub)) {
                hexStr = hexStr + "";
            } else if ("1110".equals(sub)) {
                hexStr = hexStr + "";
            } else if ("1111".equals(sub)) {
                hexStr = hexStr + "";
            } else {
                hexStr = hexStr + " ";
            }
        }
        return hexStr;
    }

    // Applies the active select filters in software to a reported tag
    private boolean is_needed_tag(NLInvTagT inv_tag) {
        // With no selects installed, every tag is kept.
        if (this.multiSelect.count == 0) {
            return true;
        }
        // The first select with target 4 starts the evaluation below, which walks all target-4
        // selects and returns its result; if no select has target 4, the tag is kept.
        for (int i = 0; i < this.multiSelect.count; i++) {
            if (this.multiSelect.selects[i].target == 4) {
                // Bank images are 1024-character strings of spaces; a space stands for a bit this
                // report does not carry, and known bits are written over the spaces at their bit
                // positions.
                char[] EmptyChar = new char[1024];
                Arrays.fill(EmptyChar, ' ');
                String EmptyStr = new String(EmptyChar);
                // The EPC bank image follows memory bit order: stored CRC in bits 0 to 15, PC in
                // bits 16 to 31 and the EPC from bit 32, so a 12-byte EPC fills bits 32 to 127.
                String StrCRC = byteToBinStr((byte) (inv_tag.mCrcInfo.storedCrc >> 8));
                String str = EmptyStr.substring(0, 0) + StrCRC + EmptyStr.substring(StrCRC.length());
                int index = StrCRC.length();
                String str2 = byteToBinStr((byte) (inv_tag.mCrcInfo.storedCrc & 255));
                String str3 = str.substring(0, index) + str2 + str.substring(index + str2.length());
                int index2 = index + str2.length();
                String StrPC0 = byteToBinStr(inv_tag.mEpcInfo.pc[0]);
                String str4 = str3.substring(0, index2) + StrPC0 + str3.substring(index2 + StrPC0.length());
                int index3 = index2 + StrPC0.length();
                String StrPC1 = byteToBinStr(inv_tag.mEpcInfo.pc[1]);
                String SbankCRC2 = str4.substring(0, index3) + StrPC1 + str4.substring(index3 + StrPC1.length());
                int index4 = index3 + StrPC1.length();
                String StrEpc = bytesToBinStr(inv_tag.mEpcInfo.epc, 0, inv_tag.mEpcInfo.epcLength);
                String SbankCRC3 = SbankCRC2.substring(0, index4) + StrEpc + SbankCRC2.substring(index4 + StrEpc.length());
                // Extended reads of the EPC bank overwrite the image at word address times 16, so
                // addrWord 2 lands at bit 32. A reply counts only when it has more than one byte
                // and its first byte is 0, and that first byte is skipped; addresses past bit 64
                // are not merged.
                for (int index5 = 0; index5 < this.extCmds.count; index5++) {
                    if (this.extCmds.transactions[index5].cmd == 1) {
                        NLUfcExtCmdReadT readTransaction = (NLUfcExtCmdReadT) this.extCmds.transactions[index5];
                        if (readTransaction.bank == 1 && inv_tag.mCntReply >= index5 && inv_tag.mTransReply[index5].len > 1 && inv_tag.mTransReply[index5].data[0] == 0) {
                            int ext_data_len = inv_tag.mTransReply[index5].len - 1;
                            int bit_addr = readTransaction.addrWord * 16;
                            String extbankCRC = bytesToBinStr(inv_tag.mTransReply[index5].data, 1, ext_data_len);
                            if (bit_addr <= 64) {
                                SbankCRC3 = SbankCRC3.substring(0, bit_addr) + extbankCRC + SbankCRC3.substring(bit_addr + extbankCRC.length());
                            }
                        }
                    }
                }
                // The TID image starts from the reported TID when the report carries one, then
                // takes TID-bank extended reads the same way as the EPC image.
                String Sbanktid2 = EmptyStr;
                if (inv_tag.mTidValid) {
                    String tid = bytesToBinStr(inv_tag.mTidInfo.tid, 0, inv_tag.mTidInfo.tidLength);
                    Sbanktid2 = Sbanktid2.substring(0, 0) + tid + Sbanktid2.substring(tid.length());
                }
                for (int index6 = 0; index6 < this.extCmds.count; index6++) {
                    if (this.extCmds.transactions[index6].cmd == 1) {
                        NLUfcExtCmdReadT readTransaction2 = (NLUfcExtCmdReadT) this.extCmds.transactions[index6];
                        if (readTransaction2.bank == 2 && inv_tag.mCntReply >= index6 && inv_tag.mTransReply[index6].len > 1 && inv_tag.mTransReply[index6].data[0] == 0) {
                            int ext_data_len2 = inv_tag.mTransReply[index6].len - 1;
                            int bit_addr2 = readTransaction2.addrWord * 16;
                            String extbanktid = bytesToBinStr(inv_tag.mTransReply[index6].data, 1, ext_data_len2);
                            if (bit_addr2 <= 64) {
                                Sbanktid2 = Sbanktid2.substring(0, bit_addr2) + extbanktid + Sbanktid2.substring(bit_addr2 + extbanktid.length());
                            }
                        }
                    }
                }
                // The user image is built from user-bank extended reads only, so without such a
                // read every user-bank select sees spaces.
                String Sbankuser2 = EmptyStr;
                for (int index7 = 0; index7 < this.extCmds.count; index7++) {
                    if (this.extCmds.transactions[index7].cmd == 1) {
                        NLUfcExtCmdReadT readTransaction3 = (NLUfcExtCmdReadT) this.extCmds.transactions[index7];
                        if (readTransaction3.bank == 3 && inv_tag.mCntReply >= index7 && inv_tag.mTransReply[index7].len > 1 && inv_tag.mTransReply[index7].data[0] == 0) {
                            int ext_data_len3 = inv_tag.mTransReply[index7].len - 1;
                            int bit_addr3 = readTransaction3.addrWord * 16;
                            String extbankuser = bytesToBinStr(inv_tag.mTransReply[index7].data, 1, ext_data_len3);
                            if (bit_addr3 <= 64) {
                                Sbankuser2 = Sbankuser2.substring(0, bit_addr3) + extbankuser + Sbankuser2.substring(bit_addr3 + extbankuser.length());
                            }
                        }
                    }
                }
                boolean filter_ret = false;
                String sels = "";
                // Each target-4 select is compared in order: its data is cut to lenBits bits, so
                // lenBits 12 converts 2 bytes and keeps the first 12 characters, and the same
                // range is taken from its bank's image starting at addrBits.
                for (int i3 = 0; i3 < this.multiSelect.count; i3++) {
                    if (this.multiSelect.selects[i3].target == 4) {
                        byte[] data = this.multiSelect.selects[i3].data;
                        int lenBytes = (this.multiSelect.selects[i3].lenBits + 7) / 8;
                        String sels2 = bytesToBinStr(data, 0, lenBytes).substring(0, this.multiSelect.selects[i3].lenBits);
                        if (1 == this.multiSelect.selects[i3].memoryBank) {
                            sels = SbankCRC3.substring(this.multiSelect.selects[i3].addrBits, this.multiSelect.selects[i3].addrBits + this.multiSelect.selects[i3].lenBits);
                        } else if (2 == this.multiSelect.selects[i3].memoryBank) {
                            sels = Sbanktid2.substring(this.multiSelect.selects[i3].addrBits, this.multiSelect.selects[i3].addrBits + this.multiSelect.selects[i3].lenBits);
                        } else if (3 == this.multiSelect.selects[i3].memoryBank) {
                            sels = Sbankuser2.substring(this.multiSelect.selects[i3].addrBits, this.multiSelect.selects[i3].addrBits + this.multiSelect.selects[i3].lenBits);
                        }
                        // Trimming drops unknown bits at both ends; if nothing is left the select
                        // counts as passed, while a range that is only partly known comes out
                        // shorter than the select data and compares unequal.
                        sels = sels.trim();
                        if (sels.isEmpty()) {
                            filter_ret = true;
                        } else {
                            boolean equal = sels.equals(sels2);
                            // Actions update one running result, so a later select can override or
                            // flip an earlier one: 0 sets it to the match, 4 to the mismatch, 1
                            // sets it true on a match, 2 and 6 on a mismatch, 5 clears it on a
                            // match, and 3 and 7 toggle it on a match or mismatch. With
                            // setMultiSelectors' filters, a tag matching only the second one gets
                            // false from action 0 and then true from action 1.
                            switch (this.multiSelect.selects[i3].action) {
                                case 0:
                                    filter_ret = equal;
                                    break;
                                case 1:
                                    if (equal) {
                                        filter_ret = true;
                                    }
                                    break;
                                case 2:
                                    if (!equal) {
                                        filter_ret = true;
                                    }
                                    break;
                                case 3:
                                    if (equal) {
                                        filter_ret = !filter_ret;
                                    }
                                    break;
                                case 4:
                                    filter_ret = !equal;
                                    break;
                                case 5:
                                    if (equal) {
                                        filter_ret = false;
                                    }
                                    break;
                                case 6:
                                    if (!equal) {
                                        filter_ret = true;
                                    }
                                    break;
                                case 7:
                                    if (!equal) {
                                        filter_ret = !filter_ret;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // The inverse flag flips the result after each select's action rather
                            // than once at the end, so the next select's action works on the
                            // flipped value.
                            if (this.multiSelect.bInverse) {
                                filter_ret = !filter_ret;
                            }
                        }
                    }
                }
                return filter_ret;
            }
        }
        return true;
    }

    /**
     * Handles one parsed tag report from CB_UI_Handler: counts it, drops it when is_needed_tag
     * rejects it, builds a SpdInventoryData and passes it to the inventory listener while an
     * inventory is running.
     */
    public void invTagListInsert(NLInvTagT inv_tag) {
        String TidStr;
        // Counted before filtering, so tag_counts includes the reports the filter drops.
        this.tag_counts++;
        boolean f_needed = is_needed_tag(inv_tag);
        if (!f_needed) {
            String tid_str = inv_tag.mTidValid ? NLApisModule.bytesToHexStr(inv_tag.mTidInfo.tid, 0, inv_tag.mTidInfo.tidLength) : "";
            String epc_str = NLApisModule.bytesToHexStr(inv_tag.mEpcInfo.epc, 0, inv_tag.mEpcInfo.epcLength);
            Log.e("NewlandURM300V2", "Filter delete: " + tid_str + ":" + epc_str);
            return;
        }
        String TidStr2 = "";
        // The TID column prefers the first extended-read reply, skipping its leading status byte,
        // whatever bank that read targets; otherwise it takes the reported TID, and otherwise
        // stays empty.
        if (inv_tag.mCntReply > 0) {
            String TidStr3 = inv_tag.mTransReply[0].len > 1 ? NLApisModule.bytesToHexStr(inv_tag.mTransReply[0].data, 1, inv_tag.mTransReply[0].len - 1) : "";
            TidStr = TidStr3;
        } else if (inv_tag.mTidValid) {
            String TidStr4 = NLApisModule.bytesToHexStr(inv_tag.mTidInfo.tid, 0, inv_tag.mTidInfo.tidLength);
            TidStr = TidStr4;
        } else {
            TidStr = "";
        }
        if (inv_tag.mEpcInfo.epcLength > 0) {
            TidStr2 = NLApisModule.bytesToHexStr(inv_tag.mEpcInfo.epc, 0, inv_tag.mEpcInfo.epcLength);
        }
        // bid is the EPC hex with leading zeros removed; the lookahead keeps the last character,
        // so "000123" gives "123" and "0000" gives "0".
        String bid = TidStr2.replaceFirst("^0+(?!$)", "");
        SpdInventoryData spdInventoryData = new SpdInventoryData(TidStr, TidStr2, String.valueOf(inv_tag.mEpcInfo.rssi), bid);
        spdInventoryData.setFrequency(inv_tag.mEpcInfo.freq);
        spdInventoryData.setPc(inv_tag.mEpcInfo.pc);
        spdInventoryData.setReadCnt(inv_tag.mReadCnt);
        // Reports that arrive after inventoryStop has cleared inSearch are logged and not passed
        // to the listener.
        if (inSearch) {
            inventoryCallBack(spdInventoryData);
            this.logger.d("run: 4444444444==inventoryCallBack" + spdInventoryData);
        } else {
            this.logger.d("run: 4444444444==inSearch false,stop to callback" + spdInventoryData);
        }
        this.logger.d("run:5555555555555==next");
    }

    /**
     * Running count of every tag report received since construction; nothing in this class resets
     * it.
     */
    public long tag_counts = 0L;

    /**
     * Registers both broadcast receivers, then powers and opens the module from the stored
     * settings; the result is powerOn's 0 or -1.
     */
    @Override
    public int openDev() {
        IntentFilter statuIt = new IntentFilter(ACTION_UHF_STATE_CHANGE);
        this.mContext.registerReceiver(this.mUHFStateReceiver, statuIt, Context.RECEIVER_EXPORTED);
        IntentFilter filter = new IntentFilter(ACTION_UHF_RESULT_SEND);
        this.mContext.registerReceiver(this.mUhfBR, filter, Context.RECEIVER_EXPORTED);
        this.logger.d("openDev: start");
        return NoXmlopenDev();
    }

    /**
     * Runs the same power-on and open steps as openDev, written out here, and afterwards applies a
     * power that setAntennaPower saved as AntennaPower, so that setting is restored on each open.
     */
    @Override
    public int openDevPower() {
        this.logger.d("openDev: start");
        IntentFilter statuIt = new IntentFilter(ACTION_UHF_STATE_CHANGE);
        this.mContext.registerReceiver(this.mUHFStateReceiver, statuIt, Context.RECEIVER_EXPORTED);
        IntentFilter filter = new IntentFilter(ACTION_UHF_RESULT_SEND);
        this.mContext.registerReceiver(this.mUhfBR, filter, Context.RECEIVER_EXPORTED);
        this.logger.d("NoXmlopenDev start  " + System.currentTimeMillis());
        String device = SharedXmlUtil.getInstance(this.mContext).read("power_type", "");
        String signal = SharedXmlUtil.getInstance(this.mContext).read("gpios", "");
        String seri = SharedXmlUtil.getInstance(this.mContext).read("port", "");
        // The gpios setting is a comma-separated list of pin numbers; any entry that does not
        // parse as an integer returns -1 before the module is powered.
        String[] gpios_s = signal.split(",");
        int[] gpios = new int[gpios_s.length];
        int i = 0;
        for (String gpio_str : gpios_s) {
            try {
                gpios[i] = Integer.parseInt(gpio_str);
            } catch (NumberFormatException e) {
                this.logger.e("gpios: " + signal);
                return -1;
            }
            this.logger.d("" + gpio_str);
            i++;
        }
        // A failure to drive the pins is only logged, and the open continues toward the port.
        try {
            DeviceControlSpd deviceControlSpd = new DeviceControlSpd(device, gpios);
            this.deviceControl = deviceControlSpd;
            deviceControlSpd.PowerOnDevice();
        } catch (IOException e) {
            this.logger.d(e.getMessage());
        }
        this.logger.d("serialport:" + seri);
        // Waits 100 ms after power-on before the driver is initialised; an interrupt during the
        // wait is rethrown as an unchecked exception.
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e2) {
            throw new RuntimeException(e2);
        }
        // The new driver is given mUIHandler, whose handleMessage in CB_UI_Handler turns its
        // messages into tag reports and VSWR results.
        this.mNLApisModule = new NLApisModule();
        this.mNLApisModule.mUIHandler = this.mUIHandler;
        int result2 = NLApisModule.nlUrmSdkInit(null);
        if (result2 != 0) {
            this.logger.e("nlUrmSdkInit result==" + result2);
            return -1;
        }
        this.logger.d("");
        String str = "" + seri + ":" + SharedXmlUtil.getInstance(this.mContext).read("baudRate", 921600);
        this.logger.d("mNLApisModule param:" + str);
        // The port opens at 921600 baud; a nonzero result from init or open returns -1 while
        // mNLApisModule keeps the new, unopened driver object.
        int result3 = this.mNLApisModule.urm300V2Open(seri, 921600);
        if (result3 != 0) {
            this.logger.e("mNLApisModule.urm300V2Open result==" + result3);
            return -1;
        }
        this.logger.d("mNLApisModule.urm300V2Open ok");
        // Factory information is read only for the log; a failed read does not fail the open.
        NLUrmFactoryInfoT factInfo = new NLUrmFactoryInfoT();
        if (this.mNLApisModule.nlUFCGetFactoryInfo(factInfo) == 0) {
            this.logger.d("urmFactoryInfoT: sn = " + factInfo.sn + "\nmid :" + factInfo.mid + "\ndate  :" + factInfo.date + "" + factInfo.sku + "" + factInfo.hwVer + "\nname :" + factInfo.name + "\nmoduleHwDesc :" + factInfo.moduleHwDesc);
        }
        int aget = SharedXmlUtil.getInstance(this.mContext).read("AntennaPower", -1);
        if (aget != -1) {
            setAntennaPower(aget);
        }
        return 0;
    }

    /**
     * Shared open sequence used by openDev: parse pins, power on, wait, initialise the driver,
     * open the port and log factory information, without restoring a saved power.
     */
    private int powerOn(String device, String signal, String seri) {
        String[] gpios_s = signal.split(",");
        int[] gpios = new int[gpios_s.length];
        int i = 0;
        for (String gpio_str : gpios_s) {
            try {
                gpios[i] = Integer.parseInt(gpio_str);
            } catch (NumberFormatException e) {
                this.logger.e("gpios: " + signal);
                return -1;
            }
            this.logger.d("" + gpio_str);
            i++;
        }
        try {
            DeviceControlSpd deviceControlSpd = new DeviceControlSpd(device, gpios);
            this.deviceControl = deviceControlSpd;
            deviceControlSpd.PowerOnDevice();
        } catch (IOException e) {
            Log.e("newland", e.getMessage());
        }
        this.logger.d("serialport:" + seri);
        try {
            Thread.sleep(100L);
        } catch (InterruptedException e2) {
            throw new RuntimeException(e2);
        }
        this.mNLApisModule = new NLApisModule();
        this.mNLApisModule.mUIHandler = this.mUIHandler;
        int result = NLApisModule.nlUrmSdkInit(null);
        if (result != 0) {
            this.logger.e("nlUrmSdkInit result==" + result);
            return -1;
        }
        this.logger.d("");
        String str = "" + seri + ":" + SharedXmlUtil.getInstance(this.mContext).read("baudRate", 921600);
        this.logger.d("mNLApisModule param:" + str);
        int result2 = this.mNLApisModule.urm300V2Open(seri, 921600);
        if (result2 != 0) {
            this.logger.e("mNLApisModule.urm300V2Open result==" + result2);
            return -1;
        }
        this.logger.d("mNLApisModule.urm300V2Open ok");
        NLUrmFactoryInfoT factInfo = new NLUrmFactoryInfoT();
        if (this.mNLApisModule.nlUFCGetFactoryInfo(factInfo) == 0) {
            this.logger.d("urmFactoryInfoT: sn = " + factInfo.sn + "\nmid :" + factInfo.mid + "\ndate  :" + factInfo.date + "" + factInfo.sku + "" + factInfo.hwVer + "\nname :" + factInfo.name + "\nmoduleHwDesc :" + factInfo.moduleHwDesc);
        }
        return 0;
    }

    /**
     * Reads the power_type, gpios and port settings stored through SharedXmlUtil and passes them
     * to powerOn.
     */
    private int NoXmlopenDev() {
        this.logger.d("NoXmlopenDev start  " + System.currentTimeMillis());
        String device = SharedXmlUtil.getInstance(this.mContext).read("power_type", "");
        String signal = SharedXmlUtil.getInstance(this.mContext).read("gpios", "");
        String seri = SharedXmlUtil.getInstance(this.mContext).read("port", "");
        return powerOn(device, signal, seri);
    }

    /**
     * Closes the port, clears the inventory flags when an inventory handler exists, then powers
     * the pins off; mNLApisModule keeps its value after closing.
     */
    @Override
    public void closeDev() {
        if (this.mNLApisModule == null) {
            this.logger.d("closeDev mNLApisModule:null");
            return;
        }
        this.logger.d("closeDev: start");
        this.mNLApisModule.urm300V2Close();
        if (this.handler != null) {
            this.logger.d("handler==null==" + this.handler);
            this.handler = null;
            this.inSearch = false;
        }
        try {
            DeviceControlSpd deviceControlSpd = this.deviceControl;
            if (deviceControlSpd != null) {
                deviceControlSpd.PowerOffDevice();
            }
        } catch (IOException e) {
            Log.e("newland", e.getMessage());
        }
        this.logger.d("closeDev: end");
    }

    private OnSpdInventoryListener getOnInventoryListener() {
        return this.onInventoryListener;
    }

    @Override
    public void setOnInventoryListener(OnSpdInventoryListener onInventoryListener) {
        this.onInventoryListener = onInventoryListener;
    }

    /**
     * Null data and a missing listener are both skipped, so callers may pass null with no effect.
     */
    private void inventoryCallBack(SpdInventoryData spdInventoryData) {
        if (spdInventoryData != null && getOnInventoryListener() != null) {
            getOnInventoryListener().getInventoryData(spdInventoryData);
        }
    }

    /**
     * Does nothing while an inventory is running or before the driver exists.
     */
    @Override
    public void inventoryStart() {
        if (this.inSearch || this.mNLApisModule == null) {
            this.logger.d("inventoryStart inSearch or mNLApisModule null");
            return;
        }
        SharedXmlUtil.getInstance(this.mContext).read("", "");
        // Copies the driver's current selects and extended reads into multiSelect and extCmds for
        // is_needed_tag; their return codes are not checked, and filter changes made during an
        // inventory reach the software filter only at the next start.
        int result = this.mNLApisModule.nlUFCGetSelects(this.multiSelect);
        int result2 = this.mNLApisModule.nlUFCGetExtCmds(this.extCmds);
        int result3 = this.mNLApisModule.nlUFCInvStart();
        // On a failed start the raw driver code goes to onInventoryStatus; the inventoryStop call
        // returns at once because inSearch is still false.
        if (result3 != 0) {
            this.logger.d("inventory_start failed: " + result3);
            inventoryStop();
            this.inSearch = false;
            if (getOnInventoryListener() != null) {
                getOnInventoryListener().onInventoryStatus(result3);
            }
            inventoryCallBack(null);
            return;
        }
        this.logger.d("inventory_start EURM_SUCCESS");
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        // inSearch is set only once the driver has started, and the stored tag-op filter is
        // dropped, so later tag operations are unfiltered until selectCard runs again.
        this.inSearch = true;
        this.tempList.clear();
        this.opCommURM300V2 = null;
        this.logger.d("inventory_start: inv_thread");
    }

    /**
     * Stops only an inventory that inventoryStart began; the flags are cleared after nlUFCInvStop
     * returns, whatever its result.
     */
    @Override
    public void inventoryStop() {
        if (this.mNLApisModule == null) {
            this.logger.d("inventoryStop mNLApisModule:null");
            return;
        }
        this.logger.d("inventory_stop: start");
        if (!this.inSearch) {
            this.logger.d("inventory_stop: no start,return");
            return;
        }
        this.mNLApisModule.nlUFCInvStop();
        try {
            if (this.handler != null) {
                this.logger.d("inventory_stop: end");
                this.handler = null;
                this.inSearch = false;
            }
        } catch (Exception e) {
            Log.e("newland", e.getMessage());
        }
    }

    private OnSpdReadListener getOnReadListener() {
        return this.onSpdReadListener;
    }

    @Override
    public void setOnReadListener(OnSpdReadListener onSpdReadListener) {
        this.onSpdReadListener = onSpdReadListener;
    }

    private void readCallBack(SpdReadData data) {
        if (data != null && getOnReadListener() != null) {
            getOnReadListener().getReadData(data);
        }
    }

    /**
     * Fills the common part of a tag command: without a stored selectCard filter it sets the 1500
     * ms timeout and turns filtering off, otherwise it copies the stored timeout and enable flag
     * and, when enabled, the antenna, bank, bit address, bit length and data. It always returns
     * true, and each tag operation calls it before setting its own arguments.
     */
    public boolean fetchTagOpCommon(NLUfcTagOpCommonT cmd) {
        NLUfcTagOpCommonT nLUfcTagOpCommonT = this.opCommURM300V2;
        if (nLUfcTagOpCommonT == null) {
            cmd.maxOpTimeoutMs = DEFAULT_TAGOP_TIMEOUT_MS;
            cmd.enableFilter = false;
            if (cmd.enableFilter) {
                cmd.ant = 1;
                cmd.memoryBank = (byte) 1;
                cmd.addrBits = 32;
                String StrData = "";
                cmd.lenBits = (byte) (StrData.length() * 4);
                cmd.data = NLApisModule.hexStrToBytes("");
            }
        } else {
            cmd.maxOpTimeoutMs = nLUfcTagOpCommonT.maxOpTimeoutMs;
            cmd.enableFilter = this.opCommURM300V2.enableFilter;
            if (cmd.enableFilter) {
                cmd.ant = this.opCommURM300V2.ant;
                cmd.memoryBank = this.opCommURM300V2.memoryBank;
                cmd.addrBits = this.opCommURM300V2.addrBits;
                cmd.lenBits = this.opCommURM300V2.lenBits;
                cmd.data = this.opCommURM300V2.data;
            }
        }
        return true;
    }

    /**
     * Reads length words from bank 0 to 3 starting at word addr, with password as the hex access
     * password, through the shared tag-op filter; the outcome goes both to the read listener and
     * to the return value.
     */
    @Override
    public int readArea(int bank, int addr, int length, String password) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("readArea mNLApisModule:null");
            return -1;
        }
        this.logger.d("read_area: start22222");
        // A bank outside 0 to 3 returns -3 without any listener call.
        if (bank > 3 || bank < 0) {
            return -3;
        }
        try {
            NLUrfTagReadT cmd = new NLUrfTagReadT();
            cmd.readArgs.enable = true;
            fetchTagOpCommon(cmd.limitArgs);
            cmd.readArgs.accessPwd = NLApisModule.hexStrToBytes(password);
            cmd.readArgs.memoryBank = (byte) bank;
            // wordCount is a byte, so a length above 127 wraps to a negative value.
            cmd.readArgs.wordCount = (byte) length;
            cmd.readArgs.wordPointer = addr;
            int ret = this.mNLApisModule.nlUFCTagOpRead(cmd);
            SpdReadData data = new SpdReadData();
            // On success only readbackLen bytes of the driver buffer are passed on. Driver codes
            // map to statuses: 60167 to 1, 60163 to 2, 60928 to 3, 60929 to 4, 60938 to 6, 60172
            // to 7, 60162 to 8, 60161 to 14 and any other nonzero code to 20, each with empty
            // data.
            if (ret == 0) {
                byte[] dataByte = new byte[cmd.readbackLen];
                System.arraycopy(cmd.readback, 0, dataByte, 0, cmd.readbackLen);
                data.setReadData(dataByte);
                data.setDataLen(cmd.readbackLen);
                data.setStatus(0);
                readCallBack(data);
                return 0;
            } else if (ret == 60167) {
                data.setReadData(new byte[0]);
                data.setStatus(1);
                readCallBack(data);
                return 1;
            } else if (ret == 60163) {
                data.setReadData(new byte[0]);
                data.setStatus(2);
                readCallBack(data);
                return 2;
            } else if (ret == 60928) {
                data.setReadData(new byte[0]);
                data.setStatus(3);
                readCallBack(data);
                return 3;
            } else if (ret == 60929) {
                data.setReadData(new byte[0]);
                data.setStatus(4);
                readCallBack(data);
                return 4;
            } else if (ret == 60938) {
                data.setReadData(new byte[0]);
                data.setStatus(6);
                readCallBack(data);
                return 6;
            } else if (ret == 60172) {
                data.setReadData(new byte[0]);
                data.setStatus(7);
                readCallBack(data);
                return 7;
            } else if (ret == 60162) {
                data.setReadData(new byte[0]);
                data.setStatus(8);
                readCallBack(data);
                return 8;
            } else if (ret == 60161) {
                data.setReadData(new byte[0]);
                data.setStatus(14);
                readCallBack(data);
                return 14;
            } else {
                data.setReadData(new byte[0]);
                data.setStatus(20);
                readCallBack(data);
                return 20;
            }
        } catch (Exception e) {
            // Any exception returns -1 without a listener call.
            Log.e("newland", e.getMessage());
            return -1;
        }
    }

    @Override
    public SpdReadData readAreaByEpc(String epc, int bank, int addr, int length, String password) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("readAreaByEpc mNLApisModule:null");
            SpdReadData data = new SpdReadData();
            data.setStatus(-1);
            return data;
        }
        NLUfcMultiSelectT pMultiSel = new NLUfcMultiSelectT();
        // An empty EPC sets count 0, so the select entry built below is not applied by the driver.
        if ("".equals(epc)) {
            pMultiSel.bInverse = false;
            pMultiSel.count = 0;
        } else {
            pMultiSel.bInverse = false;
            pMultiSel.count = 1;
        }
        pMultiSel.selects = new NLUfcMultiSelectT().selects;
        pMultiSel.selects[0].target = 4;
        pMultiSel.selects[0].action = 0;
        pMultiSel.selects[0].memoryBank = (byte) 1;
        // The EPC begins at bit 32 of the EPC bank, after the 16-bit CRC and 16-bit PC; lenBits
        // counts four bits per hex digit, so a 24-digit EPC gives 96.
        pMultiSel.selects[0].addrBits = 32;
        pMultiSel.selects[0].lenBits = (byte) (epc.length() * 4);
        byte[] b4 = DataConversionUtils.HexString2Bytes(epc);
        System.arraycopy(b4, 0, pMultiSel.selects[0].data, 0, b4.length);
        int ret1 = this.mNLApisModule.nlUFCSetSelects(pMultiSel);
        if (ret1 == 0) {
            this.logger.d("read_area: start22222");
            // This return happens after the select has been installed and before the clearing step
            // further down.
            if (bank > 3 || bank < 0) {
                SpdReadData data2 = new SpdReadData();
                data2.setStatus(-3);
                return data2;
            }
            try {
                NLUrfTagReadT cmd = new NLUrfTagReadT();
                cmd.readArgs.enable = true;
                fetchTagOpCommon(cmd.limitArgs);
                cmd.readArgs.accessPwd = NLApisModule.hexStrToBytes(password);
                cmd.readArgs.memoryBank = (byte) bank;
                cmd.readArgs.wordCount = (byte) length;
                cmd.readArgs.wordPointer = addr;
                int ret = this.mNLApisModule.nlUFCTagOpRead(cmd);
                SpdReadData data3 = new SpdReadData();
                if (ret == 0) {
                    // Unlike readArea, the whole driver buffer is stored together with
                    // readbackLen, so users of the result rely on the length.
                    data3.setReadData(cmd.readback);
                    data3.setDataLen(cmd.readbackLen);
                    data3.setStatus(0);
                } else if (ret == 60167) {
                    data3.setReadData(new byte[0]);
                    data3.setStatus(1);
                } else if (ret == 60163) {
                    data3.setReadData(new byte[0]);
                    data3.setStatus(2);
                } else if (ret == 60928) {
                    data3.setReadData(new byte[0]);
                    data3.setStatus(3);
                } else if (ret == 60929) {
                    data3.setReadData(new byte[0]);
                    data3.setStatus(4);
                } else if (ret == 60938) {
                    data3.setReadData(new byte[0]);
                    data3.setStatus(6);
                } else if (ret == 60172) {
                    data3.setReadData(new byte[0]);
                    data3.setStatus(7);
                } else if (ret == 60162) {
                    data3.setReadData(new byte[0]);
                    data3.setStatus(8);
                } else if (ret == 60161) {
                    data3.setReadData(new byte[0]);
                    data3.setStatus(14);
                } else {
                    data3.setReadData(new byte[0]);
                    data3.setStatus(20);
                }
                // Clearing sends count 0 with no entries; if it fails, status -1 replaces the read
                // status even after a successful read.
                try {
                    NLUfcMultiSelectT pMultiSel2 = new NLUfcMultiSelectT();
                    pMultiSel2.bInverse = false;
                    pMultiSel2.count = 0;
                    pMultiSel2.selects = null;
                    int ret2 = this.mNLApisModule.nlUFCSetSelects(pMultiSel2);
                    if (ret2 == 0) {
                        this.logger.d("cancelSelect success");
                    } else {
                        this.logger.d("cancelSelect failed");
                        data3.setStatus(-1);
                    }
                    return data3;
                } catch (Exception e) {
                    data3.setStatus(-3);
                    return data3;
                }
            } catch (Exception e2) {
                this.logger.d(e2.getMessage());
                SpdReadData data4 = new SpdReadData();
                data4.setStatus(-1);
                return data4;
            }
        }
        // Reached when the driver refuses the EPC select.
        SpdReadData data5 = new SpdReadData();
        data5.setStatus(-1);
        return data5;
    }

    private OnSpdWriteListener getOnWriteListener() {
        return this.onSpdWriteListener;
    }

    @Override
    public void setOnWriteListener(OnSpdWriteListener onSpdWriteListener) {
        this.onSpdWriteListener = onSpdWriteListener;
    }

    private void writeCallBack(SpdWriteData data) {
        if (data != null && getOnWriteListener() != null) {
            getOnWriteListener().getWriteData(data);
        }
    }

    /**
     * Writes data starting at word addr of the given bank; the word count comes from the data, two
     * bytes per word, so 8 bytes write 4 words. Statuses and listener calls follow the same table
     * as readArea.
     */
    @Override
    public int writeArea(int bank, int addr, int length, String password, byte[] data) {
        NLApisModule pUrm300v2 = this.mNLApisModule;
        if (pUrm300v2 == null) {
            this.logger.d("writeArea mNLApisModule:null");
            return -1;
        }
        this.logger.d("write_area: start22222");
        try {
            // An odd byte count cannot form whole 16-bit words and returns -3; a null array throws
            // inside the try and returns -1.
            if (data.length % 2 != 0) {
                return -3;
            }
            NLUrfTagWriteT cmd = new NLUrfTagWriteT();
            fetchTagOpCommon(cmd.limitArgs);
            cmd.writeArgs.accessPwd = NLApisModule.hexStrToBytes(password);
            cmd.writeArgs.memoryBank = (byte) bank;
            cmd.writeArgs.wordPointer = addr;
            cmd.writeArgs.wordCount = (byte) (data.length / 2);
            cmd.writeArgs.data = data;
            int ret = this.mNLApisModule.nlUFCTagOpWrite(cmd);
            this.logger.d("write_area: end");
            SpdWriteData spdWriteData = new SpdWriteData();
            if (ret == 0) {
                spdWriteData.setStatus(0);
                writeCallBack(spdWriteData);
                return 0;
            } else if (ret == 60167) {
                spdWriteData.setStatus(1);
                writeCallBack(spdWriteData);
                return 1;
            } else if (ret == 60163) {
                spdWriteData.setStatus(2);
                writeCallBack(spdWriteData);
                return 2;
            } else if (ret == 60928) {
                spdWriteData.setStatus(3);
                writeCallBack(spdWriteData);
                return 3;
            } else if (ret == 60929) {
                spdWriteData.setStatus(4);
                writeCallBack(spdWriteData);
                return 4;
            } else if (ret == 60938) {
                spdWriteData.setStatus(6);
                writeCallBack(spdWriteData);
                return 6;
            } else if (ret == 60172) {
                spdWriteData.setStatus(7);
                writeCallBack(spdWriteData);
                return 7;
            } else if (ret == 60162) {
                spdWriteData.setStatus(8);
                writeCallBack(spdWriteData);
                return 8;
            } else if (ret == 60161) {
                spdWriteData.setStatus(14);
                writeCallBack(spdWriteData);
                return 14;
            } else {
                spdWriteData.setStatus(20);
                writeCallBack(spdWriteData);
                return 20;
            }
        } catch (Exception e) {
            Log.e("newland", e.getMessage());
            return -1;
        }
    }

    @Override
    public SpdWriteData writeAreaByEpc(String epc, int bank, int addr, int length, String password, byte[] data) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("writeAreaByEpc mNLApisModule:null");
            SpdWriteData spdWriteData = new SpdWriteData();
            spdWriteData.setStatus(-1);
            return spdWriteData;
        }
        NLUfcMultiSelectT pMultiSel = new NLUfcMultiSelectT();
        if ("".equals(epc)) {
            pMultiSel.bInverse = false;
            pMultiSel.count = 0;
        } else {
            pMultiSel.bInverse = false;
            pMultiSel.count = 1;
        }
        pMultiSel.selects = new NLUfcMultiSelectT().selects;
        pMultiSel.selects[0].target = 4;
        pMultiSel.selects[0].action = 0;
        pMultiSel.selects[0].memoryBank = (byte) 1;
        pMultiSel.selects[0].addrBits = 32;
        pMultiSel.selects[0].lenBits = (byte) (epc.length() * 4);
        byte[] b4 = DataConversionUtils.HexString2Bytes(epc);
        System.arraycopy(b4, 0, pMultiSel.selects[0].data, 0, b4.length);
        int ret1 = this.mNLApisModule.nlUFCSetSelects(pMultiSel);
        // A refused select returns -1 before the data length is checked.
        if (ret1 != 0) {
            SpdWriteData spdWriteData2 = new SpdWriteData();
            spdWriteData2.setStatus(-1);
            return spdWriteData2;
        }
        try {
            if (data.length % 2 != 0) {
                SpdWriteData spdWriteData3 = new SpdWriteData();
                spdWriteData3.setStatus(-3);
                return spdWriteData3;
            }
            NLUrfTagWriteT cmd = new NLUrfTagWriteT();
            fetchTagOpCommon(cmd.limitArgs);
            cmd.writeArgs.accessPwd = NLApisModule.hexStrToBytes(password);
            cmd.writeArgs.memoryBank = (byte) bank;
            cmd.writeArgs.wordPointer = addr;
            cmd.writeArgs.wordCount = (byte) (data.length / 2);
            cmd.writeArgs.data = data;
            int ret = this.mNLApisModule.nlUFCTagOpWrite(cmd);
            this.logger.d("write_area: end");
            SpdWriteData spdWriteData4 = new SpdWriteData();
            if (ret == 0) {
                spdWriteData4.setStatus(0);
                writeCallBack(spdWriteData4);
            } else if (ret == 60167) {
                spdWriteData4.setStatus(1);
                writeCallBack(spdWriteData4);
            } else if (ret == 60163) {
                spdWriteData4.setStatus(2);
                writeCallBack(spdWriteData4);
            } else if (ret == 60928) {
                spdWriteData4.setStatus(3);
                writeCallBack(spdWriteData4);
            } else if (ret == 60929) {
                spdWriteData4.setStatus(4);
                writeCallBack(spdWriteData4);
            } else if (ret == 60938) {
                spdWriteData4.setStatus(6);
                writeCallBack(spdWriteData4);
            } else if (ret == 60172) {
                spdWriteData4.setStatus(7);
                writeCallBack(spdWriteData4);
            } else if (ret == 60162) {
                spdWriteData4.setStatus(8);
                writeCallBack(spdWriteData4);
            } else if (ret == 60161) {
                spdWriteData4.setStatus(14);
                writeCallBack(spdWriteData4);
            } else {
                spdWriteData4.setStatus(20);
                writeCallBack(spdWriteData4);
            }
            try {
                NLUfcMultiSelectT pMultiSel2 = new NLUfcMultiSelectT();
                pMultiSel2.bInverse = false;
                pMultiSel2.count = 0;
                pMultiSel2.selects = null;
                int ret2 = this.mNLApisModule.nlUFCSetSelects(pMultiSel2);
                if (ret2 == 0) {
                    this.logger.d("cancelSelect success");
                } else {
                    this.logger.d("cancelSelect failed");
                    spdWriteData4.setStatus(-1);
                }
                return spdWriteData4;
            } catch (Exception e) {
                spdWriteData4.setStatus(-3);
                return spdWriteData4;
            }
        } catch (Exception e2) {
            this.logger.d(e2.getMessage());
            SpdWriteData spdWriteData5 = new SpdWriteData();
            spdWriteData5.setStatus(-1);
            return spdWriteData5;
        }
    }

    /**
     * Writes a password into the reserved bank: type 0 writes words 0 and 1, the kill password in
     * the Gen2 layout, and type 1 words 2 and 3, the access password. Other types return -1, and
     * the rest of the result comes from writeArea.
     */
    @Override
    public int setPassword(int type, String oldPassword, String newPassword) {
        if (type > 1 || type < 0) {
            return -1;
        }
        // writeArea then requires the converted password to have an even byte count.
        byte[] writedata = StringUtils.stringToByte(newPassword);
        try {
            if (type == 0) {
                return writeArea(0, 0, 2, oldPassword, writedata);
            }
            return writeArea(0, 2, 2, oldPassword, writedata);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Locks or unlocks one memory area with the access password, through the shared tag-op filter;
     * the result, 0 or -1, is also sent to the write listener as the status.
     */
    @Override
    public int setLock(int lockType, int strJoinCount, String password) {
        int isLock;
        int area;
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setLock mNLApisModule:null");
            return -1;
        }
        // strJoinCount picks the memory area, lockType picks the lock mode
        if (strJoinCount == 0) {
            // lockType values swap in pairs: 0 sends mode 1, 1 sends 0, 2 sends 3 and 3 sends 2,
            // and anything else -1; for example strJoinCount 2 with lockType 3 sends area 2 and
            // mode 2.
            if (lockType == 0) {
                isLock = 1;
            } else if (lockType == 1) {
                isLock = 0;
            } else if (lockType == 2) {
                isLock = 3;
            } else if (lockType == 3) {
                isLock = 2;
            } else {
                isLock = -1;
            }
            area = 4;
        } else if (strJoinCount == 1) {
            if (lockType == 0) {
                isLock = 1;
                area = 3;
            } else if (lockType == 1) {
                isLock = 0;
                area = 3;
            } else if (lockType == 2) {
                isLock = 3;
                area = 3;
            } else if (lockType == 3) {
                isLock = 2;
                area = 3;
            } else {
                isLock = -1;
                area = 3;
            }
        } else if (strJoinCount == 2) {
            if (lockType == 0) {
                isLock = 1;
                area = 2;
            } else if (lockType == 1) {
                isLock = 0;
                area = 2;
            } else if (lockType == 2) {
                isLock = 3;
                area = 2;
            } else if (lockType == 3) {
                isLock = 2;
                area = 2;
            } else {
                isLock = -1;
                area = 2;
            }
        } else if (strJoinCount == 3) {
            if (lockType == 0) {
                isLock = 1;
                area = 1;
            } else if (lockType == 1) {
                isLock = 0;
                area = 1;
            } else if (lockType == 2) {
                isLock = 3;
                area = 1;
            } else if (lockType == 3) {
                isLock = 2;
                area = 1;
            } else {
                isLock = -1;
                area = 1;
            }
        } else if (strJoinCount == 4) {
            if (lockType == 0) {
                isLock = 1;
                area = 0;
            } else if (lockType == 1) {
                isLock = 0;
                area = 0;
            } else if (lockType == 2) {
                isLock = 3;
                area = 0;
            } else if (lockType == 3) {
                isLock = 2;
                area = 0;
            } else {
                isLock = -1;
                area = 0;
            }
        } else {
            // For any other strJoinCount both area and mode are -1 and are still sent, so the
            // driver's answer decides the result.
            area = -1;
            isLock = -1;
        }
        try {
            NLUrfTagLockT cmd = new NLUrfTagLockT();
            fetchTagOpCommon(cmd.limitArgs);
            cmd.lockArgs.accessPwd = NLApisModule.hexStrToBytes(password);
            cmd.lockArgs.memoryBank = (byte) area;
            cmd.lockArgs.lockMode = (byte) isLock;
            int result = this.mNLApisModule.nlUFCTagOpLock(cmd);
            SpdWriteData spdWriteData = new SpdWriteData();
            if (result == 0) {
                spdWriteData.setStatus(0);
                writeCallBack(spdWriteData);
                return 0;
            }
            spdWriteData.setStatus(-1);
            writeCallBack(spdWriteData);
            return -1;
        } catch (Exception e) {
            Log.e("newland", e.getMessage());
            return -1;
        }
    }

    /**
     * Kills the tag chosen by the shared tag-op filter, with password as the hex kill password; it
     * returns 0 or -1 and calls no listener.
     */
    @Override
    public int setKill(String source, String password) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setKill mNLApisModule:null");
            return -1;
        }
        NLUrfTagKillT cmd = new NLUrfTagKillT();
        fetchTagOpCommon(cmd.limitArgs);
        cmd.killPwd = NLApisModule.hexStrToBytes(password);
        int ret = this.mNLApisModule.nlUFCTagOpKill(cmd);
        if (ret != 0) {
            this.logger.d("TagOp-kill: Failed");
            return -1;
        }
        this.logger.d("TagOp-kill: OK");
        return 0;
    }

    /**
     * Reads the protocol block, replaces only its session with the session argument and writes it
     * back, so every other protocol field keeps its value.
     */
    @Override
    public int setQueryTagGroup(int sel, int session, int target) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setQueryTagGroup mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        if (this.mNLApisModule.nlUFCGetTagProtocal(pMulTagSet) != 0) {
            return -1;
        }
        pMulTagSet.session = (byte) session;
        if (this.mNLApisModule.nlUFCSetTagProtocal(pMulTagSet) != 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns the session byte from the protocol block, or -1 when there is no driver or the read
     * fails.
     */
    @Override
    public int getQueryTagGroup() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getQueryTagGroup mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        if (this.mNLApisModule.nlUFCGetTagProtocal(pMulTagSet) == 0) {
            return pMulTagSet.session;
        }
        return -1;
    }

    /**
     * Rewrites the EPC through extended write type 12; wordCount may be at most 31 and must cover
     * the data, so 12 bytes need wordCount 6 or more, otherwise -3. Statuses follow readArea's
     * table and go to the write listener.
     */
    @Override
    public int setNewEpc(String password, int wordCount, byte[] data) {
        NLApisModule pUrm300v2 = this.mNLApisModule;
        if (pUrm300v2 == null) {
            this.logger.d("setNewEpc mNLApisModule:null");
            return -1;
        }
        if (wordCount > 31) {
            return -3;
        }
        if (wordCount * 2 < data.length) {
            return -3;
        }
        NLUrfTagWriteT cmd = new NLUrfTagWriteT();
        fetchTagOpCommon(cmd.limitArgs);
        cmd.writeArgs.accessPwd = NLApisModule.hexStrToBytes(password);
        cmd.writeArgs.data = data;
        cmd.writeArgs.wordCount = (byte) wordCount;
        int ret = this.mNLApisModule.nlUFCTagOpWriteEx((byte) 12, cmd);
        this.logger.d("write_area: end");
        SpdWriteData spdWriteData = new SpdWriteData();
        if (ret == 0) {
            spdWriteData.setStatus(0);
            writeCallBack(spdWriteData);
            return 0;
        } else if (ret == 60167) {
            spdWriteData.setStatus(1);
            writeCallBack(spdWriteData);
            return 1;
        } else if (ret == 60163) {
            spdWriteData.setStatus(2);
            writeCallBack(spdWriteData);
            return 2;
        } else if (ret == 60928) {
            spdWriteData.setStatus(3);
            writeCallBack(spdWriteData);
            return 3;
        } else if (ret == 60929) {
            spdWriteData.setStatus(4);
            writeCallBack(spdWriteData);
            return 4;
        } else if (ret == 60938) {
            spdWriteData.setStatus(6);
            writeCallBack(spdWriteData);
            return 6;
        } else if (ret == 60172) {
            spdWriteData.setStatus(7);
            writeCallBack(spdWriteData);
            return 7;
        } else if (ret == 60162) {
            spdWriteData.setStatus(8);
            writeCallBack(spdWriteData);
            return 8;
        } else if (ret == 60161) {
            spdWriteData.setStatus(14);
            writeCallBack(spdWriteData);
            return 14;
        } else {
            spdWriteData.setStatus(20);
            writeCallBack(spdWriteData);
            return 20;
        }
    }

    /**
     * -1 selects dynamic Q starting at 6, and 0 or more fixes Q at that value; any other negative
     * value keeps Q as read and still writes the block back. Returns 0 only when that write
     * succeeds.
     */
    @Override
    public int setGen2QValue(int value) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setGen2QValue mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        int result = nLApisModule.nlUFCGetTagProtocal(pMulTagSet);
        this.logger.d("nlUFCGetTagProtocal result:" + result);
        if (result != 0) {
            return -1;
        }
        if (value == -1) {
            pMulTagSet.fixedQMode = false;
            pMulTagSet.initialQ = (byte) 6;
        } else if (value >= 0) {
            pMulTagSet.fixedQMode = true;
            pMulTagSet.initialQ = (byte) value;
        }
        int result2 = this.mNLApisModule.nlUFCSetTagProtocal(pMulTagSet);
        this.logger.d("nlUFCSetTagProtocal result:" + result2);
        if (result2 == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Encodes value as start target and dual-target flag: 0 is A only, 1 is B only, 2 is A with
     * dual targets and 3 is B with dual targets; any other value writes the block back unchanged.
     */
    @Override
    public int setGen2Target(int value) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setGen2Target mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        if (nLApisModule.nlUFCGetTagProtocal(pMulTagSet) != 0) {
            return -1;
        }
        if (value == 0) {
            pMulTagSet.startTarget = (byte) 0;
            pMulTagSet.dualTarget = false;
        } else if (value == 1) {
            pMulTagSet.startTarget = (byte) 1;
            pMulTagSet.dualTarget = false;
        } else if (value == 2) {
            pMulTagSet.startTarget = (byte) 0;
            pMulTagSet.dualTarget = true;
        } else if (value == 3) {
            pMulTagSet.startTarget = (byte) 1;
            pMulTagSet.dualTarget = true;
        }
        if (this.mNLApisModule.nlUFCSetTagProtocal(pMulTagSet) != 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Stores value, cast to short, in the protocol block's rfMode, such as one of the MODE_
     * numbers.
     */
    @Override
    public int setGen2Code(int value) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setGen2Code mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        if (nLApisModule.nlUFCGetTagProtocal(pMulTagSet) != 0) {
            return -1;
        }
        pMulTagSet.rfMode = (short) value;
        if (this.mNLApisModule.nlUFCSetTagProtocal(pMulTagSet) != 0) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getGen2Code() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getGen2Code mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        if (this.mNLApisModule.nlUFCGetTagProtocal(pMulTagSet) == 0) {
            return pMulTagSet.rfMode;
        }
        return -1;
    }

    /**
     * Returns {q, target} in the encodings setGen2QValue and setGen2Target accept: q is -1 when Q
     * is dynamic, and target decodes start target and dual flag back to 0 to 3, or -1 for a start
     * target other than 0 or 1. Returns null without a driver or when the read fails.
     */
    @Override
    public int[] getGen2AllValue() {
        int _q = -1;
        int _target = -1;
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getGen2AllValue mNLApisModule:null");
            return null;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        int result = nLApisModule.nlUFCGetTagProtocal(pMulTagSet);
        this.logger.d("nlUFCGetTagProtocal result:" + result);
        if (result != 0) {
            return null;
        }
        if (pMulTagSet.fixedQMode) {
            _q = pMulTagSet.initialQ;
        }
        byte startTarget = pMulTagSet.startTarget;
        boolean dualTarget = pMulTagSet.dualTarget;
        if (startTarget == 0 && !dualTarget) {
            _target = 0;
        } else if (startTarget == 1 && !dualTarget) {
            _target = 1;
        } else if (startTarget == 0 && dualTarget) {
            _target = 2;
        } else if (startTarget == 1 && dualTarget) {
            _target = 3;
        }
        int[] res = {_q, _target};
        this.logger.d("tag_proto res[0]:" + res[0]);
        return res;
    }

    /**
     * Applies preset inventory configurations; every branch ends by calling tagAdditionCfg so
     * reports carry RSSI and temperature and sets nostop, and the method returns 0 whatever the
     * driver calls return.
     */
    @Override
    public int switchInvMode(int mode) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("switchInvMode mNLApisModule:null");
            return -1;
        }
        // Mode 1 turns carrier remain-on off, disables regular timing, sets the PA to 100 percent,
        // idle time 50 and scene 1, and leaves protocol and power settings as they were.
        if (mode == 1) {
            nLApisModule.nlUFCSetCarrayWaveRemainOn(false);
            NLRegularTimeT pRegularTime = new NLRegularTimeT((byte) 0);
            pRegularTime.mEnable = false;
            this.mNLApisModule.nlUFCSetInventoryRegularTime(pRegularTime);
            this.mNLApisModule.nlUFCSetInventoryPAPersent((byte) 100);
            this.mNLApisModule.nlUFCSetInventoryIdleTime(50);
            this.mNLApisModule.nlUFCSetInventoryScene((byte) 1);
            tagAdditionCfg();
            this.nostop = true;
        } else if (mode == 2) {
            nLApisModule.nlUFCSetCarrayWaveRemainOn(false);
            this.mNLApisModule.nlUFCSetInventoryScene((byte) 0);
            NLUrmProtoT pMulTagSet = new NLUrmProtoT();
            this.mNLApisModule.nlUFCGetTagProtocal(pMulTagSet);
            pMulTagSet.rfMode = 285;
            pMulTagSet.session = (byte) 0;
            pMulTagSet.startTarget = (byte) 0;
            pMulTagSet.dualTarget = false;
            this.mNLApisModule.nlUFCSetTagProtocal(pMulTagSet);
            NLUrmAntsParamT antsPowerCfg = new NLUrmAntsParamT();
            this.mNLApisModule.nlUFCGetAntsPower(antsPowerCfg);
            antsPowerCfg.antsCfg[0].txPowerInv = (short) 30;
            antsPowerCfg.antsCfg[0].txPowerTag = (short) 25;
            this.mNLApisModule.nlUFCSetAntsPower(antsPowerCfg);
            tagAdditionCfg();
            this.nostop = false;
            this.rpower = 30;
        } else if (mode == 3) {
            nLApisModule.nlUFCSetInventoryScene((byte) 0);
            this.mNLApisModule.nlUFCSetCarrayWaveRemainOn(true);
            NLUrmProtoT pMulTagSet2 = new NLUrmProtoT();
            this.mNLApisModule.nlUFCGetTagProtocal(pMulTagSet2);
            pMulTagSet2.rfMode = 285;
            pMulTagSet2.session = (byte) 1;
            pMulTagSet2.startTarget = (byte) 0;
            pMulTagSet2.dualTarget = true;
            pMulTagSet2.initialQ = (byte) 8;
            pMulTagSet2.fixedQMode = false;
            this.mNLApisModule.nlUFCSetTagProtocal(pMulTagSet2);
            NLUrmAntsParamT antsPowerCfg2 = new NLUrmAntsParamT();
            this.mNLApisModule.nlUFCGetAntsPower(antsPowerCfg2);
            antsPowerCfg2.antsCfg[0].antNo = (byte) 1;
            antsPowerCfg2.antsCfg[0].txPowerInv = (short) 30;
            antsPowerCfg2.antsCfg[0].txPowerTag = (short) 25;
            this.mNLApisModule.nlUFCSetAntsPower(antsPowerCfg2);
            tagAdditionCfg();
            this.logger.d("fastmode3 with extra");
            this.rpower = 30;
            this.nostop = true;
        } else if (mode == 4) {
            nLApisModule.nlUFCSetCarrayWaveRemainOn(false);
            NLRegularTimeT pRegularTime2 = new NLRegularTimeT((byte) 0);
            pRegularTime2.mEnable = false;
            this.mNLApisModule.nlUFCSetInventoryRegularTime(pRegularTime2);
            this.mNLApisModule.nlUFCSetInventoryPAPersent((byte) 100);
            this.mNLApisModule.nlUFCSetInventoryIdleTime(50);
            this.mNLApisModule.nlUFCSetInventoryScene((byte) 0);
            NLUrmProtoT pMulTagSet3 = new NLUrmProtoT();
            this.mNLApisModule.nlUFCGetTagProtocal(pMulTagSet3);
            pMulTagSet3.rfMode = 285;
            pMulTagSet3.session = (byte) 0;
            pMulTagSet3.startTarget = (byte) 0;
            pMulTagSet3.dualTarget = true;
            pMulTagSet3.initialQ = (byte) 4;
            pMulTagSet3.fixedQMode = false;
            this.mNLApisModule.nlUFCSetTagProtocal(pMulTagSet3);
            tagAdditionCfg();
            this.nostop = true;
        } else if (mode == 5) {
            nLApisModule.nlUFCSetCarrayWaveRemainOn(false);
            NLRegularTimeT pRegularTime3 = new NLRegularTimeT((byte) 0);
            pRegularTime3.mEnable = false;
            this.mNLApisModule.nlUFCSetInventoryRegularTime(pRegularTime3);
            this.mNLApisModule.nlUFCSetInventoryPAPersent((byte) 100);
            this.mNLApisModule.nlUFCSetInventoryIdleTime(50);
            this.mNLApisModule.nlUFCSetInventoryScene((byte) 0);
            NLUrmProtoT pMulTagSet4 = new NLUrmProtoT();
            this.mNLApisModule.nlUFCGetTagProtocal(pMulTagSet4);
            pMulTagSet4.rfMode = 285;
            pMulTagSet4.session = (byte) 1;
            pMulTagSet4.startTarget = (byte) 0;
            pMulTagSet4.dualTarget = false;
            pMulTagSet4.initialQ = (byte) 6;
            pMulTagSet4.fixedQMode = false;
            this.mNLApisModule.nlUFCSetTagProtocal(pMulTagSet4);
            tagAdditionCfg();
            this.nostop = true;
        } else {
            nLApisModule.nlUFCSetCarrayWaveRemainOn(false);
            this.mNLApisModule.nlUFCSetInventoryScene((byte) 0);
            this.nostop = false;
            tagAdditionCfg();
        }
        return 0;
    }

    /**
     * Reports 1 after modes 1, 3, 4 and 5 and 2 after mode 2 or any other mode, since only nostop
     * is kept.
     */
    @Override
    public int getSwitchInvMode() {
        if (this.nostop) {
            return 1;
        }
        return 2;
    }

    /**
     * Sets on-time and idle time: nominal is time, extended is time + 180 and regulatory is time +
     * 200, so time 200 gives 200, 380 and 400. Rparams takes the new values before the driver
     * calls, so it holds them even when a call fails and -1 is returned.
     */
    @Override
    public int setLowpowerScheduler(int time, int throttle) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setLowpowerScheduler mNLApisModule:null");
            return -1;
        }
        this.Rparams.readtime = time;
        this.Rparams.sleep = throttle;
        NLRegularTimeT pRegularTime = new NLRegularTimeT((byte) 0);
        pRegularTime.mEnable = true;
        pRegularTime.nominal = time;
        pRegularTime.extended = pRegularTime.nominal + 180;
        pRegularTime.regulatory = pRegularTime.nominal + 200;
        pRegularTime.offSameChannel = 0;
        int ret1 = this.mNLApisModule.nlUFCSetInventoryRegularTime(pRegularTime);
        int ret2 = this.mNLApisModule.nlUFCSetInventoryIdleTime(throttle);
        if (ret1 != 0 || ret2 != 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Returns {readtime, sleep}: the driver's nominal time and idle time when both reads succeed,
     * which also refresh Rparams, otherwise the cached values, 200 and 50 until changed.
     */
    @Override
    public int[] getLowpowerScheduler() {
        int[] res = {this.Rparams.readtime, this.Rparams.sleep};
        if (this.mNLApisModule == null) {
            this.logger.d("getLowpowerScheduler mNLApisModule:null");
            return res;
        }
        // The regular-time structure is created with the current region id rre.
        NLRegularTimeT pRegularTime = new NLRegularTimeT(this.rre);
        int ret1 = this.mNLApisModule.nlUFCGetInventoryRegularTime(pRegularTime);
        int[] idle = new int[1];
        int ret2 = this.mNLApisModule.nlUFCGetInventoryIdleTime(idle);
        if (ret1 != 0 || ret2 != 0) {
            this.logger.d("Load CW-cfg Failed.");
            return res;
        }
        this.Rparams.readtime = pRegularTime.nominal;
        this.Rparams.sleep = idle[0];
        res[0] = this.Rparams.readtime;
        res[1] = this.Rparams.sleep;
        this.logger.d("Load CW-cfg OK.");
        return res;
    }

    /**
     * Stores the filter used by later tag operations: antenna 1, the given bank, bit address 32
     * and the data, with four bits of length per character of
     * DataConversionUtils.byteArrayToString(data), so 24 characters give 96 bits. The new object
     * replaces the old one before validation, so a -1 for empty or odd-length text still leaves it
     * in place with the filter flag set and no length or data.
     */
    @Override
    public int selectCard(int bank, byte[] data, boolean enableFilter) {
        try {
            this.opCommURM300V2 = new NLUfcTagOpCommonT();
            this.opCommURM300V2.maxOpTimeoutMs = DEFAULT_TAGOP_TIMEOUT_MS;
            this.opCommURM300V2.enableFilter = enableFilter;
            if (this.opCommURM300V2.enableFilter) {
                this.opCommURM300V2.ant = 1;
                this.opCommURM300V2.memoryBank = (byte) bank;
                this.opCommURM300V2.addrBits = 32;
                String StrData = DataConversionUtils.byteArrayToString(data);
                if (StrData == null || StrData.isEmpty() || StrData.length() % 2 != 0) {
                    return -1;
                }
                this.opCommURM300V2.lenBits = (byte) (StrData.length() * 4);
                this.opCommURM300V2.data = data;
                return 0;
            }
            return 0;
        } catch (Exception e) {
            Log.e("newland", e.getMessage());
            return -1;
        }
    }

    /**
     * Converts hex text to bytes, passing null for an empty string, and delegates; any nonzero
     * result becomes -1.
     */
    @Override
    public int selectCard(int membank, String data, boolean f_enable) {
        this.logger.d("selectCard: start");
        byte[] value = "".equals(data) ? null : DataConversionUtils.HexString2Bytes(data);
        if (selectCard(membank, value, f_enable) != 0) {
            this.logger.d("selectCard: failed");
            return -1;
        }
        this.logger.d("selectCard: end");
        return 0;
    }

    /**
     * Sends a single antenna entry, antenna 1 enabled, with value as both inventory and
     * tag-operation power; only on success is rpower updated and the value saved as AntennaPower
     * for openDevPower to apply again.
     */
    @Override
    public int setAntennaPower(int value) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setAntennaPower mNLApisModule:null");
            return -1;
        }
        NLUrmAntsParamT antsPowerCfg = new NLUrmAntsParamT();
        antsPowerCfg.validAnts = 1;
        antsPowerCfg.antsCfg[0].txPowerInv = (short) value;
        antsPowerCfg.antsCfg[0].txPowerTag = (short) value;
        antsPowerCfg.antsCfg[0].antNo = (byte) 1;
        antsPowerCfg.antsCfg[0].enable = true;
        if (nLApisModule.nlUFCSetAntsPower(antsPowerCfg) == 0) {
            this.rpower = value;
            SharedXmlUtil.getInstance(this.mContext).write("AntennaPower", value);
            return 0;
        }
        return -1;
    }

    /**
     * Reads antenna entry 0's inventory power, keeps it in rpower and returns it, or -1 on any
     * failure.
     */
    @Override
    public int getAntennaPower() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getAntennaPower mNLApisModule:null");
            return -1;
        }
        try {
            NLUrmAntsParamT antsPowerCfg = new NLUrmAntsParamT();
            int result = nLApisModule.nlUFCGetAntsPower(antsPowerCfg);
            if (result != 0) {
                return -1;
            }
            int irpower = antsPowerCfg.antsCfg[0].txPowerInv;
            this.rpower = irpower;
            return irpower;
        } catch (Exception e) {
            Log.e("newland", e.getMessage());
            return -1;
        }
    }

    /**
     * Always reports 30 as the maximum power.
     */
    @Override
    public int getMaxAntennaPower() {
        FileUtils.getModel();
        this.logger.d("getMaxAntennaPower : 30");
        return 30;
    }

    /**
     * Installs a region's default channel table: 0 FCC, 1 China, 2 ETSI lower, 3 all, any other
     * value FCC. The current list is read first and only count, channels and region id are
     * replaced; rre changes before the write, so it holds the new region even if the write fails.
     */
    @Override
    public int setFreqRegion(int device) {
        int[] freqs;
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setFreqRegion mNLApisModule:null");
            return -1;
        }
        try {
            NLUrmFreqsT PFreqBand = new NLUrmFreqsT();
            int result = nLApisModule.nlUFCGetFreqList(PFreqBand);
            if (result != 0) {
                return -1;
            }
            if (device == 0) {
                this.rre = (byte) 0;
                freqs = DEF_FREQS_FCC;
                PFreqBand.cntFreqs = (byte) freqs.length;
            } else if (device == 1) {
                this.rre = (byte) 10;
                freqs = DEF_FREQS_CHINA;
                PFreqBand.cntFreqs = (byte) freqs.length;
            } else if (device == 2) {
                this.rre = (byte) 7;
                freqs = DEF_FREQS_ETSI_LOWER;
                PFreqBand.cntFreqs = (byte) freqs.length;
            } else if (device == 3) {
                this.rre = (byte) -1;
                freqs = DEF_FREQS_ALL;
                PFreqBand.cntFreqs = (byte) freqs.length;
            } else {
                this.rre = (byte) 0;
                freqs = DEF_FREQS_FCC;
                PFreqBand.cntFreqs = (byte) freqs.length;
            }
            PFreqBand.freqs = freqs;
            PFreqBand.regionId = this.rre;
            int ret = this.mNLApisModule.nlUFCSetFreqList(PFreqBand);
            if (ret != 0) {
                return -1;
            }
            return 0;
        } catch (Exception e) {
            this.logger.d(e.getMessage());
            return -1;
        }
    }

    /**
     * Maps the driver's region id back to setFreqRegion's index (FCC 0, China 1, ETSI lower 2, all
     * 3) and refreshes rre; an unknown id sets rre to 0 and returns -1.
     */
    @Override
    public int getFreqRegion() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getFreqRegion mNLApisModule:null");
            return -1;
        }
        try {
            NLUrmFreqsT PFreqBand = new NLUrmFreqsT();
            int result = nLApisModule.nlUFCGetFreqList(PFreqBand);
            if (result != 0) {
                this.logger.d("getFreqRegion result" + result);
                return -1;
            }
            byte region = PFreqBand.regionId;
            try {
                this.logger.d("region : " + ((int) region));
                if (region == -1) {
                    this.logger.d("getFreqRegion REG_ID_ALL");
                    this.rre = (byte) -1;
                    return 3;
                } else if (region == 0) {
                    this.logger.d("getFreqRegion REG_ID_FCC");
                    this.rre = (byte) 0;
                    return 0;
                } else if (region == 7) {
                    this.logger.d("getFreqRegion REG_ID_ETSI_LOWER");
                    this.rre = (byte) 7;
                    return 2;
                } else if (region == 10) {
                    this.logger.d("getFreqRegion REG_ID_CHINA");
                    this.rre = (byte) 10;
                    return 1;
                } else {
                    this.logger.d("getFreqRegion -1");
                    this.rre = (byte) 0;
                    return -1;
                }
            } catch (Exception e) {
                this.logger.d("getFreqRegion HoptableData" + e.getMessage());
                return -1;
            }
        } catch (Exception e2) {
            this.logger.d("getFreqRegion" + e2.getMessage());
            return -1;
        }
    }

    /**
     * Configures one extended read that the driver runs during inventory; invTagListInsert shows
     * its reply as the TID column and is_needed_tag merges it into its bank images. Bank 0 with
     * start 0 and length 0 removes all extended reads.
     */
    @Override
    public int setInvMode(int bank, int start, int length) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setInvMode mNLApisModule:null");
            return -1;
        }
        // The stored bank is the caller's bank plus 1, so 1 becomes 2 (TID); bank 3 is first
        // turned into -1 and therefore stored as 0. The clearing test below runs after this remap.
        if (bank == 3) {
            bank = -1;
        }
        NLUfcExtCmdsT cmds = new NLUfcExtCmdsT();
        if (bank == 0 && start == 0 && length == 0) {
            cmds.count = 0;
        } else {
            cmds.count = 1;
            NLUfcExtCmdReadT read_cmd_m300 = new NLUfcExtCmdReadT();
            read_cmd_m300.enabled = true;
            read_cmd_m300.cmd = (byte) 1;
            read_cmd_m300.bank = (byte) (bank + 1);
            read_cmd_m300.lenWord = (byte) length;
            read_cmd_m300.addrWord = start;
            cmds.transactions[0] = read_cmd_m300;
        }
        int ret = this.mNLApisModule.nlUFCSetExtCmds(cmds);
        if (ret != 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Builds exactly the same extended read as the three-argument overload.
     */
    @Override
    public int setInvMode(int bank, int start, int length, String pwd) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setInvMode mNLApisModule:null");
            return -1;
        }
        if (bank == 3) {
            bank = -1;
        }
        NLUfcExtCmdsT cmds = new NLUfcExtCmdsT();
        if (bank == 0 && start == 0 && length == 0) {
            cmds.count = 0;
        } else {
            cmds.count = 1;
            NLUfcExtCmdReadT read_cmd_m300 = new NLUfcExtCmdReadT();
            read_cmd_m300.enabled = true;
            read_cmd_m300.cmd = (byte) 1;
            read_cmd_m300.bank = (byte) (bank + 1);
            read_cmd_m300.lenWord = (byte) length;
            read_cmd_m300.addrWord = start;
            cmds.transactions[0] = read_cmd_m300;
        }
        int ret = this.mNLApisModule.nlUFCSetExtCmds(cmds);
        if (ret != 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Reads back the first extended read: type 0 gives its bank minus 1, reversing setInvMode's
     * shift, so a bank set as 3 reads back -1; type 1 gives the word address, type 2 the word
     * length, other types -1.
     */
    @Override
    public int getInvMode(int type) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getInvMode mNLApisModule:null");
            return -1;
        }
        NLUfcExtCmdsT cmds = new NLUfcExtCmdsT();
        int ret = nLApisModule.nlUFCGetExtCmds(cmds);
        if (ret == 0) {
            NLUfcExtCmdReadT readcmd = (NLUfcExtCmdReadT) cmds.transactions[0];
            if (type == 0) {
                return readcmd.bank - 1;
            }
            if (type == 1) {
                return readcmd.addrWord;
            }
            if (type == 2) {
                return readcmd.lenWord;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Returns the current channels and starts a VSWR scan on antenna 1 at rpower. Each list entry
     * carries rl and vswr 0; measured values arrive later as VSWR events that CB_UI_Handler
     * collects and passes to the SWR listener.
     */
    @Override
    public List<HoptableData> getFreqHoptable() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getFreqHoptable mNLApisModule:null");
            return null;
        }
        NLUrmFreqsT PFreqBand = new NLUrmFreqsT();
        // The region id and a count from the matching default table are set before the read, and
        // an unknown rre is reset to FCC.
        PFreqBand.regionId = this.rre;
        byte b = this.rre;
        if (b == 0) {
            PFreqBand.cntFreqs = (byte) DEF_FREQS_FCC.length;
        } else if (b == 10) {
            PFreqBand.cntFreqs = (byte) DEF_FREQS_CHINA.length;
        } else if (b == 7) {
            PFreqBand.cntFreqs = (byte) DEF_FREQS_ETSI_LOWER.length;
        } else if (b == -1) {
            PFreqBand.cntFreqs = (byte) DEF_FREQS_ALL.length;
        } else {
            this.rre = (byte) 0;
            PFreqBand.cntFreqs = (byte) DEF_FREQS_FCC.length;
        }
        int result = nLApisModule.nlUFCGetFreqList(PFreqBand);
        if (result != 0) {
            return null;
        }
        this.rre = PFreqBand.regionId;
        int[] freqs2 = PFreqBand.freqs;
        if (freqs2 == null || freqs2.length <= 0) {
            return null;
        }
        try {
            List<HoptableData> hoptable = new ArrayList<>();
            // The channel array ends at its first 0, so zero entries after the real channels are
            // not listed.
            for (int i : freqs2) {
                if (i == 0) {
                    break;
                }
                HoptableData fre = new HoptableData();
                fre.setFreq(i);
                fre.setRl(0.0f);
                fre.setVrwr(0.0f);
                fre.setAnt(1);
                hoptable.add(fre);
            }
            NLSwrParamT pvswr = new NLSwrParamT();
            pvswr.antenna = 1;
            pvswr.regionId = this.rre;
            pvswr.txPower = this.rpower;
            // The return code of the scan request is not checked.
            this.mNLApisModule.nlUFCVswr(pvswr);
            return hoptable;
        } catch (Exception e) {
            this.logger.d("HoptableData:" + e);
            return null;
        }
    }

    private OnSpdSwrListener getOnSwrListener() {
        return this.onSpdSwrListener;
    }

    @Override
    public void setOnSwrListener(OnSpdSwrListener onSpdSwrListener) {
        this.onSpdSwrListener = onSpdSwrListener;
    }

    private void swrCallBack(List<HoptableData> hoptableData) {
        if (hoptableData != null && getOnSwrListener() != null) {
            getOnSwrListener().getSwrData(hoptableData);
        }
    }

    /**
     * Sends only the frequencies of the given entries, in list order, under the current region id
     * rre; their rl, vswr and antenna fields are not sent.
     */
    @Override
    public int setFreqHoptable(List<HoptableData> hoptableData) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setFreqHoptable mNLApisModule:null");
            return -1;
        }
        int len = hoptableData.size();
        int[] f_list = new int[len];
        for (int i = 0; i < hoptableData.size(); i++) {
            f_list[i] = hoptableData.get(i).getFreq();
        }
        NLUrmFreqsT pfList = new NLUrmFreqsT();
        pfList.cntFreqs = (byte) len;
        pfList.freqs = f_list;
        pfList.regionId = this.rre;
        int result = nLApisModule.nlUFCSetFreqList(pfList);
        if (result != 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Writes the driver's temperature into temperData, or 0 when the read fails.
     */
    @Override
    public int getTemperature(InvTemperatureData temperData) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getTemperature mNLApisModule:null");
            return -1;
        }
        try {
            int[] data = {0};
            int result = nLApisModule.nlUFCGetTemperature(data);
            if (result != 0) {
                temperData.temperature = 0;
                return -1;
            }
            temperData.temperature = data[0];
            return 0;
        } catch (Exception e) {
            Log.e("newland", e.getMessage());
            return -1;
        }
    }

    /**
     * Returns the factory hardware version string, or null without a driver or on a failed read.
     */
    @Override
    public String getHardwareVer() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getHardwareVer mNLApisModule:null");
            return null;
        }
        NLUrmFactoryInfoT factoryInfo = new NLUrmFactoryInfoT();
        int ret = nLApisModule.nlUFCGetFactoryInfo(factoryInfo);
        if (ret == 0) {
            this.logger.d("urmFactoryInfoT: sn = " + factoryInfo.sn + "\nmid :" + factoryInfo.mid + "\ndate  :" + factoryInfo.date + "" + factoryInfo.sku + "" + factoryInfo.hwVer + "\nname :" + factoryInfo.name + "\nmoduleHwDesc :" + factoryInfo.moduleHwDesc);
            return factoryInfo.hwVer;
        }
        return null;
    }

    /**
     * Returns the firmware version the driver writes into the buffer, or null on failure.
     */
    @Override
    public String getSoftwareVer() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getSoftwareVer mNLApisModule:null");
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        int ret = nLApisModule.nlUFCGetFwv(buffer);
        if (ret == 0) {
            this.logger.d("" + ((Object) buffer));
            return String.valueOf(buffer);
        }
        return null;
    }

    @Override
    public String getModuleDetails() {
        return "";
    }

    /**
     * Read-modify-write of the protocol block's tag focus flag; 0 on success, -1 if either the
     * read or the write fails.
     */
    @Override
    public int setTagfoucs(boolean istagfoucs) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setTagfoucs mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        int result = nLApisModule.nlUFCGetTagProtocal(pMulTagSet);
        if (result == 0) {
            pMulTagSet.tagFocusEnable = istagfoucs;
            int result2 = this.mNLApisModule.nlUFCSetTagProtocal(pMulTagSet);
            if (result2 != 0) {
                return -1;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Returns the tag focus flag, with false also standing for no driver or a failed read.
     */
    public boolean getTagfocus() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getTagfocus mNLApisModule:null");
            return false;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        if (this.mNLApisModule.nlUFCGetTagProtocal(pMulTagSet) == 0) {
            return pMulTagSet.tagFocusEnable;
        }
        return false;
    }

    /**
     * Read-modify-write of the protocol block's fast ID flag; 0 on success, -1 if either step
     * fails.
     */
    @Override
    public int enableFastID(boolean isfastsid) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("enableFastID mNLApisModule:null");
            return -1;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        int result = nLApisModule.nlUFCGetTagProtocal(pMulTagSet);
        if (result == 0) {
            pMulTagSet.fastIdEnable = isfastsid;
            int result2 = this.mNLApisModule.nlUFCSetTagProtocal(pMulTagSet);
            if (result2 != 0) {
                return -1;
            }
            return 0;
        }
        return -1;
    }

    /**
     * Returns the fast ID flag, with false also standing for no driver or a failed read.
     */
    public boolean getFastID() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getFastID mNLApisModule:null");
            return false;
        }
        NLUrmProtoT pMulTagSet = new NLUrmProtoT();
        if (this.mNLApisModule.nlUFCGetTagProtocal(pMulTagSet) == 0) {
            return pMulTagSet.fastIdEnable;
        }
        return false;
    }

    private void tagsBufferResh(String hexScRaw, SpdInventoryData spdInventoryData) {
        String cuid = "";
        String ctid = "";
        String cepc = "";
        if (this.Rparams.nxpu8 == 1) {
            cuid = hexScRaw.substring(hexScRaw.length() - 4);
            cepc = hexScRaw.substring(0, hexScRaw.length() - 4);
        } else if (this.Rparams.nxpu8 == 2) {
            ctid = hexScRaw.substring(hexScRaw.length() - 24);
            cepc = hexScRaw.substring(0, hexScRaw.length() - 24);
        } else if (this.Rparams.nxpu8 == 3) {
            cuid = hexScRaw.substring(hexScRaw.length() - 4);
            cepc = hexScRaw.substring(0, hexScRaw.length() - 4);
        } else {
            return;
        }
        if (cepc.length() < 24) {
            cepc = String.format("", cepc);
        }
        if (spdInventoryData.getTid() != null && this.Rparams.nxpu8 == 1) {
            ctid = spdInventoryData.getTid();
        }
        spdInventoryData.setEpc(cepc);
        spdInventoryData.setBid(cuid);
        spdInventoryData.setU8Tid(ctid);
    }

    @Override
    public String GetLastDetailError() {
        return "";
    }

    private void cancelSelect() {
        if (this.mNLApisModule == null) {
            this.logger.d("cancelSelect mNLApisModule:null");
            return;
        }
        NLUfcMultiSelectT pMultiSel = new NLUfcMultiSelectT();
        pMultiSel.bInverse = false;
        pMultiSel.count = 0;
        pMultiSel.selects = null;
        int ret = this.mNLApisModule.nlUFCSetSelects(pMultiSel);
        if (ret == 0) {
            SharedXmlUtil.getInstance(this.mContext).write("", "");
            this.logger.d("cancelSelect success");
            return;
        }
        this.logger.d("cancelSelect failed");
    }

    @Override
    public void setSmartMode(boolean isSmartMode) {
        this.isSmartMode = isSmartMode;
    }

    /**
     * Installs one EPC select per hex string, each from bit 32 with four bits per digit; the first
     * uses action 0 and the rest action 1, which in is_needed_tag lets a tag pass when it matches
     * any selector. null clears all selects, and is_needed_tag sees the change at the next
     * inventoryStart.
     */
    @Override
    public int setMultiSelectors(String[] selectors, int memBank) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setMultiSelectors mNLApisModule:null");
            return -1;
        }
        NLUfcMultiSelectT pMultiSel = new NLUfcMultiSelectT();
        if (selectors != null) {
            pMultiSel.bInverse = false;
            pMultiSel.count = (byte) selectors.length;
            pMultiSel.selects = new NLUfcMultiSelectT().selects;
            for (int i = 0; i < selectors.length; i++) {
                pMultiSel.selects[i].target = 4;
                pMultiSel.selects[i].action = 1;
                if (i == 0) {
                    pMultiSel.selects[i].action = 0;
                }
                pMultiSel.selects[i].memoryBank = (byte) 1;
                pMultiSel.selects[i].addrBits = 32;
                pMultiSel.selects[i].lenBits = (byte) (selectors[i].length() * 4);
                byte[] b4 = DataConversionUtils.HexString2Bytes(selectors[i]);
                System.arraycopy(b4, 0, pMultiSel.selects[i].data, 0, b4.length);
            }
        } else {
            pMultiSel.bInverse = false;
            pMultiSel.count = 0;
        }
        int result = nLApisModule.nlUFCSetSelects(pMultiSel);
        if (result != 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Turns on RSSI and temperature in tag reports by reading and rewriting the additional-data
     * settings; -1 if either call fails.
     */
    public int tagAdditionCfg() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("tagAdditionCfg mNLApisModule:null");
            return -1;
        }
        NLUrmTagAddtionalDataT pTagAddData = new NLUrmTagAddtionalDataT();
        int ret = nLApisModule.nlUFCGetTagAdditionCfg(pTagAddData);
        if (ret == 0) {
            pTagAddData.enRssi = true;
            pTagAddData.enTemperature = true;
            int result = this.mNLApisModule.nlUFCSetTagAdditionCfg(pTagAddData);
            if (result == 0) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * Sets a single filter on bank + 1 (0 EPC, 1 TID, 2 user) at the decimal bit address in
     * startaddr, four bits per hex digit; b false clears all selects and a nonzero inverse sets
     * bInverse. Success returns 1, not 0, and stores the data, or an empty value when cleared,
     * through SharedXmlUtil; a non-numeric startaddr throws NumberFormatException out of the
     * method.
     */
    @Override
    public int setFil(int bank, String data, String startaddr, boolean b, int inverse) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setFil mNLApisModule:null");
            return -1;
        }
        NLUfcMultiSelectT pMultiSel = new NLUfcMultiSelectT();
        if (b) {
            pMultiSel.count = 1;
        } else {
            pMultiSel.count = 0;
        }
        pMultiSel.bInverse = inverse != 0;
        pMultiSel.selects = new NLUfcMultiSelectT().selects;
        pMultiSel.selects[0].target = 4;
        pMultiSel.selects[0].action = 0;
        pMultiSel.selects[0].memoryBank = (byte) (bank + 1);
        pMultiSel.selects[0].addrBits = Integer.parseInt(startaddr);
        pMultiSel.selects[0].lenBits = (byte) (data.length() * 4);
        byte[] b4 = DataConversionUtils.HexString2Bytes(data);
        System.arraycopy(b4, 0, pMultiSel.selects[0].data, 0, b4.length);
        int result = nLApisModule.nlUFCSetSelects(pMultiSel);
        if (result != 0) {
            return -1;
        }
        if (b) {
            SharedXmlUtil.getInstance(this.mContext).write("", data);
        } else {
            SharedXmlUtil.getInstance(this.mContext).write("", "");
        }
        return 1;
    }

    /**
     * EPC-bank form of setFil with no inverse: empty data clears all selects, and like the other
     * overload it returns 1 on success.
     */
    @Override
    public int setFil(String data, String startaddr) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setFil mNLApisModule:null");
            return -1;
        }
        NLUfcMultiSelectT pMultiSel = new NLUfcMultiSelectT();
        if ("".equals(data)) {
            pMultiSel.bInverse = false;
            pMultiSel.count = 0;
        } else {
            pMultiSel.bInverse = false;
            pMultiSel.count = 1;
        }
        pMultiSel.selects = new NLUfcMultiSelectT().selects;
        pMultiSel.selects[0].target = 4;
        pMultiSel.selects[0].action = 0;
        pMultiSel.selects[0].memoryBank = (byte) 1;
        pMultiSel.selects[0].addrBits = Integer.parseInt(startaddr);
        pMultiSel.selects[0].lenBits = (byte) (data.length() * 4);
        byte[] b4 = DataConversionUtils.HexString2Bytes(data);
        System.arraycopy(b4, 0, pMultiSel.selects[0].data, 0, b4.length);
        int result = nLApisModule.nlUFCSetSelects(pMultiSel);
        if (result != 0) {
            return -1;
        }
        if (!data.isEmpty()) {
            SharedXmlUtil.getInstance(this.mContext).write("", data);
        } else {
            SharedXmlUtil.getInstance(this.mContext).write("", "");
        }
        return 1;
    }

    /**
     * Returns the driver's raw result code.
     */
    @Override
    public int setGen2XSupport(int flag) {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("setGen2XSupport mNLApisModule:null");
            return -1;
        }
        byte flag2 = (byte) flag;
        return nLApisModule.nlUFCSetGen2xSupport(flag2);
    }

    /**
     * Returns the support flag byte, or -1 without a driver or on a failed read.
     */
    @Override
    public int getGen2XSupport() {
        NLApisModule nLApisModule = this.mNLApisModule;
        if (nLApisModule == null) {
            this.logger.d("getGen2XSupport mNLApisModule:null");
            return -1;
        }
        byte[] isSupport = {0};
        int result = nLApisModule.nlUFCGetGen2xSupport(isSupport);
        if (result != 0) {
            return -1;
        }
        return isSupport[0];
    }

    @Override
    public int setGen2Tari(int value) {
        return 0;
    }

    @Override
    public int setGen2Blf(int value) {
        return 0;
    }

    @Override
    public int setGen2MaxLen(int value) {
        return 0;
    }

    @Override
    public int setGen2WriteMode(int value) {
        return 0;
    }

    @Override
    public void epcFilter(boolean filter) {
    }

    @Override
    public int setNxpu8(int u8) {
        return 0;
    }

    @Override
    public int setQT(byte[] addr, int bank, int nWordptr, int value, int wrd) {
        return 0;
    }

    /**
     * Logs state-change broadcasts by their uhf_state extra; it changes no state of this class.
     */
    private final BroadcastReceiver mUHFStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with any other action, or null, return at once.
            if (intent == null || !ACTION_UHF_STATE_CHANGE.equals(intent.getAction())) {
                return;
            }
            int state = intent.getIntExtra("uhf_state", -1);
            switch (state) {
                case 1:
                    NewlandURM300V2.this.logger.d("UHF_STATE_CONNECTED ok");
                    return;
                case 2:
                    NewlandURM300V2.this.logger.d("UHF_STATE_DISCONNECTED");
                    return;
                case 3:
                    NewlandURM300V2.this.logger.d("UHF_STATE_CONNECTING");
                    return;
                case 4:
                    NewlandURM300V2.this.logger.d("UHF_STATE_START_INVENTORY");
                    return;
                case 5:
                    NewlandURM300V2.this.logger.d("UHF_STATE_STOP_INVENTORY");
                    return;
                case 6:
                    NewlandURM300V2.this.logger.e("UHF_STATE_CONNECT_FAIL failed");
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Dispatches driver messages by the "event" int in the bundle, with the payload bytes under
     * "Msg". Tag reports (12) are parsed into NLInvTagT and passed to invTagListInsert, and a
     * parse failure is logged so one bad frame does not escape to the looper. VSWR events (17) add
     * to mHoptableDataList until a record with frequency 0 sends the list to the SWR listener and
     * clears it.
     */
    class CB_UI_Handler extends Handler {
        public CB_UI_Handler() {
        }

        public CB_UI_Handler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int mType = bundle.getInt("event");
            byte[] message = bundle.getByteArray("Msg");
            if (mType == 11) {
                return;
            }
            if (mType == DTURM_INV_STOP) {
                NLApisModule.bytes2ShortLE(message, 0);
                return;
            }
            if (mType != 12) {
                if (mType != 14) {
                    if (mType == DTURM_GPI) {
                        NLUrmExtGpiEventT evt = NLUrmExtGpiEventT.parser(message);
                        return;
                    } else if (mType == DTURM_VSWR) {
                        NLVswrResultT myVswrResultT = NLVswrResultT.parser(message);
                        if (myVswrResultT.frequencyKhz == 0) {
                            NewlandURM300V2 newlandURM300V2 = NewlandURM300V2.this;
                            newlandURM300V2.swrCallBack(newlandURM300V2.mHoptableDataList);
                            NewlandURM300V2.this.mHoptableDataList.clear();
                            return;
                        }
                        // Both values are stored as magnitudes; rl is txPowerCdbm in hundredths,
                        // so -2550 gives 25.5.
                        float swr = Math.abs(myVswrResultT.swr);
                        float rl = Math.abs(myVswrResultT.txPowerCdbm / 100.0f);
                        HoptableData myHoptableData = new HoptableData();
                        myHoptableData.setFreq(myVswrResultT.frequencyKhz);
                        myHoptableData.setRl(rl);
                        myHoptableData.setVrwr(swr);
                        myHoptableData.setAnt(1);
                        NewlandURM300V2.this.mHoptableDataList.add(myHoptableData);
                        return;
                    } else {
                        return;
                    }
                }
                NLUfcSummaryT mNLUfcSummaryT = NLUfcSummaryT.parser(message);
                return;
            }
            try {
                NLInvTagT nlInvTagT = NLInvTagT.parser(message);
                NewlandURM300V2.this.invTagListInsert(nlInvTagT);
            } catch (Exception e) {
                NewlandURM300V2.this.logger.d("CB_UI_Handler DTURM_TAGINFO:" + e.getMessage());
            }
        }
    }

    private final BroadcastReceiver mUhfBR = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NewlandURM300V2.ACTION_UHF_RESULT_SEND.equals(intent.getAction())) {
                Parcelable[] tag_infos = intent.getParcelableArrayExtra("tag_info");
                if (tag_infos == null) {
                    return;
                }
                for (Parcelable parcelable : tag_infos) {
                    TagInfo t = (TagInfo) parcelable;
                    UHFReader.bytes_Hexstr(t.EpcId);
                }
            }
        }
    };

    /**
     * Reader settings with defaults from the field initialisers and the constructor; readtime and
     * sleep are the fields the low-power scheduler methods keep here.
     */
    public static class ReaderParams {
        public int adataq;
        public int blf;
        public int emdadr;
        public int emdbank;
        public int emdbytec;
        public int emdenable;
        public int filadr;
        public int filbank;
        public String fildata;
        public int filenable;
        public int frelen;
        public int[] frecys;
        public int gen2code;
        public int gen2tari;
        public int iso6bblf;
        public int iso6bdeep;
        public int iso6bdel;
        public int[] uants;
        public boolean istagfoucs;
        public int maxlen = 0;
        public int rhssi = 1;
        public int target = 0;
        public int session = 0;
        public int wmode = 0;
        public int filisinver = 0;
        public int option = 0;
        public int invw = 0;
        public int sleep = 50;
        public int readtime = 200;
        public String password;
        public int antq;
        public int qv = -1;
        public int opant = 1;
        public int optime = 1000;
        public List<String> invpro = new ArrayList();
        public String opro = "GEN2";
        public int[] rpow = new int[0];
        public int[] wpow = {2000, 2000, 2000, 2000};
        public int region = 0;
        public int checkant = 1;
        public int nxpu8 = 0;

        public ReaderParams() {
            this.gen2code = 2;
            this.fildata = "";
            this.filadr = 32;
            this.filbank = 1;
            this.filenable = 0;
            this.emdbank = 1;
            this.emdbytec = 0;
            this.emdadr = 0;
            this.emdenable = 0;
            this.uants = new int[1];
            this.gen2tari = 0;
            this.blf = 0;
            this.adataq = 0;
            this.iso6bdel = 0;
            this.iso6bblf = 0;
            this.iso6bdeep = 0;
            this.invpro.add("GEN2");
            this.uants[0] = 1;
        }
    }
}
