package com.daltavel.base;

import com.daltavel.api.cls.ReadListener;
import com.daltavel.api.cls.Reader;
import com.elmeno.uhf.lib.UHFReader;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * SLR_MODULE: the SLR module through the SDK's Reader, used as SilionUHFAdapter uses it (port at 921600,
 * else 115200; power in 1/100 dBm on antenna 1; the tag calls act on the tag the TAG_FILTER picks).
 * slrInventoryModeSet takes the adapter's quick modes: 0 inventory rounds, 1 session 0, 2 and 3 session 1,
 * 4 session 1 + E7CT smart reading, 5 S2, 6 E7, 7 E7v2, 8 E7 fast mode; smart modes report through the
 * read listener, the others are polled. readTagFromBuffer gives {tid, epc, rssi}, the tid being the
 * module's embedded data ("" when it embeds none).
 */
public class SlrUHFImpl extends UHFManager {
    /**
     * Indexed by mode - 4, so modes 4 to 7 pick E7CT, S2, E7 and E7v2 in that order. Mode 8 is not
     * here and runs as quick reading with fast mode on.
     */
    private static final Reader.IT_MODE[] SMART = {Reader.IT_MODE.IT_MODE_E7CT, Reader.IT_MODE.IT_MODE_S2,
            Reader.IT_MODE.IT_MODE_E7, Reader.IT_MODE.IT_MODE_E7v2};
    /**
     * running holds one of these or 0 for stopped, so none of them may be 0.
     */
    private static final int ROUNDS = 1, QUICK = 2, SMART_READING = 3;
    private static final int[] ANTS = {1};
    private static final int OPTION = 0x0200; // RSSI
    private static final short TIMEOUT = 1000;
    private static final Reader.READER_ERR OK = Reader.READER_ERR.MT_OK_ERR;

    private final Reader reader = new Reader();
    /**
     * Concurrent because the read listener adds to it while readTagFromBuffer polls it.
     */
    private final ConcurrentLinkedQueue<String[]> tags = new ConcurrentLinkedQueue<>();
    /**
     * Starts at 0, inventory rounds, and changes only when slrInventoryModeSet succeeds in full.
     */
    private int mode;
    /** How the inventory runs: 0 not, ROUNDS, QUICK or SMART_READING. */
    private volatile int running;

    public SlrUHFImpl() {
        // Every tag the module reports through the listener lands in the same queue that polling
        // fills.
        reader.addReadListener(new ReadListener() {
            @Override
            public void tagRead(Reader r, Reader.TAGINFO[] infos) {
                for (Reader.TAGINFO ti : infos) {
                    add(ti);
                }
            }
        });
    }

    @Override
    public boolean powerOn() {
        String port = mKeyInfo.getSerialPortName();
        // 921600 is tried first and 115200 only when that fails. If switching the power fails, no
        // port is opened.
        return super.powerOn() && (reader.InitReader_Notype(port + ":921600", 1) == OK
                || reader.InitReader_Notype(port + ":115200", 1) == OK);
    }

    @Override
    public boolean powerOff() {
        stopInventory();
        reader.CloseReader();
        return super.powerOff();
    }

    @Override
    public int powerGet() {
        Reader.AntPowerConf conf = reader.new AntPowerConf();
        // Reads antenna 1's read power in 1/100 dBm, so 3000 gives 30. Integer division drops the
        // remainder, and -1 means the read failed.
        return reader.ParamGet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, conf) == OK ? conf.Powers[0].readPower / 100 : -1;
    }

    @Override
    public boolean powerSet(int dbm) {
        Reader.AntPower power = reader.new AntPower();
        power.antid = 1;
        // 30 dBm becomes 3000, and read and write power are set alike.
        power.readPower = (short) (dbm * 100);
        power.writePower = (short) (dbm * 100);
        Reader.AntPowerConf conf = reader.new AntPowerConf();
        conf.antcnt = 1;
        conf.Powers = new Reader.AntPower[]{power};
        return reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, conf) == OK;
    }

    /** mode is a Region_Conf code, as the adapter's FREQUENCY_REGION takes it. */
    @Override
    public boolean frequencyModeSet(int mode) {
        Reader.Region_Conf region = Reader.Region_Conf.valueOf(mode);
        return region != null && reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION, region) == OK;
    }

    @Override
    public boolean slrInventoryModeSet(int model) {
        // Only modes 1 to 4 set the session: 1 gives session 0, and 2 to 4 give session 1. Other
        // modes keep whatever session the module has.
        boolean ok = model < 1 || model > 4
                || reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION, new int[]{model == 1 ? 0 : 1}) == OK;
        Reader.CustomParam_ST fastMode = reader.new CustomParam_ST();
        fastMode.ParamName = "Reader/Ex10fastmode";
        fastMode.ParamVal = new byte[22]; // on/off, then a burst count of 20 and its 20 entries
        // Fast mode is written for every mode, so leaving mode 8 switches it off again.
        fastMode.ParamVal[0] = (byte) (model == 8 ? 1 : 0);
        fastMode.ParamVal[1] = 0x14;
        // A failed session set skips this call. A failure here leaves the session already changed.
        ok = ok && reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_CUSTOM, fastMode) == OK;
        if (ok) {
            // mode is kept only when every setting took; otherwise the previous mode stays in
            // force.
            mode = model;
        }
        return ok;
    }

    /** Groups the tags by their Gen2 inventoried flag: the target (0 A, 1 B, 2 A then B, 3 B then A). */
    @Override
    public boolean setGroupReadMode(int mode) {
        return reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET, new int[]{mode}) == OK;
    }

    @Override
    public boolean setWriteMode(int mode) {
        return reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE, new int[]{mode}) == OK;
    }

    @Override
    public boolean startInventoryTag() {
        tags.clear();
        // Modes 4 to 7 read through the listener. Mode 0 starts nothing on the module, and every
        // other mode starts async quick reading.
        if (mode >= 4 && mode <= 7) {
            running = SMART_READING;
            return reader.AsyncStartReading_IT(SMART[mode - 4], ANTS, 1, OPTION) == OK;
        }
        running = mode == 0 ? ROUNDS : QUICK;
        return mode == 0 || reader.AsyncStartReading(ANTS, 1, OPTION) == OK;
    }

    @Override
    public boolean stopInventory() {
        // Cleared before stopping so readTagFromBuffer stops polling at once.
        int was = running;
        running = 0;
        if (was == SMART_READING) {
            Reader.READER_ERR er = reader.AsyncStopReading_IT();
            // Reset_IT runs whatever the stop returned.
            reader.Reset_IT();
            return er == OK;
        }
        // Rounds and a stopped inventory both end with StopReading.
        return (was == QUICK ? reader.AsyncStopReading() : reader.StopReading()) == OK;
    }

    /** Smart reading fills the buffer itself; rounds and quick reading are polled here once it is empty. */
    @Override
    public String[] readTagFromBuffer() {
        // Read once so a concurrent stop cannot switch the poll kind inside the loop.
        int how = running;
        if (tags.isEmpty() && (how == ROUNDS || how == QUICK)) {
            int[] count = {0};
            // Rounds run one synchronous inventory on antenna 1 each time the buffer is empty.
            // Quick reading takes the count the async read holds.
            boolean ok = (how == QUICK ? reader.AsyncGetTagCount(count) : reader.TagInventory_Raw(ANTS, 1, (short) 50, count)) == OK;
            // The loop stops at the first failed fetch, and tags fetched before it stay queued.
            for (int i = 0; ok && i < count[0]; i++) {
                Reader.TAGINFO ti = reader.new TAGINFO();
                ok = (how == QUICK ? reader.AsyncGetNextTag(ti) : reader.GetNextTag(ti)) == OK;
                if (ok) {
                    add(ti);
                }
            }
        }
        // null when nothing is queued, also after a failed poll.
        return tags.poll();
    }

    private void add(Reader.TAGINFO ti) {
        // Each entry is {tid, epc, rssi}, the byte fields as hex text.
        tags.add(new String[]{Reader.bytes_Hexstr(ti.EmbededData), Reader.bytes_Hexstr(ti.EpcId), String.valueOf(ti.RSSI)});
    }

    @Override
    public String readTag(String accessPwd, int filterBank, int ptr, int cnt, String filterData, int bank, int start, int words) {
        // Two bytes a word: 4 words give 8 bytes, 16 hex characters.
        byte[] data = new byte[words * 2];
        // The filter is set first and stays set for later calls. Any failure gives null.
        return filter(filterBank, ptr, cnt, filterData)
                && reader.GetTagData(1, (char) bank, start, words, data, UHFReader.Str2Hex(accessPwd), TIMEOUT) == OK
                ? Reader.bytes_Hexstr(data) : null;
    }

    @Override
    public boolean writeTag(String accessPassword, int filterBank, int filterStartAddr, int filterDataLen, String filterData, int memBank, int startAddr, int dataLen, String writeData) {
        byte[] data = UHFReader.Str2Hex(writeData);
        // A null data ends the call before the filter is set. dataLen counts words, so the module
        // gets dataLen * 2 bytes.
        return data != null && filter(filterBank, filterStartAddr, filterDataLen, filterData)
                && reader.WriteTagData(1, (char) memBank, startAddr, data, dataLen * 2, UHFReader.Str2Hex(accessPassword), TIMEOUT) == OK;
    }

    /** Sets the TAG_FILTER that picks the tag (start and length in bits), or clears it for a length of 0. */
    private boolean filter(int bank, int startBits, int lenBits, String data) {
        // A null filter clears TAG_FILTER, so a later length of 0 acts without selection.
        Reader.TagFilter_ST f = null;
        if (lenBits > 0) {
            f = reader.new TagFilter_ST();
            f.bank = bank;
            f.startaddr = startBits;
            f.flen = lenBits;
            f.fdata = UHFReader.Str2Hex(data);
        }
        return reader.ParamSet(Reader.Mtr_Param.MTR_PARAM_TAG_FILTER, f) == OK;
    }

    @Override
    public String hardwareVerGet() {
        Reader.ReaderVersion version = reader.new ReaderVersion();
        return reader.ParamGet(Reader.Mtr_Param.MTR_PARAM_READER_VERSION, version) == OK ? version.hardwareVer : null;
    }

    /** The module's kind as the reader names it, e.g. MODOULE_SLR1200. */
    @Override
    public String getUHFModuleType() {
        Reader.HardwareDetails details = reader.new HardwareDetails();
        // The module enum's toString, or null when the details cannot be read.
        return reader.GetHardwareDetails(details) == OK ? details.module.toString() : null;
    }
}
