/*
 * Splits an incoming byte stream into two kinds of frames and turns them into queued reply items
 * and asynchronous callbacks. appendRaw stores bytes in a circular buffer and runs
 * parseRecvedBuffer, which resynchronises on either a binary report frame (four-byte header,
 * big-endian length, payload, XOR check) or a text reply frame (six-byte header up to a ';' 0x03
 * tail). Report frames go to procAsyncReportData, which decodes type-length-value items and hands
 * results to NLApisModule.onAsyncObject. Reply frames go to parseOneCmdItem, which appends
 * UfcCmdItem entries to cmdList. genUFCRequest builds outgoing request frames, and waitForResponse
 * polls cmdList for the item matching a request's tags.
 */
package aidc.uhf.pda.args_comm.proto_parser;

import aidc.uhf.pda.args_comm.NLApisModule;
import aidc.uhf.pda.args_comm.NLInvTagT;
import aidc.uhf.pda.args_comm.NLUfcSummaryT;
import aidc.uhf.pda.args_comm.NLUrmExtGpiEventT;
import aidc.uhf.pda.args_comm.NLVswrResultT;
import aidc.uhf.pda.args_comm.pub_utils.CircleBuffer;
import aidc.uhf.pda.args_comm.pub_utils.LogSdk;
import aidc.uhf.pda.args_comm.pub_utils.PubUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UfcParser {
    private static final String TAG = "UFC-SDK";

    public static final int MAX_RES_ITEM = 1024;
    /**
     * Size of the scratch frame and of each request buffer, and the most bytes scanned when
     * looking for a reply frame's tail.
     */
    public static final int MAX_LEN_UFC_REQ = 2048;

    /**
     * Peek size used to classify the next frame; nothing is examined until this many bytes are
     * buffered, and it covers either six-byte header plus the report length field.
     */
    static final int MIN_LEN_UFC_RES = 9;
    /**
     * Prefix of outgoing request frames built by genUFCRequest.
     */
    static final byte[] UFC_HEADER = {'~', 1, '0', '0', '0', '0',};
    /**
     * Two-byte terminator of reply frames; genUFCRequest also ends each request with it.
     */
    static final byte[] UFR_TAIL = {';', 3,};
    /**
     * Prefix of incoming text reply frames, matched in full at the buffer's read position.
     */
    static final byte[] UFR_HEADER = {2, 1, '0', '0', '0', '0',};
    /**
     * Prefix of binary report frames; it is followed by a big-endian 16-bit length, the payload
     * and a one-byte XOR over everything before the check byte.
     */
    static final byte[] UFC_DATA_HDR = new byte[]{(byte) 0xAA, (byte) 0x55, (byte) 0xBB, (byte) 0xCC};

    /* next used to parse UFC-protocol */
    public static final byte NLUNIFORM_RES_ACK = 0x06;
    public static final byte NLUNIFORM_RES_NAK = 0x15;
    public static final byte NLUNIFORM_RES_ENQ = 0x05;

    static final byte NLUNIFORM_DATA_QRY_CUR = 0x2A;
    static final byte NLUNIFORM_DATA_QRY_DEF = 0x26;
    static final byte NLUNIFORM_DATA_QRY_RANGE = 0x5E;

    /**
     * Storage prefixes '@' (0x40) and '#' (0x23): genUFCRequest inserts '#' when a command starts
     * with neither, and waitForResponse skips either one before reading tags.
     */
    static final byte NLUNIFORM_STORE_SAVE = 0x40;
    static final byte NLUNIFORM_STORE_TEMP = 0x23;

    /**
     * Parsed reply items in arrival order; filled by parseOneCmdItem and drained head-first by
     * getUfcResponse and waitForResponse.
     */
    List<UfcCmdItem> cmdList = new ArrayList<UfcCmdItem>();
    List<byte[]> dataList = new ArrayList<byte[]>();

    /**
     * Scratch space reused by every peek and read in parseRecvedBuffer; the next frame overwrites
     * it, so each decoder consumes it before returning.
     */
    byte[] frame = new byte[MAX_LEN_UFC_REQ];
    int frame_len = 0;

    CircleBuffer mBufRecved = null;

    /**
     * Outcome of one pass over the buffer head: NO_READY stops parsing until more bytes arrive,
     * ERROR skips the matched header, OK consumes the frame, and NOTHING drops one byte to
     * resynchronise.
     */
    enum FrameStatus {
        FS_NOTHING,
        FS_DATA_NO_READY,
        FS_DATA_ERROR,
        FS_DATA_OK,

        FS_CMD_NO_READY,
        FS_CMD_ERROR,
        FS_CMD_OK,
    }


    public UfcParser(String agent_name, int bufSize) {
        mBufRecved = new CircleBuffer(agent_name + "_circleBuf", bufSize);
    }

    /**
     * Drops buffered bytes and both queues, so a half-received frame is not joined to later input.
     */
    public void reset(){
        mBufRecved.reset();
        cmdList.clear();
        dataList.clear();

    }

    /**
     * Returns the result of the last write call, so a chunk that still does not fit after the
     * retry shows that shortfall to the caller.
     */
    public int appendRaw(NLApisModule apis, byte[] buf, int offset, int len) {
        int appended_len = mBufRecved.write(buf, offset, len);
        parseRecvedBuffer(apis);

        // The buffer takes a chunk whole or not at all, so one that did not fit is written again
        // once parsing has made room.
        if (appended_len != len) {
            appended_len = mBufRecved.write(buf, offset, len);
            parseRecvedBuffer(apis);
        }

        return appended_len;
    }

    /**
     * XOR of len bytes starting at offset; len 0 yields 0. Example: 0x01 ^ 0x03 ^ 0x04 = 0x06.
     */
    public static byte getXor(byte[] buf, int offset, int len) {
        byte chk = 0;

        for (int i = 0; i < len; i++) {
            chk ^= buf[offset + i];
        }

        return chk;
    }

    /**
     * Consumes as many complete frames as the buffer holds. Each pass tries a report frame first
     * and then a reply frame at the same position, and the loop stops as soon as a frame has begun
     * but is not fully buffered.
     */
    private void parseRecvedBuffer(NLApisModule apis) {

        while (mBufRecved.getLenAvailable() >= MIN_LEN_UFC_RES) {
            FrameStatus status = FrameStatus.FS_NOTHING;

            mBufRecved.peek(frame, 0, MIN_LEN_UFC_RES);
            if (frame[0] == UFC_DATA_HDR[0] && NLApisModule.arrayCompare(frame,
                    0, UFC_DATA_HDR, 0, UFC_DATA_HDR.length)) {
                short data_len = 0;
                int tag_len = UFC_DATA_HDR.length;

                // The & 0xFF keeps a high byte such as 0x80 from sign-extending before the shift.
                data_len = (short) ((frame[0x04] & 0xFF) << 8);
                data_len += (short) (frame[0x05] & 0xFF);

                // The 3..128 range caps a report frame at 4 + 2 + 128 + 1 = 135 bytes, well within
                // frame.
                if (data_len < 3 || data_len > 128) {       //invalid
                    status = FrameStatus.FS_DATA_ERROR;
                }

                // Example: data_len 3 gives pkg_len 9 (header, length field, payload) and 10 bytes
                // in all, with the check byte at frame[9].
                int pkg_len = tag_len + 2 + data_len;
                int pkg_len_chk = pkg_len + 1;

                if (status == FrameStatus.FS_DATA_ERROR) {
                    /* length out of range, the header gets skipped below. */
                } else if (mBufRecved.getLenAvailable() < pkg_len_chk) {
                    status = FrameStatus.FS_DATA_NO_READY;
                } else {
                    mBufRecved.peek(frame,0, pkg_len_chk);
                    byte chk_read = frame[pkg_len];
                    byte chk_cal = getXor(frame, 0, pkg_len);

                    if (chk_read != chk_cal) {
                        status = FrameStatus.FS_DATA_ERROR;
                    } else {
                        status = FrameStatus.FS_DATA_OK;
                        // Read only after the check passes, so a rejected frame stays buffered and
                        // is dropped by header length below.
                        mBufRecved.read(frame, 0, pkg_len_chk);
                        procAsyncReportData(apis, frame, pkg_len_chk);
                        // Restart so the next frame is classified from a fresh peek.
                        continue;

                    }

                }
            }

            if (status == FrameStatus.FS_DATA_NO_READY) {
                    /* recved data is not enough to parse MIN-VALID-PKG. */
                    break;
            }

            if (status == FrameStatus.FS_DATA_ERROR) {
                // Only the four header bytes are skipped, so a frame starting inside the rejected
                // one can still be found; the bytes now at the head are then tried as a reply
                // frame.
                mBufRecved.incReadPos(UFC_DATA_HDR.length);
            }

            status = FrameStatus.FS_NOTHING;

            // Peek again because the skip above may have moved the read position.
            mBufRecved.peek(frame,0, MIN_LEN_UFC_RES);
            if (frame[0] == UFR_HEADER[0] && NLApisModule.arrayCompare(frame,
                    0, UFR_HEADER, 0, UFR_HEADER.length)) {
                int offset_tail = -1;
                int buf_total_len = mBufRecved.getLenAvailable();

                // The tail search window is capped at the size of frame.
                int len_need_read = (buf_total_len > MAX_LEN_UFC_REQ)?MAX_LEN_UFC_REQ:buf_total_len;
                mBufRecved.peek(frame,0, len_need_read);
                // Stopping one short of the end keeps both tail bytes inside the peeked data.
                // Example: header at 0..5, text at 6..10, ';' at 11 and 0x03 at 12 gives
                // offset_tail 11, reads 13 bytes and passes the text range 6..11 on.
                for (int i = UFR_HEADER.length; i < len_need_read - 1; i++) {
                    if (NLApisModule.arrayCompare(
                            frame, i, UFR_TAIL, 0, UFR_TAIL.length)) {
                        offset_tail = i;
                        status = FrameStatus.FS_CMD_OK;
                        mBufRecved.read(frame, 0, offset_tail + 2);
                        parseOneCmdItem(apis, frame, UFR_HEADER.length, offset_tail);

                        break;
                    }
                }

                if (status != FrameStatus.FS_CMD_OK) {
                    // A full window without a tail can never complete, so its header is discarded;
                    // a shorter window may still be waiting for bytes.
                    if (len_need_read == MAX_LEN_UFC_REQ){
                        //No tail found within MAX_LEN_UFC_REQ bytes, invalid !
                        status = FrameStatus.FS_CMD_ERROR;
                    }else{
                        status = FrameStatus.FS_CMD_NO_READY;
                    }
                }
            }

            // Neither header matches here, so one byte is dropped and the next position is tried.
            if (status == FrameStatus.FS_NOTHING) {
                mBufRecved.incReadPos(1);
            } else if (status == FrameStatus.FS_CMD_NO_READY) {
                /* recved data is not enough to parse MIN-VALID-PKG. */
                break;
            } else if (status == FrameStatus.FS_CMD_ERROR) {
                mBufRecved.incReadPos(UFR_HEADER.length);
            }
        }
    }

    /**
     * Splits reply text into UfcCmdItem entries. The byte at offset is the storage prefix; the
     * rest is cut at ';' into groups whose first three characters are the command tag, and each
     * group is cut at ',' into entries of a three-character sub-tag, a value and an optional
     * trailing ACK, NAK or ENQ byte. Example: group "URFIST1" plus 0x06 gives cmd_tag URF, sub_tag
     * IST, value "1", val_len 1, ack 0x06.
     */
    private void parseOneCmdItem(NLApisModule apis, byte[] ufcBuf, int offset, int end_off) {
        if (end_off < offset) {
            return;
        }

        if (null == ufcBuf || ufcBuf.length < end_off) {
            return;
        }

        int length = end_off - offset;
        LogSdk.w(TAG, "UFC-frame. [" + new String(ufcBuf, offset, length, StandardCharsets.UTF_8) + "]");
        String storage = String.valueOf(ufcBuf[offset + 0]);
        String sub_ufc = new String(ufcBuf, offset + 1, length, StandardCharsets.UTF_8);
        // Six characters or fewer cannot hold even one seven-character group, so the whole frame
        // is rejected.
        if (sub_ufc.length() <= 6) {
            LogSdk.e(TAG, "invalid UFC-frame. [" + sub_ufc + "]");
            return;
        }
        String[] sub_pkgs = sub_ufc.split(";");

        for (int i = 0; i < sub_pkgs.length; i++) {
            // Seven characters is the least a group can have: a three-character tag and one
            // four-character entry.
            if (null == sub_pkgs[i] || sub_pkgs[i].length() < 7) {
                LogSdk.e(TAG, "invalid UFC-Items. [" + sub_pkgs[i] + "]");
                continue;
            }

            String cmd_tag = sub_pkgs[i].substring(0, 3);
            String[] sub_cmds = sub_pkgs[i].substring(3).split(",");
            for (int j = 0; j < sub_cmds.length; j++) {
                if (null == sub_cmds[j] || sub_cmds[j].length() < 4) {
                    LogSdk.e(TAG, "invalid UFC-Items-cmds. [" + sub_cmds[j] + "]");
                    continue;
                }

                UfcCmdItem item = new UfcCmdItem();
                item.storage = storage;
                // ';' marks the first entry of a group and ',' each later one.
                item.sep_char = (j == 0)? ";":",";
                item.cmd_tag = cmd_tag;
                item.sub_tag = sub_cmds[j].substring(0, 3);
                item.ack = sub_cmds[j].substring(sub_cmds[j].length() - 1);
                boolean has_ack = false;
                // Only the last character is tested; when it is not one of the three codes it
                // stays part of the value and ack becomes empty.
                byte byte_ack = item.ack.getBytes()[0];
                if ( byte_ack == NLUNIFORM_RES_ACK ||
                        byte_ack == NLUNIFORM_RES_NAK ||
                        byte_ack == NLUNIFORM_RES_ENQ ) {

                    has_ack = true;
                } else {
                    item.ack = "";
                }

                // Example: entry "GIA1" without an ack gives val_len 4 - 3 - 0 = 1 and value "1".
                item.val_len = sub_cmds[j].length() - 3 - ((has_ack)?1:0);
                item.value = sub_cmds[j].substring(3, sub_cmds[j].length() - ((has_ack)?1:0));

                // Items claimed by isBleReport are neither dispatched below nor queued.
                if (apis.isBleReport(item)) {
                    continue;
                }

                // Items dispatched here are still queued afterwards, so a waitForResponse for the
                // same tags also receives them.
                if (item.cmd_tag.equals("URF") && item.sub_tag.equals("IST") && byte_ack == NLUNIFORM_RES_ACK) {
                    if (item.value.startsWith("1")) {
                        apis.onAsyncObject(121, null);
                    } else if (item.value.startsWith("0")) {
                        apis.onAsyncObject(113, (short)0x0000);
                    }
                } else if (item.cmd_tag.equals("URF") && (item.sub_tag.equals("GIA")  || item.sub_tag.equals("GIB"))) {
                    NLUrmExtGpiEventT gpi = new NLUrmExtGpiEventT();
                    // GIA maps to index 0 and GIB to 1; a value starting with '1' is level 1,
                    // anything else level 0.
                    gpi.gpi_idx = (byte)(item.sub_tag.equals("GIA")?0:1);
                    gpi.gpi_lvl = (byte)(item.value.startsWith("1")?1:0);
                    apis.onAsyncObject(116, gpi);
                }

                cmdList.add(item);
            }
        }
    }

    /**
     * Removes and returns the oldest item, or null when none is queued.
     */
    public UfcCmdItem getUfcResponse() {
        if (cmdList.isEmpty()) {
            return null;
        }

        return cmdList.remove(0);

    }

    public byte[] getUfcAsyncData() {
        if (dataList.isEmpty()) {
            return null;
        }

        return dataList.remove(0);
    }

    /**
     * Decodes a checked report frame. The payload is a run of items, each a type byte, a length
     * byte and that many value bytes, read from index 7 up to the check byte at length + 6, so
     * payload byte 6 is outside every item. Fields of one tag and one summary are gathered across
     * items and delivered after the run.
     */
    private void procAsyncReportData(NLApisModule apis, byte[] asyncBuf, int pkgLen) {

        short length = NLApisModule.bytes2ShortBE(asyncBuf, 0x04);
        // pkgLen counts header, length field and check byte, so it must equal the payload length
        // plus 7.
        if (length != pkgLen - 7) {
            LogSdk.e(TAG, "invalid UFC-AsyncData. len=" + length + " pkgLength=" + pkgLen);
            return;
        }

        NLInvTagT tag = new NLInvTagT();
        NLUfcSummaryT summary = new NLUfcSummaryT();
        for(int i = 0x07; i < length + 6; ) {
            byte tag_type = asyncBuf[i];
            byte len = asyncBuf[i+1];
            int start = i+2;
            int end   = start+len;

            // len is a signed byte, so a length above 127 comes out negative and ends the run, as
            // does an item running past the check byte.
            if (len < 0 || end > length + 6) {
                LogSdk.e(TAG, "invalid UFC-AsyncData item. type=" + tag_type + " len=" + len);
                break;
            }

            switch(tag_type) {
                case 0x04:
                    if (len > tag.mEpcInfo.epc.length) {
                        break;
                    }
                    // An EPC item alone makes the tag deliverable, with count 1 unless a 0x0E item
                    // sets another.
                    tag.mReadCnt = 1;
                    tag.mEpcInfo.epcLength = len;
                    System.arraycopy(asyncBuf, start, tag.mEpcInfo.epc, 0, len);
                    break;
                case 0x05:
                    if (len > tag.mTidInfo.tid.length) {
                        break;
                    }
                    tag.mTidValid = true;
                    tag.mTidInfo.tidLength = len;
                    System.arraycopy(asyncBuf, start, tag.mTidInfo.tid, 0, len);
                    break;
                case 0x06:
                    tag.mXpcValid = true;
                    tag.mXpcInfo.xpcW1 = NLApisModule.bytes2ShortBE(asyncBuf, start);
                    tag.mXpcInfo.xpcW2 = NLApisModule.bytes2ShortBE(asyncBuf, start+2);
                    break;
                case 0x07:
                    tag.mCrcValid = true;
                    tag.mCrcInfo.storedCrc = NLApisModule.bytes2ShortBE(asyncBuf, start);
                    break;
                case 0x08:
                    tag.mEpcInfo.pc[0] = asyncBuf[start+0];
                    tag.mEpcInfo.pc[1] = asyncBuf[start+1];
                    break;
                case 0x09:
                    tag.mEpcInfo.rssi = (short) asyncBuf[start];
                    break;
                case 0x0A:
                    tag.mEpcInfo.antenna = asyncBuf[start];
                    break;
                case 0x0B:
                    tag.mEpcInfo.freq = NLApisModule.bytes4IntBE(asyncBuf, start);
                    break;
                case 0x0C:
                    tag.mEpcInfo.timestamp = NLApisModule.bytes4IntBE(asyncBuf, start);
                    break;
                case 0x0D:
                    tag.mEpcInfo.rfPhaseBegin = (short) asyncBuf[start];
                    tag.mEpcInfo.rfPhaseEnd = (short) asyncBuf[start + 1];
                    break;
                case 0x0E:
                    tag.mReadCnt = asyncBuf[start];
                    break;
                case 0x10:
                    summary.temperature = NLApisModule.bytes2ShortBE(asyncBuf, start);
                    break;
                case 0x1D:
                    summary.invSpanMs = NLApisModule.bytes4IntBE(asyncBuf, start);
                    break;
                case 0x20: {
                    byte target = asyncBuf[start];
                    tag.mEpcInfo.target = target;
                    break;
                }
                case 0x21: {
                    byte q = asyncBuf[start];
                    tag.mEpcInfo.q = q;
                    break;
                }
                case 0x22: {
                    NLVswrResultT vswr = new NLVswrResultT();
                    vswr.frequencyKhz = NLApisModule.bytes4IntBE(asyncBuf, start);
                    vswr.txPowerCdbm = NLApisModule.bytes2ShortBE(asyncBuf, start+4);
                    // Antenna sits at value offset 16 and the ADC reading at 14; swr is computed
                    // only for a nonzero frequency and otherwise keeps its initial value.
                    vswr.antenna = asyncBuf[start+16];
                    short adc = NLApisModule.bytes2ShortBE(asyncBuf, start+14);
                    if (vswr.frequencyKhz != 0) {
                        vswr.swr = UrmSWRConvert.nl_urm_trans_swr_urmxxx(adc, vswr.txPowerCdbm);
                    }
                    apis.onAsyncObject(117, vswr);
                    break;
                }
                case 0x23: {
                    byte bLevel = asyncBuf[start];
                    // This length is little-endian, unlike the other multi-byte fields, and the
                    // message must fit inside this item after the three-byte prefix.
                    short bMsgLen = NLApisModule.bytes2ShortLE(asyncBuf, start + 1);
                    if (bMsgLen < 0 || start + 3 + bMsgLen > end) {
                        break;
                    }
                    String strMsg = new String(asyncBuf, start + 3, bMsgLen);
                    String strAsyncObj = "";
                    if (bLevel == 0) {
                        strAsyncObj = "[Info]";
                    } else if (bLevel == 1) {
                        strAsyncObj = "[Debug]";
                    } else if (bLevel == 2) {
                        strAsyncObj = "[Warn]";
                    } else if (bLevel == 3) {
                        strAsyncObj = "[Error]";
                    } else if (bLevel == 4) {
                        strAsyncObj = "[Fatal]";
                    } else {
                        strAsyncObj = "Debug";
                    }

                    // length here is the frame's payload length, not the message's; the result
                    // looks like "[Warn]@20[text]".
                    strAsyncObj += ("@" + length + "[");
                    strAsyncObj += (strMsg + "]");
                    apis.onAsyncObject(111, strAsyncObj);
                    break;
                }
                case (byte) 0xEE: {
                    short timeout = NLApisModule.bytes2ShortBE(asyncBuf, start);
                    apis.onAsyncObject(113, timeout);
                    break;
                }
                default: {
                    // per-reply data: tag types 0xF0 ~ 0xF9
                    if (tag_type >= (byte) 0xF0 && tag_type <= (byte) 0xF9) {
                        // Types 0xF0..0xF9 are -16..-7 as signed bytes, so adding 0x10 gives slot
                        // 0..9 and adding 0x11 gives count 1..10; 0xF3 fills slot 3 and raises
                        // mCntReply to at least 4.
                        byte antenna = (byte)(tag_type + 0x10);
                        byte replyNum = (byte)(tag_type + 0x11);
                        if (antenna < 0 || antenna >= tag.mTransReply.length
                                || len > tag.mTransReply[antenna].data.length) {
                            break;
                        }
                        if (replyNum > tag.mCntReply) {
                            tag.mCntReply = replyNum;
                        }

                        tag.mTransReply[antenna].orderEnabled = -1;
                        tag.mTransReply[antenna].len = len;
                        System.arraycopy(asyncBuf, start, tag.mTransReply[antenna].data, 0, len);
                    }
                    break;
                }
            }

            // Jump past this item's value; the bound check above keeps end within the payload.
            i = end;
        }

        // A tag goes out only when mReadCnt ended above 0, so frames holding only summary or log
        // items deliver no tag.
        if (tag.mReadCnt > 0) {
            apis.onAsyncObject(112, tag);
        }

        // A summary goes out only when an inventory span above zero arrived; a temperature alone
        // is not delivered.
        if (summary.invSpanMs > 0 ) {
            apis.onAsyncObject(114, summary);
        }
    }

    /**
     * Frames a request as UFC_HEADER, '#' unless the command starts with '@' or '#', the command
     * bytes, then ';' 0x03, or just 0x03 when the command already ends with ';'. Example: "URFIST"
     * becomes header + "#URFIST;" + 0x03. _cmd must be non-empty and fit in MAX_LEN_UFC_REQ less
     * the header and up to three added bytes.
     */
    public byte[] genUFCRequest(String _cmd) {
        byte[] ufcReqArray = new byte[MAX_LEN_UFC_REQ];
        System.arraycopy(UFC_HEADER, 0, ufcReqArray, 0, UFC_HEADER.length);
        int offset = UFC_HEADER.length;
        byte[] cmd = _cmd.getBytes();
        if (NLUNIFORM_STORE_SAVE != cmd[0] && NLUNIFORM_STORE_TEMP != cmd[0]) {
            ufcReqArray[offset] = NLUNIFORM_STORE_TEMP;
            offset++;
        }

        System.arraycopy(cmd, 0, ufcReqArray, offset, cmd.length);
        offset += cmd.length;

        if (cmd[cmd.length - 1] == UFR_TAIL[0]){
            ufcReqArray[offset] = UFR_TAIL[1];
            offset++;
        }else{
            ufcReqArray[offset] = UFR_TAIL[0];
            ufcReqArray[offset+1] = UFR_TAIL[1];
            offset+=2;
        }

        return Arrays.copyOfRange(ufcReqArray, 0, offset);
    }


    /**
     * Polls cmdList every 10 ticks until an item with the request's command tag and sub-tag
     * appears or getSpanTicks reaches timeoutMs, then returns it or null. Non-matching items taken
     * off the queue meanwhile are discarded. The tags are the three characters at and after
     * offset, past an optional '@' or '#', so "#URFIST" waits for URF and IST.
     */
    public UfcCmdItem waitForResponse(String ufcReqStr, int timeoutMs) {
        String ufcRsp_cmdTag, ufcRsp_subTag;
        UfcCmdItem ufcRspItem = null;
        long st = 0;

        int offset = 0;
        byte[] cmd = ufcReqStr.getBytes();
        if (cmd[0] == NLUNIFORM_STORE_SAVE || cmd[0] == NLUNIFORM_STORE_TEMP) {
            offset = 1;
        }

        ufcRsp_cmdTag = ufcReqStr.substring(offset, offset + 3);
        ufcRsp_subTag = ufcReqStr.substring(offset + 3, offset + 6);
        st = PubUtils.getSysTick();
        do{
            ufcRspItem = getUfcResponse();
            if (null == ufcRspItem) {
                PubUtils.delayTicks(10);
            } else {
                if ((ufcRspItem.cmd_tag.equals(ufcRsp_cmdTag)) && (ufcRspItem.sub_tag.equals(ufcRsp_subTag))) {

                    //ufcRspItem found.
                    return ufcRspItem;
                }
            }
        } while (PubUtils.getSpanTicks(st) < timeoutMs);

        return null;
    }
}
