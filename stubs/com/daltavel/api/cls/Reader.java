/*
 * Simulates a UHF reader module without hardware. InitReader_Notype ties each Reader to a Module
 * in the static MODULES map, keyed by port path and shared across Reader instances; the module is
 * rebuilt with default parameters when the module kind or tag description in the system properties
 * changes. ParamSet stores reflective deep copies of caller structures, and ParamGet copies them
 * back into the caller's objects. Inventory calls fill TAGINFO queues that GetNextTag and
 * AsyncGetNextTag drain one tag per call. Smart reading polls on a background thread, reports each
 * EPC once until Reset_IT, and notifies the exception listeners and stops once the reader is
 * closed. Tag reads, writes, lock and kill act on the first live tag that passes the filter.
 */
package com.daltavel.api.cls;

import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.UHFReader;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import sim.SimTag;

/**
 * Stand-in for the SLR UHF module SDK's reader: the vendor driver and the module behind the serial
 * port, simulated. The caller of the run sets the module up: sim.slr.port is the port path it stands
 * behind (InitReader_Notype opens only there), sim.slr.module its kind (MODOULE_SLR1200, the default,
 * MODOULE_SIM7100 or MODOULE_SLR5100) and sim.slr.tags the tags in its field (sim.SimTag.field). The module keeps its
 * parameters and its tags' memory for the run; every inventory reports the tags in the field that
 * match the TAG_FILTER, which also picks the tag that reads, writes, lock and kill act on.
 * READER_ERR takes its codes from UHFReader.READER_STATE, SL_TagProtocol from TagInfo's.
 */
public class Reader {

    public enum READER_ERR {
        MT_OK_ERR(UHFReader.READER_STATE.OK_ERR),
        MT_IO_ERR(UHFReader.READER_STATE.IO_ERR),
        MT_CMD_FAILED_ERR(UHFReader.READER_STATE.CMD_FAILED_ERR),
        MT_CMD_NO_TAG_ERR(UHFReader.READER_STATE.CMD_NO_TAG_ERR),
        MT_INVALID_PARA(UHFReader.READER_STATE.INVALID_PARA),
        MT_INVALID_READER_HANDLE(UHFReader.READER_STATE.INVALID_READER_HANDLE),
        MT_UNKNOWN_READER_TYPE(UHFReader.READER_STATE.UNKNOWN_READER_TYPE),
        MT_HARDWARE_ALERT_ERR_BY_UNKNOWN_ERR(UHFReader.READER_STATE.HARDWARE_ALERT_ERR_BY_UNKNOWN_ERR),
        MT_OTHER_ERR(-1),
        MT_MAX_INT_NUM(Integer.MAX_VALUE);

        private final int v;

        READER_ERR(UHFReader.READER_STATE state) {
            this(state.value());
        }

        READER_ERR(int v) {
            this.v = v;
        }

        public int value() {
            return v;
        }
    }

    public enum Mtr_Param {
        MTR_PARAM_POTL_GEN2_SESSION, MTR_PARAM_POTL_GEN2_Q, MTR_PARAM_POTL_GEN2_TAGENCODING,
        MTR_PARAM_POTL_GEN2_MAXEPCLEN, MTR_PARAM_POTL_GEN2_BLF, MTR_PARAM_POTL_GEN2_WRITEMODE,
        MTR_PARAM_POTL_GEN2_TARGET, MTR_PARAM_POTL_GEN2_TARI, MTR_PARAM_POTL_ISO180006B_BLF,
        MTR_PARAM_RF_ANTPOWER, MTR_PARAM_RF_MAXPOWER, MTR_PARAM_RF_MINPOWER, MTR_PARAM_RF_HOPTIME,
        MTR_PARAM_RF_LBT_ENABLE, MTR_PARAM_RF_TEMPERATURE, MTR_PARAM_TAG_FILTER, MTR_PARAM_TAG_EMBEDEDDATA,
        MTR_PARAM_TAG_INVPOTL, MTR_PARAM_TAG_SEARCH_MODE, MTR_PARAM_TAGDATA_UNIQUEBYANT,
        MTR_PARAM_TAGDATA_UNIQUEBYEMDDATA, MTR_PARAM_TAGDATA_RECORDHIGHESTRSSI, MTR_PARAM_READER_CONN_ANTS,
        MTR_PARAM_READER_AVAILABLE_ANTPORTS, MTR_PARAM_READER_IS_CHK_ANT, MTR_PARAM_READER_IP,
        MTR_PARAM_READER_VERSION, MTR_PARAM_FREQUENCY_REGION, MTR_PARAM_FREQUENCY_HOPTABLE, MTR_PARAM_CUSTOM
    }

    /** Smart (IT) inventory modes; their ordinals are saved as settings, so the order stays. */
    public enum IT_MODE {
        IT_MODE_CT, IT_MODE_S2, IT_MODE_E7, IT_MODE_E7v2, IT_MODE_E7CT
    }

    /** Bit i names lock object i: kill password, access password, EPC, TID, USER. */
    public enum Lock_Obj {
        LOCK_OBJECT_KILL_PASSWORD(UHFReader.Lock_Obj.LOCK_OBJECT_KILL_PASSWORD),
        LOCK_OBJECT_ACCESS_PASSWD(UHFReader.Lock_Obj.LOCK_OBJECT_ACCESS_PASSWD),
        LOCK_OBJECT_BANK1(UHFReader.Lock_Obj.LOCK_OBJECT_BANK1),
        LOCK_OBJECT_BANK2(UHFReader.Lock_Obj.LOCK_OBJECT_BANK2),
        LOCK_OBJECT_BANK3(UHFReader.Lock_Obj.LOCK_OBJECT_BANK3);

        private final int v;

        Lock_Obj(UHFReader.Lock_Obj o) {
            this.v = o.value();
        }

        public int value() {
            return v;
        }
    }

    /** Two bits for lock object i at bit 2i: 1 unlock, 2 lock, 3 permanent lock. */
    public enum Lock_Type {
        KILL_PASSWORD_UNLOCK(0, 1), KILL_PASSWORD_LOCK(0, 2), KILL_PASSWORD_PERM_LOCK(0, 3),
        ACCESS_PASSWD_UNLOCK(1, 1), ACCESS_PASSWD_LOCK(1, 2), ACCESS_PASSWD_PERM_LOCK(1, 3),
        BANK1_UNLOCK(2, 1), BANK1_LOCK(2, 2), BANK1_PERM_LOCK(2, 3),
        BANK2_UNLOCK(3, 1), BANK2_LOCK(3, 2), BANK2_PERM_LOCK(3, 3),
        BANK3_UNLOCK(4, 1), BANK3_LOCK(4, 2), BANK3_PERM_LOCK(4, 3);

        private final int v;

        Lock_Type(int object, int type) {
            this.v = type << (2 * object);
        }

        public int value() {
            return v;
        }
    }

    public enum Region_Conf {
        RG_NONE(UHFReader.Region_Conf.RG_NONE.value()),
        RG_NA(UHFReader.Region_Conf.RG_NA.value()),
        RG_EU(UHFReader.Region_Conf.RG_EU.value()),
        RG_EU2(UHFReader.Region_Conf.RG_EU2.value()),
        RG_EU3(UHFReader.Region_Conf.RG_EU3.value()),
        RG_KR(UHFReader.Region_Conf.RG_KR.value()),
        RG_PRC(UHFReader.Region_Conf.RG_PRC.value()),
        RG_PRC2(UHFReader.Region_Conf.RG_PRC2.value()),
        RG_IN(0x04),
        RG_OPEN(UHFReader.Region_Conf.RG_OPEN.value());

        private final int v;

        Region_Conf(int v) {
            this.v = v;
        }

        public int value() {
            return v;
        }

        /** null for a code that names no region. */
        public static Region_Conf valueOf(int v) {
            for (Region_Conf r : values()) {
                if (r.v == v) {
                    return r;
                }
            }
            return null;
        }
    }

    public enum SL_TagProtocol {
        SL_TAG_PROTOCOL_NONE(TagInfo.SL_TagProtocol.SL_TAG_PROTOCOL_NONE),
        SL_TAG_PROTOCOL_ISO180006B(TagInfo.SL_TagProtocol.SL_TAG_PROTOCOL_ISO180006B),
        SL_TAG_PROTOCOL_GEN2(TagInfo.SL_TagProtocol.SL_TAG_PROTOCOL_GEN2),
        SL_TAG_PROTOCOL_ISO180006B_UCODE(TagInfo.SL_TagProtocol.SL_TAG_PROTOCOL_ISO180006B_UCODE),
        SL_TAG_PROTOCOL_IPX64(TagInfo.SL_TagProtocol.SL_TAG_PROTOCOL_IPX64),
        SL_TAG_PROTOCOL_IPX256(TagInfo.SL_TagProtocol.SL_TAG_PROTOCOL_IPX256);

        private final int v;

        SL_TagProtocol(TagInfo.SL_TagProtocol p) {
            this.v = p.value();
        }

        public int value() {
            return v;
        }

        /** SL_TAG_PROTOCOL_NONE for an unknown code, as TagInfo's. */
        public static SL_TagProtocol valueOf(int v) {
            for (SL_TagProtocol p : values()) {
                if (p.v == v) {
                    return p;
                }
            }
            return SL_TAG_PROTOCOL_NONE;
        }
    }

    public enum Module_Type {MODOULE_SLR1200, MODOULE_SIM7100, MODOULE_SLR5100}

    public enum MaindBoard_Type {MAINBOARD_SERIAL}

    public enum Reader_Type {MODULE_ONE_ANT}

    public class TAGINFO {
        public byte AntennaID;
        public int Frequency;
        public int TimeStamp;
        public short EmbededDatalen;
        public byte[] EmbededData = new byte[0];
        public byte[] Res = new byte[2];
        public short Epclen;
        public byte[] PC = new byte[2];
        public byte[] CRC = new byte[2];
        public byte[] EpcId = new byte[0];
        public int Phase;
        public SL_TagProtocol protocol = SL_TagProtocol.SL_TAG_PROTOCOL_NONE;
        public int ReadCnt;
        public int RSSI;
    }

    public class HardwareDetails {
        public Module_Type module;
        public MaindBoard_Type board;
        public Reader_Type logictype;
    }

    public class AntPower {
        public int antid;
        public short readPower;
        public short writePower;
    }

    public class AntPowerConf {
        public int antcnt;
        public AntPower[] Powers = new AntPower[4];
    }

    public class TagFilter_ST {
        public int bank;
        /** In bits, as flen. */
        public int startaddr;
        public int flen;
        public byte[] fdata;
        public int isInvert;
    }

    public class EmbededData_ST {
        public int bank;
        /** In words. */
        public int startaddr;
        public int bytecnt;
        public byte[] accesspwd;
    }

    public class Inv_Potl {
        public SL_TagProtocol potl;
        public int weight;
    }

    public class Inv_Potls_ST {
        public int potlcnt;
        public Inv_Potl[] potls;
    }

    public class Reader_Ip {
        public byte[] ip;
        public byte[] mask;
        public byte[] gateway;
    }

    public class HoptableData_ST {
        public int[] htb;
        public int lenhtb;
    }

    public class ConnAnts_ST {
        public int antcnt;
        public int[] connectedants;
    }

    public class CustomParam_ST {
        public String ParamName;
        public byte[] ParamVal;
    }

    public class ReaderVersion {
        public String softwareVer;
        public String hardwareVer;
    }

    public class SpecObject {
        private Object val;

        public Object Val() {
            return val;
        }
    }

    /** A simulated module: its kind, the tags in its field, its parameters. */
    private static class Module {
        final String key;
        final Module_Type kind;
        final List<SimTag> field;
        final long powerOn = System.currentTimeMillis();
        final Map<Mtr_Param, Object> params = new EnumMap<>(Mtr_Param.class);
        final Map<String, byte[]> custom = new HashMap<>();
        final Map<SimTag, boolean[]> permLocked = new IdentityHashMap<>();
        int hop;

        Module(String key, Module_Type kind, List<SimTag> field) {
            this.key = key;
            this.kind = kind;
            this.field = field;
        }
    }

    /** The modules by port path; one is set up anew when the caller's description of it changes. */
    private static final Map<String, Module> MODULES = new HashMap<>();
    private static final int ALL_FIELDS = 0xFFFF;
    /** The word address of a tag read or write is in the low 3 bytes; the high byte is an option flag (Eink's 0x25). */
    private static final int WORD_ADDRESS = 0xFFFFFF;

    private Module module;
    private String lastError = "";
    private final LinkedList<TAGINFO> rawTags = new LinkedList<>();
    private final LinkedList<TAGINFO> asyncTags = new LinkedList<>();
    private boolean asyncReading;
    private int asyncAnt;
    private int asyncOption;
    private volatile boolean itRunning;
    private Thread itThread;
    private final Set<String> itReported = new HashSet<>();
    private final Map<IT_MODE, Object[]> itParams = new EnumMap<>(IT_MODE.class);
    private final List<ReadListener> readListeners = new CopyOnWriteArrayList<>();
    private final List<ReadExceptionListener> exceptionListeners = new CopyOnWriteArrayList<>();

    public Reader() {
    }

    public static String bytes_Hexstr(byte[] buf) {
        return UHFReader.bytes_Hexstr(buf);
    }

    /** Opens "path:baud"; only a path a simulated module stands behind opens. */
    public synchronized READER_ERR InitReader_Notype(String src, int rdtype) {
        String path = src.split(":")[0];
        if (!path.equals(System.getProperty("sim.slr.port"))) {
            return fail(READER_ERR.MT_IO_ERR, "no module answers at " + src);
        }
        Module_Type kind = Module_Type.valueOf(System.getProperty("sim.slr.module", Module_Type.MODOULE_SLR1200.name()));
        String key = kind + "|" + System.getProperty("sim.slr.tags", "");
        synchronized (MODULES) {
            module = MODULES.get(path);
            if (module == null || !module.key.equals(key)) {
                module = newModule(key, kind);
                MODULES.put(path, module);
            }
        }
        return READER_ERR.MT_OK_ERR;
    }

    public void CloseReader() {
        AsyncStopReading_IT();
        synchronized (this) {
            asyncReading = false;
            rawTags.clear();
            asyncTags.clear();
            module = null;
        }
    }

    public synchronized READER_ERR GetHardwareDetails(HardwareDetails hd) {
        if (module == null) {
            return notOpen();
        }
        hd.module = module.kind;
        hd.board = MaindBoard_Type.MAINBOARD_SERIAL;
        hd.logictype = Reader_Type.MODULE_ONE_ANT;
        return READER_ERR.MT_OK_ERR;
    }

    public synchronized READER_ERR GetLastDetailError(ErrInfo ei) {
        ei.errstr = lastError;
        return READER_ERR.MT_OK_ERR;
    }

    /** Stores a copy of val under key (null clears TAG_FILTER and TAG_EMBEDEDDATA). */
    public synchronized READER_ERR ParamSet(Mtr_Param key, Object val) {
        if (module == null) {
            return notOpen();
        }
        try {
            if (key == Mtr_Param.MTR_PARAM_CUSTOM) {
                CustomParam_ST cst = (CustomParam_ST) val;
                module.custom.put(cst.ParamName, cst.ParamVal.clone());
                return READER_ERR.MT_OK_ERR;
            }
            Object current = module.params.get(key);
            if (val != null && current != null && !current.getClass().isInstance(val)) {
                return fail(READER_ERR.MT_INVALID_PARA, key + " takes " + current.getClass().getSimpleName());
            }
            if (key == Mtr_Param.MTR_PARAM_RF_ANTPOWER) {
                AntPowerConf conf = (AntPowerConf) val;
                int max = ((int[]) module.params.get(Mtr_Param.MTR_PARAM_RF_MAXPOWER))[0];
                int min = ((int[]) module.params.get(Mtr_Param.MTR_PARAM_RF_MINPOWER))[0];
                for (int i = 0; i < conf.antcnt; i++) {
                    AntPower p = conf.Powers[i];
                    if (p.readPower > max || p.writePower > max || p.readPower < min || p.writePower < min) {
                        return fail(READER_ERR.MT_INVALID_PARA, "power out of " + min + ".." + max);
                    }
                }
            }
            module.params.put(key, copyOf(val));
            return READER_ERR.MT_OK_ERR;
        } catch (RuntimeException e) {
            return fail(READER_ERR.MT_INVALID_PARA, e.toString());
        }
    }

    /** Copies the value under key into val: an int[], a Region_Conf[1] or a structure of its type. */
    public synchronized READER_ERR ParamGet(Mtr_Param key, Object val) {
        if (module == null) {
            return notOpen();
        }
        try {
            if (key == Mtr_Param.MTR_PARAM_CUSTOM) {
                CustomParam_ST cst = (CustomParam_ST) val;
                byte[] v = module.custom.get(cst.ParamName);
                if (v == null) {
                    return fail(READER_ERR.MT_CMD_FAILED_ERR, "no " + cst.ParamName);
                }
                cst.ParamVal = v.clone();
                return READER_ERR.MT_OK_ERR;
            }
            Object v = module.params.get(key);
            if (v instanceof int[]) {
                int[] out = (int[]) val;
                System.arraycopy((int[]) v, 0, out, 0, Math.min(out.length, ((int[]) v).length));
            } else if (val instanceof Region_Conf[]) {
                ((Region_Conf[]) val)[0] = (Region_Conf) v;
            } else if (v != null) {
                copyFields(v, val);
            }
            return READER_ERR.MT_OK_ERR;
        } catch (RuntimeException e) {
            return fail(READER_ERR.MT_INVALID_PARA, e.toString());
        }
    }

    public synchronized READER_ERR SpecParamsForReader(int type, boolean isSet, SpecObject so) {
        if (module == null) {
            return notOpen();
        }
        so.val = module.params.get(Mtr_Param.MTR_PARAM_FREQUENCY_REGION);
        return READER_ERR.MT_OK_ERR;
    }

    /** One inventory round of timeout ms; GetNextTag hands out the tags it found. */
    public READER_ERR TagInventory_Raw(int[] ants, int antcnt, short timeout, int[] tagcnt) {
        pause(timeout);
        synchronized (this) {
            if (module == null) {
                return notOpen();
            }
            rawTags.clear();
            for (SimTag t : selected()) {
                rawTags.add(tagInfo(t, ants[0], ALL_FIELDS));
            }
            tagcnt[0] = rawTags.size();
            return READER_ERR.MT_OK_ERR;
        }
    }

    public synchronized READER_ERR GetNextTag(TAGINFO ti) {
        return next(rawTags, ti);
    }

    public synchronized READER_ERR StopReading() {
        rawTags.clear();
        return READER_ERR.MT_OK_ERR;
    }

    /** Starts reading in the background; option: low byte percent, 0x0200 RSSI, 0x0800 frequency, 0x4000 protocol, 0x8000 embedded data. */
    public synchronized READER_ERR AsyncStartReading(int[] ants, int antcnt, int option) {
        if (module == null) {
            return notOpen();
        }
        asyncReading = true;
        asyncAnt = ants[0];
        asyncOption = option;
        asyncTags.clear();
        return READER_ERR.MT_OK_ERR;
    }

    /** The tags read since the last poll, which AsyncGetNextTag then hands out. */
    public synchronized READER_ERR AsyncGetTagCount(int[] tagcnt) {
        if (module == null || !asyncReading) {
            return fail(READER_ERR.MT_CMD_FAILED_ERR, "not reading");
        }
        asyncTags.clear();
        for (SimTag t : selected()) {
            asyncTags.add(tagInfo(t, asyncAnt, asyncOption));
        }
        tagcnt[0] = asyncTags.size();
        return READER_ERR.MT_OK_ERR;
    }

    public synchronized READER_ERR AsyncGetNextTag(TAGINFO ti) {
        return next(asyncTags, ti);
    }

    public synchronized READER_ERR AsyncStopReading() {
        asyncReading = false;
        asyncTags.clear();
        return READER_ERR.MT_OK_ERR;
    }

    public synchronized boolean Set_IT_Params(IT_MODE mode, Object[] params) {
        for (Object p : params) {
            if (!(p instanceof Integer)) {
                return false;
            }
        }
        itParams.put(mode, params.clone());
        return module != null;
    }

    public void addReadListener(ReadListener listener) {
        readListeners.add(listener);
    }

    public void removeReadListener(ReadListener listener) {
        readListeners.remove(listener);
    }

    public void addReadExceptionListener(ReadExceptionListener listener) {
        exceptionListeners.add(listener);
    }

    /** Smart reading: a thread hands each tag to the read listeners once, until Reset_IT clears what it reported. */
    public synchronized READER_ERR AsyncStartReading_IT(IT_MODE mode, int[] ants, int antcnt, int option) {
        if (module == null) {
            return notOpen();
        }
        if (itRunning) {
            return READER_ERR.MT_OK_ERR;
        }
        itRunning = true;
        itThread = new Thread(() -> {
            while (itRunning) {
                TAGINFO[] fresh = itRound(ants[0], option);
                if (fresh == null) {
                    for (ReadExceptionListener l : exceptionListeners) {
                        l.tagReadException(this, READER_ERR.MT_INVALID_READER_HANDLE);
                    }
                    break;
                }
                if (fresh.length > 0) {
                    for (ReadListener l : readListeners) {
                        l.tagRead(this, fresh);
                    }
                }
                pause(100);
            }
        }, "SimSlrReader-IT");
        itThread.start();
        return READER_ERR.MT_OK_ERR;
    }

    public READER_ERR AsyncStopReading_IT() {
        Thread t;
        synchronized (this) {
            itRunning = false;
            t = itThread;
            itThread = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return READER_ERR.MT_OK_ERR;
    }

    public synchronized void Reset_IT() {
        itReported.clear();
    }

    public synchronized READER_ERR GetTagData(int ant, char bank, int address, int blkcnt, byte[] data, byte[] accesspasswd, short timeout) {
        SimTag t = target();
        if (t == null) {
            return noTag();
        }
        if (bank > SimTag.USER) {
            return fail(READER_ERR.MT_INVALID_PARA, "bank " + (int) bank);
        }
        if (bank == SimTag.RESERVED && t.locked[bank] && !Arrays.equals(accesspasswd, t.accessPassword())) {
            return fail(READER_ERR.MT_CMD_FAILED_ERR, "passwords locked");
        }
        byte[] d = t.read(bank, address & WORD_ADDRESS, blkcnt);
        if (d == null || d.length > data.length) {
            return fail(READER_ERR.MT_CMD_FAILED_ERR, "memory overrun");
        }
        System.arraycopy(d, 0, data, 0, d.length);
        return READER_ERR.MT_OK_ERR;
    }

    public synchronized READER_ERR WriteTagData(int ant, char bank, int address, byte[] data, int datalen, byte[] accesspasswd, short timeout) {
        SimTag t = target();
        if (t == null) {
            return noTag();
        }
        if (bank > SimTag.USER) {
            return fail(READER_ERR.MT_INVALID_PARA, "bank " + (int) bank);
        }
        if (!writable(t, bank, accesspasswd) || !t.write(bank, address & WORD_ADDRESS, Arrays.copyOf(data, datalen), accesspasswd)) {
            return fail(READER_ERR.MT_CMD_FAILED_ERR, "bank locked");
        }
        return READER_ERR.MT_OK_ERR;
    }

    public synchronized READER_ERR WriteTagEpcEx(int ant, byte[] epc, int epclen, byte[] accesspwd, short timeout) {
        SimTag t = target();
        if (t == null) {
            return noTag();
        }
        if (!writable(t, SimTag.EPC, accesspwd)) {
            return fail(READER_ERR.MT_CMD_FAILED_ERR, "EPC locked");
        }
        t.setEpc(Arrays.copyOf(epc, epclen));
        return READER_ERR.MT_OK_ERR;
    }

    /** Locks the objects whose Lock_Obj bits are set, each as its two Lock_Type bits say; the passwords share the RESERVED bank. */
    public synchronized READER_ERR LockTag(int ant, byte lockObjects, short lockTypes, byte[] accesspwd, short timeout) {
        SimTag t = target();
        if (t == null) {
            return noTag();
        }
        if (!isZero(t.accessPassword()) && !Arrays.equals(accesspwd, t.accessPassword())) {
            return fail(READER_ERR.MT_CMD_FAILED_ERR, "wrong access password");
        }
        boolean[] perm = module.permLocked.computeIfAbsent(t, k -> new boolean[4]);
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 5; i++) {
                int type = (lockTypes >> (2 * i)) & 3;
                int bank = i < 2 ? SimTag.RESERVED : i - 1;
                if ((lockObjects & (1 << i)) == 0 || type == 0) {
                    continue;
                }
                if (pass == 0 && perm[bank] && type != 3) {
                    return fail(READER_ERR.MT_CMD_FAILED_ERR, "permanently locked");
                }
                if (pass == 1) {
                    t.locked[bank] = type != 1;
                    perm[bank] |= type == 3;
                }
            }
        }
        return READER_ERR.MT_OK_ERR;
    }

    /** Kills the tag when its kill password is set and given. */
    public synchronized READER_ERR KillTag(int ant, byte[] killpasswd, short timeout) {
        SimTag t = target();
        if (t == null) {
            return noTag();
        }
        if (isZero(t.killPassword()) || !Arrays.equals(killpasswd, t.killPassword())) {
            return fail(READER_ERR.MT_CMD_FAILED_ERR, "wrong kill password");
        }
        t.killed = true;
        return READER_ERR.MT_OK_ERR;
    }

    private Module newModule(String key, Module_Type kind) {
        Module m = new Module(key, kind, SimTag.field("sim.slr.tags"));
        int max = kind == Module_Type.MODOULE_SIM7100 ? 3300 : 3000;
        Object[][] ints = {
                {Mtr_Param.MTR_PARAM_POTL_GEN2_SESSION, 0}, {Mtr_Param.MTR_PARAM_POTL_GEN2_Q, 4},
                {Mtr_Param.MTR_PARAM_POTL_GEN2_TAGENCODING, 2}, {Mtr_Param.MTR_PARAM_POTL_GEN2_MAXEPCLEN, 496},
                {Mtr_Param.MTR_PARAM_POTL_GEN2_BLF, 250}, {Mtr_Param.MTR_PARAM_POTL_GEN2_WRITEMODE, 0},
                {Mtr_Param.MTR_PARAM_POTL_GEN2_TARGET, 0}, {Mtr_Param.MTR_PARAM_POTL_GEN2_TARI, 0},
                {Mtr_Param.MTR_PARAM_POTL_ISO180006B_BLF, 40}, {Mtr_Param.MTR_PARAM_RF_MAXPOWER, max},
                {Mtr_Param.MTR_PARAM_RF_MINPOWER, 500}, {Mtr_Param.MTR_PARAM_RF_HOPTIME, 300},
                {Mtr_Param.MTR_PARAM_RF_LBT_ENABLE, 0}, {Mtr_Param.MTR_PARAM_RF_TEMPERATURE, 35},
                {Mtr_Param.MTR_PARAM_TAG_SEARCH_MODE, 0}, {Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYANT, 0},
                {Mtr_Param.MTR_PARAM_TAGDATA_UNIQUEBYEMDDATA, 0}, {Mtr_Param.MTR_PARAM_TAGDATA_RECORDHIGHESTRSSI, 0},
                {Mtr_Param.MTR_PARAM_READER_AVAILABLE_ANTPORTS, 1}, {Mtr_Param.MTR_PARAM_READER_IS_CHK_ANT, 0}};
        for (Object[] e : ints) {
            m.params.put((Mtr_Param) e[0], new int[]{(Integer) e[1]});
        }
        AntPowerConf powers = new AntPowerConf();
        AntPower p = new AntPower();
        p.antid = 1;
        p.readPower = (short) max;
        p.writePower = 2000;
        powers.antcnt = 1;
        powers.Powers = new AntPower[]{p};
        m.params.put(Mtr_Param.MTR_PARAM_RF_ANTPOWER, powers);
        ConnAnts_ST ants = new ConnAnts_ST();
        ants.antcnt = 1;
        ants.connectedants = new int[]{1};
        m.params.put(Mtr_Param.MTR_PARAM_READER_CONN_ANTS, ants);
        m.params.put(Mtr_Param.MTR_PARAM_FREQUENCY_REGION, Region_Conf.RG_PRC);
        HoptableData_ST hops = new HoptableData_ST();
        hops.htb = new int[16];
        for (int i = 0; i < hops.htb.length; i++) {
            hops.htb[i] = 920625 + 250 * i;
        }
        hops.lenhtb = hops.htb.length;
        m.params.put(Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, hops);
        ReaderVersion version = new ReaderVersion();
        version.softwareVer = "1.0.0.0";
        version.hardwareVer = kind.name();
        m.params.put(Mtr_Param.MTR_PARAM_READER_VERSION, version);
        return m;
    }

    /** The live tags that match the TAG_FILTER (all when there is none). */
    private List<SimTag> selected() {
        List<SimTag> tags = new ArrayList<>();
        if (module == null) {
            return tags;
        }
        TagFilter_ST f = (TagFilter_ST) module.params.get(Mtr_Param.MTR_PARAM_TAG_FILTER);
        for (SimTag t : module.field) {
            if (!t.killed && (f == null || f.flen == 0 || t.matches(f.bank, f.startaddr, f.flen, f.fdata) != (f.isInvert != 0))) {
                tags.add(t);
            }
        }
        return tags;
    }

    private SimTag target() {
        List<SimTag> tags = selected();
        return tags.isEmpty() ? null : tags.get(0);
    }

    private boolean writable(SimTag t, int bank, byte[] pwd) {
        boolean[] perm = module.permLocked.get(t);
        return !(perm != null && perm[bank]) && (!t.locked[bank] || Arrays.equals(pwd, t.accessPassword()));
    }

    private TAGINFO tagInfo(SimTag t, int ant, int option) {
        TAGINFO ti = new TAGINFO();
        ti.AntennaID = (byte) ant;
        ti.EpcId = t.epc();
        ti.Epclen = (short) ti.EpcId.length;
        ti.PC = t.pc();
        ti.CRC = Arrays.copyOf(t.banks[SimTag.EPC], 2);
        ti.ReadCnt = 1;
        ti.TimeStamp = (int) (System.currentTimeMillis() - module.powerOn);
        if ((option & 0x0200) != 0) {
            // the tags answer the stronger, the more power the module sends
            AntPowerConf conf = (AntPowerConf) module.params.get(Mtr_Param.MTR_PARAM_RF_ANTPOWER);
            ti.RSSI = conf.Powers[0].readPower / 100 - 90;
        }
        if ((option & 0x0800) != 0) {
            HoptableData_ST hops = (HoptableData_ST) module.params.get(Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE);
            ti.Frequency = hops.lenhtb > 0 ? hops.htb[module.hop++ % hops.lenhtb] : 0;
        }
        if ((option & 0x4000) != 0) {
            ti.protocol = SL_TagProtocol.SL_TAG_PROTOCOL_GEN2;
        }
        EmbededData_ST e = (EmbededData_ST) module.params.get(Mtr_Param.MTR_PARAM_TAG_EMBEDEDDATA);
        byte[] embedded = (option & 0x8000) != 0 && e != null && e.bytecnt > 0 ? t.read(e.bank, e.startaddr, (e.bytecnt + 1) / 2) : null;
        if (embedded != null) {
            ti.EmbededData = Arrays.copyOf(embedded, e.bytecnt);
            ti.EmbededDatalen = (short) e.bytecnt;
        }
        return ti;
    }

    /** The tags not reported since the last Reset_IT; null when the reader has closed. */
    private synchronized TAGINFO[] itRound(int ant, int option) {
        if (module == null) {
            return null;
        }
        List<TAGINFO> fresh = new ArrayList<>();
        for (SimTag t : selected()) {
            if (itReported.add(SimTag.hex(t.epc()))) {
                fresh.add(tagInfo(t, ant, option));
            }
        }
        return fresh.toArray(new TAGINFO[0]);
    }

    private READER_ERR next(LinkedList<TAGINFO> tags, TAGINFO ti) {
        if (tags.isEmpty()) {
            return fail(READER_ERR.MT_CMD_NO_TAG_ERR, "no more tags");
        }
        copyFields(tags.poll(), ti);
        return READER_ERR.MT_OK_ERR;
    }

    private READER_ERR notOpen() {
        return fail(READER_ERR.MT_INVALID_READER_HANDLE, "reader not open");
    }

    private READER_ERR noTag() {
        return module == null ? notOpen() : fail(READER_ERR.MT_CMD_NO_TAG_ERR, "no tag");
    }

    private READER_ERR fail(READER_ERR err, String why) {
        lastError = why;
        return err;
    }

    private static boolean isZero(byte[] b) {
        for (byte x : b) {
            if (x != 0) {
                return false;
            }
        }
        return true;
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A copy sharing no array or structure with v. */
    private Object copyOf(Object v) {
        if (v == null || v instanceof Enum || v instanceof String || v instanceof Number) {
            return v;
        }
        if (v.getClass().isArray()) {
            int n = Array.getLength(v);
            Object a = Array.newInstance(v.getClass().getComponentType(), n);
            for (int i = 0; i < n; i++) {
                Array.set(a, i, copyOf(Array.get(v, i)));
            }
            return a;
        }
        try {
            Object c = v.getClass().getDeclaredConstructor(Reader.class).newInstance(this);
            copyFields(v, c);
            return c;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void copyFields(Object from, Object to) {
        try {
            for (Field f : from.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.set(to, copyOf(f.get(from)));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
