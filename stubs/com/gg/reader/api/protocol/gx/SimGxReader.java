// Stand-in: a simulated GX UHF reader (a device that cannot be had here), behind the SDK's GClient.
package com.gg.reader.api.protocol.gx;

import android.serialport.DeviceControlSpd;

import com.gg.reader.api.dal.GClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import sim.SimTag;

/**
 * The reader GClient talks to: one antenna (bit 0 of an antenna mask), its settings (power, region,
 * baseband session, automatic dormancy) and the tags in its field. It answers each message from that
 * state. Inventories run on their own thread and report each tag through GClient.onTagEpcLog, with the
 * banks asked for, then GClient.onTagEpcOver.
 */
public class SimGxReader {
    static final byte OK = 0, PARAM = 1, NO_TAG = 2, DENIED = 3, UNSUPPORTED = 4;
    static final String[] MESSAGES = {"Success.", "Parameter error.", "No tag.", "Access denied.", "Unsupported."};
    static final int MAX_POWER = 33, ROUND_MS = 100;
    /** The bank each lock area (0 kill password, 1 access password, 2 EPC, 3 TID, 4 user) is in. */
    static final int[] LOCK_BANK = {SimTag.RESERVED, SimTag.RESERVED, SimTag.EPC, SimTag.TID, SimTag.USER};

    private final GClient client;
    private final String name;
    private final List<SimTag> tags;
    private final Hashtable<Integer, Integer> power = new Hashtable<>();
    private int region, session, inventoryFlag, dormancy, freeTime, readTime;
    private volatile boolean running;
    private Thread inventory;

    public SimGxReader(GClient client, String name, List<SimTag> tags) {
        this.client = client;
        this.name = name;
        this.tags = tags;
        power.put(1, MAX_POWER);
    }

    public void answer(Message msg) {
        byte rt = OK;
        if (msg instanceof MsgBaseStop) {
            stopInventory();
        } else if (msg instanceof MsgBaseInventoryEpc) {
            rt = startInventory((MsgBaseInventoryEpc) msg);
        } else synchronized (tags) {
            if (msg instanceof MsgBaseWriteEpc) {
                rt = write((MsgBaseWriteEpc) msg);
            } else if (msg instanceof MsgBaseLockEpc) {
                rt = lock((MsgBaseLockEpc) msg);
            } else if (msg instanceof MsgBaseDestroyEpc) {
                rt = kill((MsgBaseDestroyEpc) msg);
            } else if (msg instanceof MsgBaseSetBaseband) {
                MsgBaseSetBaseband m = (MsgBaseSetBaseband) msg;
                if (m.session < 0 || m.session > 3 || m.inventoryFlag < 0 || m.inventoryFlag > 2) rt = PARAM;
                else { session = m.session; inventoryFlag = m.inventoryFlag; }
            } else if (msg instanceof MsgBaseGetBaseband) {
                ((MsgBaseGetBaseband) msg).session = session;
            } else if (msg instanceof MsgBaseSetPower) {
                rt = setPower(((MsgBaseSetPower) msg).dicPower);
            } else if (msg instanceof MsgBaseGetPower) {
                ((MsgBaseGetPower) msg).dicPower = new Hashtable<>(power);
            } else if (msg instanceof MsgBaseGetCapabilities) {
                ((MsgBaseGetCapabilities) msg).maxPower = MAX_POWER;
            } else if (msg instanceof MsgBaseSetFreqRange) {
                int index = ((MsgBaseSetFreqRange) msg).freqRangeIndex;
                if (index < 0) rt = PARAM;
                else region = index;
            } else if (msg instanceof MsgBaseGetFreqRange) {
                ((MsgBaseGetFreqRange) msg).freqRangeIndex = region;
            } else if (msg instanceof MsgAppGetBaseVersion) {
                ((MsgAppGetBaseVersion) msg).baseVersions = "sim-1.0";
            } else if (msg instanceof MsgBaseSetAutoDormancy) {
                MsgBaseSetAutoDormancy m = (MsgBaseSetAutoDormancy) msg;
                dormancy = m.onOff;
                freeTime = m.freeTime;
                readTime = m.readTime;
            } else if (msg instanceof MsgBaseGetAutoDormancy) {
                ((MsgBaseGetAutoDormancy) msg).freeTime = freeTime;
                ((MsgBaseGetAutoDormancy) msg).readTime = readTime;
            } else {
                rt = UNSUPPORTED;
            }
        }
        msg.setRtCode(rt);
        msg.setRtMsg(MESSAGES[rt]);
    }

    public void stopInventory() {
        running = false;
        Thread t = inventory;
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
            try {
                t.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
        inventory = null;
    }

    /** Mode 0: one round; mode 1: rounds until stopped. */
    private byte startInventory(MsgBaseInventoryEpc m) {
        if ((m.antennaEnable & 1) == 0) return PARAM;
        stopInventory();
        running = true;
        inventory = new Thread(() -> {
            do {
                for (SimTag t : selected(m)) {
                    if (!running || !DeviceControlSpd.isPowered()) break;
                    LogBaseEpcInfo info = report(t, m);
                    if (client.onTagEpcLog != null) client.onTagEpcLog.log(name, info);
                }
                try {
                    if (m.inventoryMode == 1) Thread.sleep(ROUND_MS);
                } catch (InterruptedException e) {
                    break;
                }
            } while (m.inventoryMode == 1 && running && DeviceControlSpd.isPowered());
            if (client.onTagEpcOver != null) client.onTagEpcOver.log(name, new LogBaseEpcOver());
        }, "sim-gx-inventory");
        inventory.start();
        return OK;
    }

    private LogBaseEpcInfo report(SimTag t, MsgBaseInventoryEpc m) {
        LogBaseEpcInfo info = new LogBaseEpcInfo();
        synchronized (tags) {
            byte[] pwd = password(m.hexPassword);
            info.bEpc = t.epc();
            info.epc = SimTag.hex(info.bEpc);
            // The RSSI is not measured but worked out from the power set for antenna 1, so the
            // default 33 dBm reports -42 for every tag; a real reader reports the signal strength
            // it actually receives from each tag.
            info.rssi = power.get(1) - 75;
            boolean ok = true;
            if (m.readReserved != null) ok &= (info.bRes = read(t, SimTag.RESERVED, m.readReserved, pwd)) != null;
            if (m.readEpc != null) ok &= (info.bEpcData = read(t, SimTag.EPC, m.readEpc, pwd)) != null;
            if (m.readTid != null) ok &= (info.bTid = read(t, SimTag.TID, m.readTid, pwd)) != null;
            if (m.readUserdata != null) ok &= (info.bUser = read(t, SimTag.USER, m.readUserdata, pwd)) != null;
            if (!ok) {
                info.result = 1;
                info.bRes = info.bEpcData = info.bTid = info.bUser = null;
            }
            info.tid = info.bTid == null ? null : SimTag.hex(info.bTid);
        }
        return info;
    }

    /** A locked reserved bank (the passwords) reads only with the access password. */
    private static byte[] read(SimTag t, int bank, ParamEpcRead p, byte[] pwd) {
        if (bank == SimTag.RESERVED && t.locked[bank] && !Arrays.equals(pwd, t.accessPassword())) return null;
        return t.read(bank, p.start, p.len);
    }

    /** The live tags the command's filter selects, or null when the antenna mask names no antenna of this reader. */
    private List<SimTag> selected(MsgBaseEpc m) {
        if ((m.antennaEnable & 1) == 0) return null;
        List<SimTag> out = new ArrayList<>();
        synchronized (tags) {
            for (SimTag t : tags) {
                ParamEpcFilter f = m.filter;
                if (!t.killed && (f == null || t.matches(f.area, f.bitStart, f.bitLength, SimTag.hex(f.hexData)))) out.add(t);
            }
        }
        return out;
    }

    private byte write(MsgBaseWriteEpc m) {
        List<SimTag> sel = selected(m);
        if (sel == null || m.area < 0 || m.area > 3) return PARAM;
        if (sel.isEmpty()) return NO_TAG;
        for (SimTag t : sel) {
            if (!t.write(m.area, m.start, m.bwriteData, password(m.hexPassword))) return DENIED;
        }
        return OK;
    }

    private byte lock(MsgBaseLockEpc m) {
        List<SimTag> sel = selected(m);
        if (sel == null || m.area < 0 || m.area > 4 || m.mode < 0 || m.mode > 3) return PARAM;
        if (sel.isEmpty()) return NO_TAG;
        for (SimTag t : sel) {
            if (!Arrays.equals(password(m.hexPassword), t.accessPassword())) return DENIED;
            // Only the low bit of the mode counts here, so modes 1 and 3 both lock and modes 0 and
            // 2 both unlock. A permanent lock can therefore be undone by a later call, whereas
            // under EPC Gen2 a permalocked area can never be changed again.
            t.locked[LOCK_BANK[m.area]] = m.mode % 2 == 1;
        }
        return OK;
    }

    /** A tag dies on its kill password; one whose kill password is zero cannot be killed. */
    private byte kill(MsgBaseDestroyEpc m) {
        List<SimTag> sel = selected(m);
        if (sel == null) return PARAM;
        if (sel.isEmpty()) return NO_TAG;
        for (SimTag t : sel) {
            byte[] kill = t.killPassword();
            if (Arrays.equals(kill, new byte[4]) || !Arrays.equals(password(m.hexPassword), kill)) return DENIED;
            t.killed = true;
        }
        return OK;
    }

    private byte setPower(Hashtable<Integer, Integer> dicPower) {
        for (Map.Entry<Integer, Integer> e : dicPower.entrySet()) {
            if (e.getKey() != 1 || e.getValue() < 0 || e.getValue() > MAX_POWER) return PARAM;
        }
        power.putAll(dicPower);
        return OK;
    }

    private static byte[] password(String hex) {
        return SimTag.hex(hex == null || hex.isEmpty() ? "00000000" : hex);
    }
}
