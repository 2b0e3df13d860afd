/*
 * Imitates the module's driver calls on top of sim.SimTag. Most calls answer EURM_NODEV unless the
 * module has power and nlUrmOpen has accepted a serial port. Settings groups are copied by
 * reflection into private struct instances and back out, so a get returns what the last set
 * stored. nlUFCInvStart starts a thread that, each round, writes one record per live tag into the
 * api's raw buffer and raises onAsyncMsg under the api's lock; nlUrmClose and nlUFCInvStop join
 * that thread. Tag operations act on the first live tag that passes both the operation's filter
 * and the SL selects.
 */
package sim;

import aidc.uhf.pda.args_comm.NLApisModule;
import aidc.uhf.pda.args_comm.NLArgUrmDefines;
import aidc.uhf.pda.args_comm.NLLibUrmErrorT;
import aidc.uhf.pda.args_comm.NLRegularTimeT;
import aidc.uhf.pda.args_comm.NLSwrParamT;
import aidc.uhf.pda.args_comm.NLUfcExtCmdReadT;
import aidc.uhf.pda.args_comm.NLUfcExtCmdsT;
import aidc.uhf.pda.args_comm.NLUfcMultiSelectT;
import aidc.uhf.pda.args_comm.NLUfcTagOpCommonT;
import aidc.uhf.pda.args_comm.NLUrfTagKillT;
import aidc.uhf.pda.args_comm.NLUrfTagLockT;
import aidc.uhf.pda.args_comm.NLUrfTagReadT;
import aidc.uhf.pda.args_comm.NLUrfTagWriteT;
import aidc.uhf.pda.args_comm.NLUrmAntsOnlineT;
import aidc.uhf.pda.args_comm.NLUrmAntsParamT;
import aidc.uhf.pda.args_comm.NLUrmDevDescT;
import aidc.uhf.pda.args_comm.NLUrmExtGpioConfigT;
import aidc.uhf.pda.args_comm.NLUrmFactoryInfoT;
import aidc.uhf.pda.args_comm.NLUrmFreqsT;
import aidc.uhf.pda.args_comm.NLUrmProtoT;
import aidc.uhf.pda.args_comm.NLUrmTagAddtionalDataExtT;
import aidc.uhf.pda.args_comm.NLUrmTagAddtionalDataT;

import android.serialport.DeviceControlSpd;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Newland URM UHF module and its native driver (libaidc_uhf_pda, NLApisModule's natives;
 * the Robolectric shadow example/host/ShadowNLApisModule hands each native to the method of the same name
 * here). The module answers only while powered (android.serialport.DeviceControlSpd) and open on a serial
 * port. It keeps its settings groups and reads them back, runs inventory rounds over the tags in its field
 * (system property sim.urm.tags, see {@link SimTag#field}) and reports each tag as the driver does: a record
 * in the NLInvTagT layout in raw_buffer/raw_len, then onAsyncMsg(12). Its hardware and firmware versions are
 * sim.urm.hwver and sim.urm.fwver.
 */
public class SimUrmModule {
    static final int REC = 108, REPLY = 75;

    private final NLApisModule api;
    private boolean open;
    private String name, hwVer, fwVer;
    private List<SimTag> field = new ArrayList<>();
    private volatile boolean running;
    private Thread inventory;
    private long inventoryMs;

    private final NLUrmAntsParamT ants = new NLUrmAntsParamT();
    private final NLUfcExtCmdsT extCmds = new NLUfcExtCmdsT();
    private final NLUfcMultiSelectT selects = new NLUfcMultiSelectT();
    private final NLUrmTagAddtionalDataT addition = new NLUrmTagAddtionalDataT();
    private final NLUrmTagAddtionalDataExtT additionExt = new NLUrmTagAddtionalDataExtT();
    private final NLUrmProtoT proto = new NLUrmProtoT();
    private final NLUrmFreqsT freqs = new NLUrmFreqsT();
    private final NLRegularTimeT regular = new NLRegularTimeT(NLArgUrmDefines.REG_ID_FCC);
    private final NLUrmExtGpioConfigT gpio = new NLUrmExtGpioConfigT();
    private byte scene, paPercent = 100, gen2x;
    private int idleMs = 50;
    private boolean remainOn;

    public SimUrmModule(NLApisModule api) {
        this.api = api;
        ants.validAnts = 1;
        ants.antsCfg[0].enable = true;
    }

    /** Whether the module has power: the one place the power registry is asked. */
    static boolean powered() {
        return DeviceControlSpd.isPowered();
    }

    private boolean ready() {
        return open && powered();
    }

    public int nlUrmOpen(NLUrmDevDescT dev) {
        if (!powered() || dev.phyIFace != 0 || dev.rs232Desc.devPath == null || dev.rs232Desc.devPath.isEmpty())
            return NLLibUrmErrorT.EURM_NODEV;
        open = true;
        name = dev.devExpect == 1 ? "URM300V2" : "URM500";
        field = SimTag.field("sim.urm.tags");
        hwVer = System.getProperty("sim.urm.hwver", "");
        fwVer = System.getProperty("sim.urm.fwver", "");
        return 0;
    }

    public int nlUrmClose() {
        stop();
        open = false;
        return 0;
    }

    public int nlUFCGetFactoryInfo(NLUrmFactoryInfoT info) {
        if (!ready()) return NLLibUrmErrorT.EURM_NODEV;
        info.name = name;
        info.hwVer = hwVer;
        return 0;
    }

    public int nlUFCGetFwv(StringBuffer fwv) {
        if (!ready()) return NLLibUrmErrorT.EURM_NODEV;
        fwv.append(fwVer);
        return 0;
    }

    public int nlUFCGetTemperature(int[] t) {
        if (!ready()) return NLLibUrmErrorT.EURM_NODEV;
        t[0] = 25 + (int) (inventoryMs / 10000); // warms by 1 °C per 10 s of inventory
        return 0;
    }

    public int nlUFCGetAntennaOnlineState(NLUrmAntsOnlineT s) {
        if (!ready()) return NLLibUrmErrorT.EURM_NODEV;
        // The antenna state is fixed: antenna 0 is always online and the count is always one,
        // whatever antennas are set up in ants.
        s.online[0] = true;
        s.antCount = 1;
        return 0;
    }

    public int nlUFCGetGpioState(NLUrmExtGpioConfigT g) {
        return get(gpio, g);
    }

    // Settings groups: kept while the module is open, read back as set.
    public int nlUFCGetAntsPower(NLUrmAntsParamT p) { return get(ants, p); }
    public int nlUFCSetAntsPower(NLUrmAntsParamT p) { return set(p, ants); }
    public int nlUFCGetExtCmds(NLUfcExtCmdsT p) { return get(extCmds, p); }
    public int nlUFCSetExtCmds(NLUfcExtCmdsT p) {
        return p.count < 0 || p.count > NLArgUrmDefines.MAX_EXT_INSTRUCTION ? NLLibUrmErrorT.EURM_PARAM : set(p, extCmds);
    }
    public int nlUFCGetSelects(NLUfcMultiSelectT p) { return get(selects, p); }
    public int nlUFCSetSelects(NLUfcMultiSelectT p) {
        return p.count < 0 || p.count > NLArgUrmDefines.MAX_EXT_SELECT ? NLLibUrmErrorT.EURM_PARAM : set(p, selects);
    }
    public int nlUFCGetTagAdditionCfg(NLUrmTagAddtionalDataT p) { return get(addition, p); }
    public int nlUFCSetTagAdditionCfg(NLUrmTagAddtionalDataT p) { return set(p, addition); }
    public int nlUFCGetTagAdditionCfgExt(NLUrmTagAddtionalDataExtT p) { return get(additionExt, p); }
    public int nlUFCSetTagAdditionCfgExt(NLUrmTagAddtionalDataExtT p) { return set(p, additionExt); }
    public int nlUFCGetTagProtocal(NLUrmProtoT p) { return get(proto, p); }
    public int nlUFCSetTagProtocal(NLUrmProtoT p) { return set(p, proto); }
    public int nlUFCGetFreqList(NLUrmFreqsT p) { return get(freqs, p); }
    /** A hop table needs 1 to MAX_FREQS channels. */
    public int nlUFCSetFreqList(NLUrmFreqsT p) {
        return p.cntFreqs <= 0 || p.cntFreqs > NLArgUrmDefines.MAX_FREQS || p.freqs.length < p.cntFreqs
                ? NLLibUrmErrorT.EURM_PARAM : set(p, freqs);
    }
    public int nlUFCGetInventoryRegularTime(NLRegularTimeT p) { return get(regular, p); }
    public int nlUFCSetInventoryRegularTime(NLRegularTimeT p) { return set(p, regular); }

    public int nlUFCGetInventoryScene(byte[] p) { return ready() ? put(p, scene) : NLLibUrmErrorT.EURM_NODEV; }
    public int nlUFCSetInventoryScene(byte p) { if (ready()) scene = p; return check(); }
    public int nlUFCGetInventoryPAPersent(byte[] p) { return ready() ? put(p, paPercent) : NLLibUrmErrorT.EURM_NODEV; }
    public int nlUFCSetInventoryPAPersent(byte p) { if (ready()) paPercent = p; return check(); }
    public int nlUFCGetGen2xSupport(byte[] p) { return ready() ? put(p, gen2x) : NLLibUrmErrorT.EURM_NODEV; }
    public int nlUFCSetGen2xSupport(byte p) { if (ready()) gen2x = p; return check(); }
    public int nlUFCGetInventoryIdleTime(int[] p) { if (ready()) p[0] = idleMs; return check(); }
    public int nlUFCSetInventoryIdleTime(int p) { if (ready()) idleMs = p; return check(); }
    public int nlUFCGetCarrayWaveRemainOn(boolean[] p) { if (ready()) p[0] = remainOn; return check(); }
    public int nlUFCSetCarrayWaveRemainOn(boolean p) { if (ready()) remainOn = p; return check(); }

    private int check() {
        return ready() ? 0 : NLLibUrmErrorT.EURM_NODEV;
    }

    private int put(byte[] p, byte v) {
        p[0] = v;
        return 0;
    }

    private synchronized int get(Object state, Object p) {
        if (!ready()) return NLLibUrmErrorT.EURM_NODEV;
        copy(state, p);
        return 0;
    }

    private synchronized int set(Object p, Object state) {
        if (!ready()) return NLLibUrmErrorT.EURM_NODEV;
        copy(p, state);
        return 0;
    }

    /** Copies a settings struct's public fields as the driver does: nested structs and arrays element by element. */
    static void copy(Object src, Object dst) {
        try {
            for (Field f : src.getClass().getFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0) continue;
                Object s = f.get(src), d = f.get(dst);
                Class<?> type = f.getType();
                if (s == null) continue;
                if (type.isArray()) {
                    Class<?> el = type.getComponentType();
                    int n = Array.getLength(s);
                    if (d == null || Array.getLength(d) < n) f.set(dst, d = Array.newInstance(el, n));
                    for (int i = 0; i < Array.getLength(d); i++) {
                        Object e = i < n ? Array.get(s, i) : el.isPrimitive() ? Array.get(Array.newInstance(el, 1), 0) : null;
                        Object de = Array.get(d, i);
                        if (e != null && de != null && !el.isPrimitive() && e.getClass() == de.getClass()) copy(e, de);
                        else if (i < n || el.isPrimitive()) Array.set(d, i, e);
                    }
                } else if (type.isPrimitive() || type == String.class || d == null || s.getClass() != d.getClass()) {
                    f.set(dst, s);
                } else {
                    copy(s, d);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Inventory: rounds over the field, one channel of the hop table per round, idle time between rounds.
    public synchronized int nlUFCInvStart() {
        if (!ready()) return NLLibUrmErrorT.EURM_NODEV;
        if (running) return NLLibUrmErrorT.EURM_BUSY;
        running = true;
        inventory = new Thread(this::rounds, "sim-urm-inventory");
        inventory.start();
        return 0;
    }

    public int nlUFCInvStop() {
        if (!ready()) return NLLibUrmErrorT.EURM_NODEV;
        if (stop()) emit(NLArgUrmDefines.DTURM_INV_STOP, new byte[]{NLArgUrmDefines.REASON_INV_STOP_NORMAL, 0}, 2);
        return 0;
    }

    private boolean stop() {
        Thread t = inventory;
        running = false;
        inventory = null;
        if (t == null) return false;
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return true;
    }

    private void rounds() {
        byte[] rec = new byte[REC + REPLY * NLArgUrmDefines.MAX_EXT_INSTRUCTION];
        long start = System.currentTimeMillis();
        for (int round = 0; running && powered(); round++) {
            synchronized (this) {
                int freq = freqs.freqs[round % Math.max(1, freqs.cntFreqs)];
                for (int i = 0; i < field.size(); i++) {
                    SimTag t = field.get(i);
                    if (!t.killed) emit(NLArgUrmDefines.DTURM_TAGINFO, rec, record(t, i, freq, start, rec));
                }
            }
            try {
                Thread.sleep(Math.max(10, idleMs));
            } catch (InterruptedException e) {
                break;
            }
        }
        inventoryMs += System.currentTimeMillis() - start;
    }

    /** Writes the tag's report in the NLInvTagT layout (little-endian); returns its length. */
    private int record(SimTag t, int index, int freq, long start, byte[] b) {
        Arrays.fill(b, (byte) 0);
        byte[] epc = t.epc(), tid = t.banks[SimTag.TID];
        // The RSSI is worked out rather than measured: the inventory power of antenna 0, minus 85,
        // minus the tag's place in the field. For example, a power of 30 gives -55 for the first
        // tag and -56 for the second, and these values are the same in every round.
        short rssi = (short) (ants.antsCfg[0].txPowerInv - 85 - index);
        b[0] = 1;
        le(b, 1, (int) (System.currentTimeMillis() - start), 4);
        le(b, 5, freq, 4);
        b[9] = 1;
        b[10] = proto.startTarget;
        le(b, 11, rssi, 2);
        b[17] = proto.initialQ;
        System.arraycopy(t.pc(), 0, b, 18, 2);
        b[20] = (byte) epc.length;
        System.arraycopy(epc, 0, b, 21, Math.min(epc.length, 64));
        b[85] = 1;
        le(b, 88, crc16(t.banks[SimTag.EPC], 2, 4 + t.epc().length), 2);
        if ((additionExt.enWithTid || proto.fastIdEnable) && tid.length > 0) {
            b[87] = 1;
            b[94] = (byte) Math.min(tid.length, 12);
            System.arraycopy(tid, 0, b, 95, b[94]);
        }
        int cnt = 0;
        for (int i = 0; i < extCmds.count; i++) {
            if (!(extCmds.transactions[i] instanceof NLUfcExtCmdReadT) || !extCmds.transactions[i].enabled) continue;
            NLUfcExtCmdReadT read = (NLUfcExtCmdReadT) extCmds.transactions[i];
            byte[] data = t.read(read.bank, read.addrWord, read.lenWord);
            int at = REC + REPLY * cnt++;
            b[at] = 1;
            b[at + 1] = 1;
            b[at + 2] = (byte) (data == null || data.length > 63 ? 3 : 0); // 3: memory overrun
            le(b, at + 4, rssi, 2);
            b[at + 11] = b[at + 2];
            if (b[at + 2] == 0) System.arraycopy(data, 0, b, at + 12, data.length);
            b[at + 10] = (byte) (b[at + 2] == 0 ? 1 + data.length : 1);
        }
        b[107] = (byte) cnt;
        return REC + REPLY * cnt;
    }

    private void emit(int event, byte[] data, int len) {
        synchronized (api) {
            System.arraycopy(data, 0, api.raw_buffer, 0, len);
            api.raw_len = len;
            api.onAsyncMsg(event, null);
        }
    }

    private static void le(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++) b[at + i] = (byte) (v >> (8 * i));
    }

    /** Gen2 CRC-16 (CCITT, preset FFFF, inverted) of bytes [from, to). */
    public static short crc16(byte[] b, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return (short) ~crc;
    }

    /** VSWR scan of the hop table: one event-17 record per channel (freq kHz, power cdBm, antenna, swr x100), then freq 0. */
    public int nlUFCVswr(NLSwrParamT p) {
        if (!ready()) return NLLibUrmErrorT.EURM_NODEV;
        byte[] rec = new byte[11];
        for (int i = 0; i <= freqs.cntFreqs; i++) {
            int freq = i < freqs.cntFreqs ? freqs.freqs[i] : 0;
            le(rec, 0, freq, 4);
            le(rec, 4, p.txPower * 100, 2);
            rec[6] = p.antenna;
            le(rec, 7, freq == 0 ? 0 : 100 + Math.abs(freq - 915000) / 500, 4); // antenna tuned to 915 MHz
            emit(NLArgUrmDefines.DTURM_VSWR, rec, rec.length);
        }
        return 0;
    }

    // Tag operations: on the first live tag the op's filter and the SL selects let through.
    private SimTag target(NLUfcTagOpCommonT limit) {
        for (SimTag t : field) {
            if (t.killed || limit.enableFilter && !t.matches(limit.memoryBank, limit.addrBits, limit.lenBits & 0xFF, limit.data))
                continue;
            if (selected(t)) return t;
        }
        return null;
    }

    /** Gen2 Select on the SL flag, action by action; with no SL select every tag takes part. */
    private boolean selected(SimTag t) {
        boolean sl = false, any = false;
        for (int i = 0; i < selects.count; i++) {
            NLUfcMultiSelectT.NLUfcSelectT s = selects.selects[i];
            if (!s.enable || s.target != NLArgUrmDefines.SELECT_SELECTED) continue;
            any = true;
            boolean m = t.matches(s.memoryBank, s.addrBits, s.lenBits & 0xFF, s.data);
            switch (s.action) {
                case 0: sl = m; break;
                case 1: sl |= m; break;
                case 2: sl &= m; break;
                case 3: sl ^= m; break;
                case 4: sl = !m; break;
                case 5: sl &= !m; break;
                case 6: sl |= !m; break;
                case 7: sl ^= !m; break;
            }
        }
        return !any || selects.bInverse != sl;
    }

    private synchronized int tagOp(NLUfcTagOpCommonT limit, TagOp op) {
        if (!ready()) return NLLibUrmErrorT.EURM_NODEV;
        SimTag t = target(limit);
        if (t == null) return NLLibUrmErrorT.EURM_NOTAG;
        return op.run(t) ? 0 : NLLibUrmErrorT.EURM_OP_FAILED;
    }

    interface TagOp {
        boolean run(SimTag t);
    }

    /** A non-zero password must be the tag's access password. */
    private static boolean access(SimTag t, byte[] pwd) {
        return Arrays.equals(pwd, new byte[4]) || Arrays.equals(pwd, t.accessPassword());
    }

    public int nlUFCTagOpRead(NLUrfTagReadT p) {
        return tagOp(p.limitArgs, t -> {
            if (!access(t, p.readArgs.accessPwd) || p.readArgs.memoryBank == SimTag.RESERVED && t.locked[SimTag.RESERVED]
                    && !Arrays.equals(p.readArgs.accessPwd, t.accessPassword())) return false;
            byte[] data = t.read(p.readArgs.memoryBank, p.readArgs.wordPointer, p.readArgs.wordCount);
            if (data == null || data.length > p.readback.length) return false;
            System.arraycopy(data, 0, p.readback, 0, data.length);
            p.readbackLen = (short) data.length;
            return true;
        });
    }

    public int nlUFCTagOpWrite(NLUrfTagWriteT p) {
        NLUrfTagWriteT.NLUfcTagOpWriteArgT w = p.writeArgs;
        return tagOp(p.limitArgs, t -> access(t, w.accessPwd)
                && t.write(w.memoryBank, w.wordPointer, Arrays.copyOf(w.data, 2 * w.wordCount), w.accessPwd));
    }

    /** Only WRITE_T_CUSTOM_EPC: the data becomes the EPC, its length goes into the PC. */
    public int nlUFCTagOpWriteEx(byte type, NLUrfTagWriteT p) {
        if (type != NLArgUrmDefines.WRITE_T_CUSTOM_EPC) return NLLibUrmErrorT.EURM_PARAM;
        NLUrfTagWriteT.NLUfcTagOpWriteArgT w = p.writeArgs;
        return tagOp(p.limitArgs, t -> {
            if (!access(t, w.accessPwd) || t.locked[SimTag.EPC] && !Arrays.equals(w.accessPwd, t.accessPassword()))
                return false;
            t.setEpc(Arrays.copyOf(w.data, 2 * w.wordCount));
            return true;
        });
    }

    /** Lock needs the access password; LM_* areas map to the banks (both passwords live in RESERVED). */
    public int nlUFCTagOpLock(NLUrfTagLockT p) {
        int[] banks = {SimTag.USER, SimTag.TID, SimTag.EPC, SimTag.RESERVED, SimTag.RESERVED};
        byte area = p.lockArgs.memoryBank, mode = p.lockArgs.lockMode;
        if (area < 0 || area >= banks.length || mode < NLArgUrmDefines.LOCK || mode > NLArgUrmDefines.PERMA_UNLOCK)
            return NLLibUrmErrorT.EURM_PARAM;
        return tagOp(p.limitArgs, t -> {
            if (!Arrays.equals(p.lockArgs.accessPwd, t.accessPassword())) return false;
            // PERMA_LOCK sets the same flag as LOCK, and PERMA_UNLOCK the same as UNLOCK, so a
            // later call can still change the area. A Gen2 tag refuses to change a permalocked
            // area. Because both passwords live in RESERVED, locking the kill password here also
            // locks the access password, and the other way round.
            t.locked[banks[area]] = mode == NLArgUrmDefines.LOCK || mode == NLArgUrmDefines.PERMA_LOCK;
            return true;
        });
    }

    /** Kill needs the tag's non-zero kill password. */
    public int nlUFCTagOpKill(NLUrfTagKillT p) {
        return tagOp(p.limitArgs, t -> {
            if (Arrays.equals(t.killPassword(), new byte[4]) || !Arrays.equals(p.killPwd, t.killPassword())) return false;
            t.killed = true;
            return true;
        });
    }
}
