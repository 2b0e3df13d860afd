/*
 * Decodes one little-endian tag record into typed fields for the EPC, optional CRC, XPC and TID,
 * and up to MAX_EXT_INSTRUCTION extended-command replies. The constructor pre-builds every reply
 * slot, so parser only fills fields and never allocates per reply. The three valid flags tell
 * callers which optional blocks hold decoded data; blocks whose flag is false keep their zero
 * defaults. Reply records sit back to back after the fixed header, and their count is clamped both
 * to the array size and to the bytes actually present.
 */
package aidc.uhf.pda.args_comm;

public class NLInvTagT {
    /**
     * Fixed buffer sizes; parser always copies these many bytes, whatever length the record
     * reports.
     */
    public final static int MAX_TAG_EPC_LEN = 64;
    public final static int MAX_TAG_PC_LEN  = 2;
    public final static int MAX_TAG_TID_LEN = 12;
    public final static int MAX_TAG_XPC_LEN = 4;

    /**
     * Non-static inner class, so each instance belongs to an enclosing NLInvTagT; the field
     * initializers below create them.
     */
    public class NLInvTagEpcT {
        public byte[] pc = new byte[MAX_TAG_PC_LEN];
        public byte[] epc = new byte[MAX_TAG_EPC_LEN];
        public short rssi = 0;
        public byte epcLength = 0;
        public byte q = 0;
        public byte target = 0;
        public int timestamp = 0;
        public int freq = 0;
        public byte antenna = 0;
        public short rfPhaseBegin = 0;
        public short rfPhaseEnd = 0;
    }

    public class NLInvTagCrcT {
        public short storedCrc = 0;//CRC16
    }

    public class NLInvTagXpcT {
        public short xpcW1 = 0;//xpcW1
        public short xpcW2 = 0;//xpcW2
    }

    public class NLInvTagTidT {
        public byte[] tid = new byte[MAX_TAG_TID_LEN];
        public byte tidLength = 0;//max 12bytes
    }

    /**
     * One extended-command reply, stored on the wire as 11 header bytes followed by 64 data bytes,
     * 75 in all.
     */
    public class NLInvTagTransReplyT {
        public byte orderEnabled;
        public byte reply;
        public byte errorCode;
        public byte transactionStatus;
        public short rssi;
        public short rfPhaseBegin;
        public short rfPhaseEnd;
        public byte[] data = new byte[64];
        public byte len = 0;
    }

    public byte mReadCnt = 0;
    public NLInvTagEpcT mEpcInfo = new NLInvTagEpcT();
    public boolean mCrcValid = false;
    public NLInvTagCrcT mCrcInfo = new NLInvTagCrcT();
    public boolean mXpcValid = false;
    public NLInvTagXpcT mXpcInfo = new NLInvTagXpcT();
    public boolean mTidValid = false;
    public NLInvTagTidT mTidInfo = new NLInvTagTidT();
    public byte mCntReply = 0;
    /**
     * Filled in the constructor so that every slot is non-null, even those beyond mCntReply.
     */
    public NLInvTagTransReplyT[] mTransReply = new NLInvTagTransReplyT[NLArgUrmDefines.MAX_EXT_INSTRUCTION];
    public NLInvTagT() {
        for(int i = 0; i < NLArgUrmDefines.MAX_EXT_INSTRUCTION; ++i) {
            mTransReply[i] = new NLInvTagTransReplyT();
        }
    }

    /**
     * Precondition: tagData holds at least 108 bytes, since byte 107 is read unconditionally; a
     * shorter array throws ArrayIndexOutOfBoundsException. Multi-byte values are little-endian and
     * are decoded by NLApisModule helpers.
     */
    public static NLInvTagT parser(final byte[] tagData) {
        NLInvTagT invTagT = new NLInvTagT();
        invTagT.mReadCnt = tagData[0];
        if(invTagT.mReadCnt == 0) {//a read count of 0 is reported as 1
            invTagT.mReadCnt = 1;
        }
        invTagT.mEpcInfo.timestamp = NLApisModule.bytes4IntLE(tagData, 1);//invTagT->epcInfo.timestamp;
        invTagT.mEpcInfo.freq = NLApisModule.bytes4IntLE(tagData, 5);//invTagT->epcInfo.freq;
        invTagT.mEpcInfo.antenna = tagData[9];//invTagT->epcInfo.antenna;
        invTagT.mEpcInfo.target = tagData[10];//invTagT->epcInfo.target;
        invTagT.mEpcInfo.rssi = NLApisModule.bytes2ShortLE(tagData, 11);//invTagT->epcInfo.rssi;
        invTagT.mEpcInfo.rfPhaseBegin = NLApisModule.bytes2ShortLE(tagData, 13);//invTagT->epcInfo.rfPhaseBegin;
        invTagT.mEpcInfo.rfPhaseEnd = NLApisModule.bytes2ShortLE(tagData, 15);//invTagT->epcInfo.rfPhaseEnd;
        invTagT.mEpcInfo.q = tagData[17];
        // Fixed layout: PC at 18..19, EPC length at 20 and a fixed 64-byte EPC field at 21..84.
        System.arraycopy(tagData, 18, invTagT.mEpcInfo.pc, 0, MAX_TAG_PC_LEN);//invTagT->epcInfo.pc;
        invTagT.mEpcInfo.epcLength = tagData[20];//invTagT->epcInfo.epcLength;
        // epcLength does not limit the copy, so readers must use epcLength to know how many of the
        // 64 bytes are the EPC.
        System.arraycopy(tagData, 21, invTagT.mEpcInfo.epc, 0, MAX_TAG_EPC_LEN);//invTagT->epcInfo.epc;----------------------------------64bytes
        // Any non-zero byte counts as true.
        invTagT.mCrcValid = tagData[85] == 0 ? false : true;//invTagT->crcValid;
        invTagT.mXpcValid = tagData[86] == 0 ? false : true;//invTagT->xpcValid;
        invTagT.mTidValid = tagData[87] == 0 ? false : true;//invTagT->tidValid;
        // When a flag is false, its block's bytes are skipped and the field stays 0.
        if(invTagT.mCrcValid) {///some does not support CRC
            invTagT.mCrcInfo.storedCrc = NLApisModule.bytes2ShortLE(tagData, 88);//invTagT->crcInfo.storedCrc;
        }
        if(invTagT.mXpcValid) {///some does not support xPC
            invTagT.mXpcInfo.xpcW1 = NLApisModule.bytes2ShortLE(tagData, 90);//invTagT->xpcInfo.xpcW1;
            invTagT.mXpcInfo.xpcW2 = NLApisModule.bytes2ShortLE(tagData, 92);//invTagT->xpcInfo.xpcW2;
        }
        if(invTagT.mTidValid) {///some does not support TID read
            invTagT.mTidInfo.tidLength = tagData[94];//invTagT->tidInfo.length;

            // All 12 bytes at 95..106 are copied; the length byte at 94 is then capped, e.g. a
            // reported 20 becomes 12.
            System.arraycopy(tagData, 95, invTagT.mTidInfo.tid, 0, MAX_TAG_TID_LEN);//invTagT->tidInfo.tid;
            if(invTagT.mTidInfo.tidLength > MAX_TAG_TID_LEN) {
                invTagT.mTidInfo.tidLength = MAX_TAG_TID_LEN;
            }
        }
        // Masked so that a byte above 0x7F counts as 128..255, not as a negative number.
        int cntReply = tagData[107] & 0xFF;//invTagT->cntReply;
        // Each reply takes 75 bytes from offset 108, e.g. a 258-byte record gives (258 - 108) / 75
        // = 2; with exactly 108 bytes it gives 0.
        int availReply = Math.max(0, (tagData.length - 108) / 75);
        // Takes the smallest of reported, capacity and available, e.g. reported 12, capacity 10
        // and available 2 give 2, so the loop never reads past the array.
        cntReply = Math.min(cntReply, Math.min(NLArgUrmDefines.MAX_EXT_INSTRUCTION, availReply));
        invTagT.mCntReply = (byte)cntReply;
        for(int i = 0, reply_offset = 108; i < invTagT.mCntReply; i++) {
            invTagT.mTransReply[i].orderEnabled = tagData[reply_offset + 0];//invTagT->data[i].orderEnabled;
            invTagT.mTransReply[i].reply = tagData[reply_offset + 1];//invTagT->data[i].reply;
            invTagT.mTransReply[i].errorCode = tagData[reply_offset + 2];//invTagT->data[i].error;
            invTagT.mTransReply[i].transactionStatus = tagData[reply_offset + 3];//invTagT->data[i].transactionStatus;
            invTagT.mTransReply[i].rssi = NLApisModule.bytes2ShortLE(tagData, 4 + reply_offset);//invTagT->data[i].rssi;
            invTagT.mTransReply[i].rfPhaseBegin = NLApisModule.bytes2ShortLE(tagData, 6 + reply_offset);//invTagT->data[i].rfPhaseBegin;
            invTagT.mTransReply[i].rfPhaseEnd = NLApisModule.bytes2ShortLE(tagData, 8 + reply_offset);//invTagT->data[i].rfPhaseEnd;
            // The 64 data bytes at 11..74 are always copied in full; len tells how many are valid.
            invTagT.mTransReply[i].len = tagData[10 + reply_offset];//invTagT->data[i].len;
            System.arraycopy(tagData, 11 + reply_offset, invTagT.mTransReply[i].data, 0, MAX_TAG_EPC_LEN);//invTagT->data[i].data;
            reply_offset += 75;
        }

        return invTagT;
    }
}
