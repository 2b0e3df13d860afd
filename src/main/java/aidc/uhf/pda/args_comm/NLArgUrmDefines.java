/*
 * Holds the shared numeric codes for this reader library: event ids, size limits, region ids, Gen2
 * and extended command codes, lock modes, tag-operation timeouts, default frequency tables and
 * inventory option codes. Other classes in this package use these constants to size arrays, to set
 * the byte command field of each extended command item and to choose per-region timing. Nothing
 * here is computed at run time except the four frequency arrays, which are public and mutable like
 * any Java array.
 */
package aidc.uhf.pda.args_comm;

public class NLArgUrmDefines {

    /**
     * Written in hex unlike the other event codes; 0x000003E9 is 1001 decimal.
     */
    public static final int DOURM_WHAT = 0x000003E9;
    /**
     * Each DOURM_ code equals the DTURM_ code of the same suffix plus 100, e.g. DOURM_LOG 111
     * against DTURM_LOG 11; keep the pairs in step if a value changes.
     */
    public static final int DOURM_LOG = 111;
    public static final int DOURM_TAGINFO = 112;
    public static final int DOURM_INV_STOP = 113;
    public static final int DOURM_INV_SUMMARY = 114;
    public static final int DOURM_GPI = 116;
    public static final int DOURM_VSWR = 117;
    public static final int DOURM_MCS = 118;
    public static final int DOURM_BAR_RF_UPDATE = 119;
    public static final int DOURM_BAR_FW_UPDATE = 120;
    public static final int DOURM_INV_START = 121;

    /**
     * Has no DOURM_ counterpart, and neither series uses 15 or 115.
     */
    public static final int DTURM_DISCONNECT = 99;

    public static final int DTURM_LOG = 11;
    public static final int DTURM_TAGINFO = 12;
    public static final int DTURM_INV_STOP = 13;
    public static final int DTURM_INV_SUMMARY = 14;
    public static final int DTURM_GPI = 16;
    public static final int DTURM_VSWR = 17;
    public static final int DTURM_MCS = 18;
    public static final int DTURM_BAR_RF_UPDATE = 19;
    public static final int DTURM_BAR_FW_UPDATE = 20;
    public static final int DTURM_INV_START = 21;
    /**
     * DTURM_ASK_FOR_CMD and DTURM_ANT_SWITCH_EVENT have no DOURM_ counterpart either.
     */
    public static final int DTURM_ASK_FOR_CMD = 22;
    public static final int DTURM_ANT_SWITCH_EVENT = 23;

    /**
     * Sizes NLUfcExtCmdsT.transactions and NLInvTagT.mTransReply, and NLInvTagT.parser caps the
     * parsed reply count at this value, so changing it changes both the request and the reply
     * side.
     */
    public static final int MAX_EXT_INSTRUCTION = 10;

    public static final int MAX_EXT_SELECT = 16;
    public static final int MAX_SELECT_BYTES = 32;
    public static final int MAX_READ_BYTES = 64;
    /**
     * Sizes the data buffers of the block-write, new-EPC and bulk-write command items.
     */
    public static final int MAX_BLOCKWRITE_BYTES = 64;
    /**
     * Equals the 50 entries of DEF_FREQS_FCC, the longest default table.
     */
    public static final int MAX_FREQS = 50;

    public static final int MAX_LEN_RS232_DEVPATH = 64;
    public static final int MAX_LEN_IPV6 = 64;

    /**
     * NLRegularTimeT only distinguishes FCC, ETSI_LOWER and CHINA; any other id, REG_ID_ALL
     * included, takes the FCC timings.
     */
    public static final byte REG_ID_FCC         = 0x00;
    public static final byte REG_ID_ETSI_LOWER  = 0x07;
    public static final byte REG_ID_CHINA       = 0x0a;
    /**
     * 0xFF does not fit a signed byte, so the cast stores it as -1.
     */
    public static final byte REG_ID_ALL         = (byte)0xFF;

    public static final byte SUPPORT_GEN2X_NONE = 0;
    public static final byte SUPPORT_GEN2X_BOTH = 1;
    public static final byte SUPPORT_GEN2X_ONLY = 2;
    public static final byte SUPPORT_GEN2X_TSN = 3;

    /**
     * Values are not in severity order at the low end: INFO is 0 and DEBUG is 1, so compare levels
     * by constant, not by magnitude.
     */
    public static final byte DEBUG_LEVEL_DEBUG  = 1;
    public static final byte DEBUG_LEVEL_INFO   = 0;
    public static final byte DEBUG_LEVEL_WARN   = 2;
    public static final byte DEBUG_LEVEL_ERROR  = 3;
    public static final byte DEBUG_LEVEL_FATAL  = 4;
    public static final byte DEBUG_LEVEL_OFF    = 5;

    public static final int SELECT_SESSION0     = 0;
    public static final int SELECT_SESSION1     = 1;
    public static final int SELECT_SESSION2     = 2;
    public static final int SELECT_SESSION3     = 3;
    public static final int SELECT_SELECTED     = 4;

    /**
     * Each name spells its value as three binary digits, e.g. ACTION101 is 5 and ACTION110 is 6.
     */
    public static final int SELECT_ACTION000    = 0;
    public static final int SELECT_ACTION001    = 1;
    public static final int SELECT_ACTION010    = 2;
    public static final int SELECT_ACTION011    = 3;
    public static final int SELECT_ACTION100    = 4;
    public static final int SELECT_ACTION101    = 5;
    public static final int SELECT_ACTION110    = 6;
    public static final int SELECT_ACTION111    = 7;

    /**
     * Sizes the per-antenna arrays in NLUfcAntLoopOrderT and NLUfcAntDurationThresholdT.
     */
    public static final int MAX_ANTS_NUM = 16;
    public static final int MAX_GPO_NUM = 4;//0..3
    public static final int MAX_GPI_NUM = 4;//0..3

    /**
     * Shares the value 0 with Gen2Select.
     */
    public static final byte RESERVED = 0;
    /**
     * Codes stored in NLUfcExtCmdItem.cmd; listed out of numeric order, since Lock is 5, Access 6
     * and BlockWrite 7.
     */
    public static final byte Gen2Select     = 0;
    public static final byte Gen2Read       = 1;
    public static final byte Gen2Write      = 2;
    public static final byte Gen2Kill_1     = 3;
    public static final byte Gen2Kill_2     = 4;
    public static final byte Gen2BlockWrite = 7;
    public static final byte Gen2Lock       = 5;
    public static final byte Gen2Access     = 6;

    /**
     * Negative so they cannot collide with the Gen2 codes 0..7 or the WRITE_T_ codes in the same
     * byte cmd field.
     */
    public static final byte  GexeCustomHook = -1;
    public static final byte  GAskForCmd     = -2;

    public static final byte LOCK       = 0;
    public static final byte UNLOCK     = 1;
    public static final byte PERMA_LOCK = 2;
    public static final byte PERMA_UNLOCK = 3;

    /**
     * The default 1500 lies inside the MIN..MAX range of 500 to 3000.
     */
    public static final int DEFAULT_TAGOP_TIMEOUT_MS = 1500;
    public static final int MIN_TAGOP_TIMEOUT_MS    = 500;
    public static final int MAX_TAGOP_TIMEOUT_MS    = 3000;

    public static final short REASON_INV_STOP_NORMAL = 0;
    public static final short REASON_INV_STOP_OVER_TEMP = 1;

    /**
     * These also go into NLUfcExtCmdItem.cmd; 0x0B..0x0F (11..15) stay clear of the Gen2 codes
     * 0..7 and the negative hook codes.
     */
    public static final byte WRITE_T_NONE               = 0x00;
    public static final byte WRITE_T_TID_COVER_EPC      = 0x0B;
    public static final byte WRITE_T_CUSTOM_EPC         = 0x0C;
    public static final byte WRITE_T_KILL_DWORD         = 0x0D;
    public static final byte WRITE_T_ACCESS_DWORD       = 0x0E;
    public static final byte WRITE_T_MULTI_WRITE        = 0x0F;

    public static final byte TARGET_A      = 0;
    public static final byte TARGET_B      = 1;
    public static final byte SESSION_S0    = 0;
    public static final byte SESSION_S1    = 1;
    public static final byte SESSION_S2    = 2;
    public static final byte SESSION_S3    = 3;

    public static final int MODE_103    = 103;
    public static final int MODE_120    = 120;
    public static final int MODE_222    = 222;
    public static final int MODE_223    = 223;
    public static final int MODE_241    = 241;
    public static final int MODE_244    = 244;
    public static final int MODE_285    = 285;
    public static final int MODE_302    = 302;
    public static final int MODE_323    = 323;
    public static final int MODE_344    = 344;
    public static final int MODE_345    = 345;

    /**
     * Fifty channels 500 apart: (927250 - 902750) / 500 + 1 = 50.
     */
    public static final int[] DEF_FREQS_FCC = new int[] {902750, 903250, 903750, 904250, 904750, 905250, 905750, 906250, 906750, 907250, 907750, 908250, 908750, 909250, 909750, 910250, 910750, 911250, 911750, 912250, 912750, 913250, 913750, 914250, 914750, 915250, 915750, 916250, 916750, 917250, 917750, 918250, 918750, 919250, 919750, 920250, 920750, 921250, 921750, 922250, 922750, 923250, 923750, 924250, 924750, 925250, 925750, 926250, 926750, 927250};
    /**
     * Kept in this listed order, not ascending.
     */
    public static final int[] DEF_FREQS_ETSI_LOWER = new int[] {865700, 867500, 866900, 866300};
    /**
     * Sixteen channels on a 250 step from 920625 to 924375, listed in two ascending runs rather
     * than one sorted list.
     */
    public static final int[] DEF_FREQS_CHINA = new int[] {920625, 920875, 921125, 921375, 921625, 923125, 923375, 923625, 923875, 924125, 921875, 922125, 922375, 922625, 922875, 924375};
    /**
     * Eleven entries stepping 10000 from 860000 to 960000.
     */
    public static final int[] DEF_FREQS_ALL = new int[] {860000, 870000, 880000, 890000, 900000, 910000, 920000, 930000, 940000, 950000, 960000};

    public static final byte HOP_ORDER_USER = 0;
    public static final byte HOP_RANDOMIZE = 1;
    public static final byte HOP_Z_JUMP = 2;
    public static final byte HOP_PYRAMID = 3;
    public static final byte HOP_SYLLOGISM = 4;

    public static final byte SOLUTION_INV_USER = 0;
    public static final byte SOLUTION_INV_FAST = 1;
    public static final byte SOLUTION_INV_RANGING = 2;
    public static final byte SOLUTION_INV_COMPOSTIVE = 3;

    //select
    public static final byte  SELECT_FILE_TYPE = 0;
    public static final byte  SELECT_EPC = 1;
    public static final byte  SELECT_TID = 2;
    public static final byte  SELECT_FILE_0= 3;

    /**
     * Lock-target numbering differs from TID and USER below: LM_TID is 1 while TID is 2, so the
     * two sets must not be mixed.
     */
    public static final byte  LM_USER = 0;
    public static final byte  LM_TID = 1;
    public static final byte  LM_EPC = 2;
    public static final byte  LM_ACCESS_PASSWORD = 3;
    public static final byte  LM_KILL_PASSWORD = 4;

    /**
     * TID 2 and USER 3 are the values NLUfcExtCmdReadT and the write items use as their default
     * bank.
     */
    public static final byte  TID = 2;
    public static final byte  USER= 3;

}
