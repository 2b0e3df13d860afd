package sim;

import com.elmeno.uhf.lib.SerialNative;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Stand-in support: the ST UHF module on a serial port. A command comes as 55 AA, flow id (2 bytes),
 * status (2), command (2), payload length (2), payload (one TLV whose length takes two bytes, top bit
 * set, above 127); the answer is AA 55, the same flow id, status 00 00 (00 01 no tag, 00 02 refused,
 * 00 03 unknown), the command, length and payload. The module keeps the settings it is given (command
 * 0101, read back by 0100, keyed by the TLV's tag; its own settings 41 are read back in 40) over those
 * it comes with, the select (0204) and the tags of its field (sim.SimTag): reads (0205), block writes
 * (020C), lock (0207) and kill (0208) act on the first live tag the select matches. While an inventory
 * runs (0300 to 0301) it sends a record 03 02, length (2 bytes), TLVs (02 channel frequency, 04 EPC,
 * 05 TID while the Gen2 inventory settings (TLV 10) ask for it) for each live tag the select lets
 * through, every 50 ms, hopping over its channel list (TLV 22).
 */
public class SimSt implements SerialNative.Module {
    private static final byte[] OK = {0, 0}, NO_TAG = {0, 1}, REFUSED = {0, 2}, UNKNOWN = {0, 3};

    private final List<SimTag> tags;
    private final ByteArrayOutputStream in = new ByteArrayOutputStream();
    private volatile Thread inventory;
    private final Map<Integer, byte[]> settings = new HashMap<>();
    /** mode (0: off, bit 7: invert), target, action, bank, mask (32), bit pointer (4, LE), bit length, truncation */
    private byte[] select = new byte[42];
    private int channel;

    public SimSt(List<SimTag> tags) {
        this.tags = tags;
        // settings as the module comes from the factory: Gen2 inventory (TID off, dynamic Q from 6,
        // session 0, target A), Tx/Rx levels, Gen2 protocol, one channel at 920.625 MHz, own settings
        byte[] gen2 = new byte[149];
        gen2[0] = 1;
        gen2[1] = 1;
        gen2[3] = 1;
        gen2[4] = 6;
        settings.put(0x10, gen2);
        settings.put(0x0e, new byte[]{30, 30, 1, 0, 0, 0});
        settings.put(0x0c, new byte[4]);
        settings.put(0x22, new byte[]{0, 1, 0, 0x31, 0x0C, 0x0E, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        settings.put(0x40, new byte[80]);
    }

    @Override
    public synchronized void closed() {
        in.reset();
        inventory = null;
    }

    @Override
    public synchronized void received(byte[] data, Consumer<byte[]> out) {
        in.write(data, 0, data.length);
        byte[] b = in.toByteArray();
        int at = 0;
        while (at < b.length && (b[at] != 0x55 || (at + 1 < b.length && b[at + 1] != (byte) 0xAA))) {
            at++;
        }
        while (at + 10 <= b.length) {
            int len = ((b[at + 8] & 0xFF) << 8) | (b[at + 9] & 0xFF);
            if (at + 10 + len > b.length) {
                break;
            }
            out.accept(answer(Arrays.copyOfRange(b, at, at + 10 + len), out));
            at += 10 + len;
        }
        in.reset();
        in.write(b, at, b.length - at);
    }

    private byte[] answer(byte[] msg, Consumer<byte[]> out) {
        int cmd = ((msg[6] & 0xFF) << 8) | (msg[7] & 0xFF);
        byte[] tlv = Arrays.copyOfRange(msg, 10, msg.length);
        int tl = tlv.length > 1 && (tlv[1] & 0x80) != 0 ? 3 : 2;
        byte[] v = tlv.length < tl ? new byte[0] : Arrays.copyOfRange(tlv, tl, tlv.length);
        byte[] status = OK;
        byte[] payload = new byte[0];
        switch (cmd) {
            case 0x0000:
                payload = concat(tlv(1, new byte[]{1, 0, 0, 0}), tlv(2, new byte[]{1, 0, 0, 0}));
                break;
            case 0x0001:
                payload = concat(tlv(1, info("ST")), tlv(2, info("ST")));
                break;
            case 0x0100:
                byte[] value = tlv.length > 0 ? settings.get(tlv[0] & 0xFF) : null;
                status = value == null ? UNKNOWN : OK;
                payload = value == null ? payload : tlv(tlv[0], value);
                break;
            case 0x0101:
                if (tlv[0] == 0x41) {
                    // own settings: the first bytes of their 36-byte block, which 40 reads back
                    System.arraycopy(v, 0, settings.get(0x40), 0, Math.min(v.length, 36));
                    payload = tlv(0x41, Arrays.copyOf(settings.get(0x40), 36));
                } else {
                    settings.put(tlv[0] & 0xFF, v);
                    payload = tlv;
                }
                break;
            case 0x0204:
                select = Arrays.copyOf(v, 42);
                break;
            case 0x0300:
                inventory = inventory(out);
                break;
            case 0x0301:
                inventory = null;
                break;
            case 0x0205:
            case 0x020C:
            case 0x0207:
            case 0x0208:
                SimTag tag = selected();
                status = tag == null ? NO_TAG : tagOperation(cmd, tag, v) ? OK : REFUSED;
                payload = status != OK ? payload : tlv(tlv[0], cmd == 0x020C ? Arrays.copyOf(v, 27) : v);
                break;
            default:
                status = UNKNOWN;
        }
        byte[] head = {(byte) 0xAA, 0x55, msg[2], msg[3], status[0], status[1], msg[6], msg[7],
                (byte) (payload.length >> 8), (byte) payload.length};
        return concat(head, payload);
    }

    /** Carries out a tag command; a read puts the bytes read into v. */
    private boolean tagOperation(int cmd, SimTag tag, byte[] v) {
        switch (cmd) {
            case 0x0205: {
                // word pointer (4, LE), bank, bytes to read, access password (4), bytes read, data (64)
                byte[] data = tag.read(v[4], le(v, 0), (v[5] & 0xFF) / 2);
                if (data == null || data.length > 64) {
                    return false;
                }
                v[10] = (byte) data.length;
                System.arraycopy(data, 0, v, 11, data.length);
                return true;
            }
            case 0x020C:
                // word pointer (4, LE), access password (4), bank, bytes to write, data, reply
                return tag.write(v[8], le(v, 0), Arrays.copyOfRange(v, 10, 10 + (v[9] & 0xFF)), Arrays.copyOfRange(v, 4, 8));
            case 0x0207: {
                // 20 bits: a mask bit pair and an action bit pair for each of user, TID, EPC, access and kill password
                if (!Arrays.equals(Arrays.copyOfRange(v, 3, 7), tag.accessPassword())) {
                    return false;
                }
                int bits = ((v[0] & 0xFF) << 12) | ((v[1] & 0xFF) << 4) | ((v[2] & 0xFF) >> 4);
                int[] banks = {SimTag.USER, SimTag.TID, SimTag.EPC, SimTag.RESERVED, SimTag.RESERVED};
                for (int slot = 0; slot < banks.length; slot++) {
                    if ((bits >> (slot * 2 + 10) & 3) != 0) {
                        // Only the upper bit of each action pair is kept. The permalock bit that
                        // Gen2 puts beside it has no effect, so no lock here is permanent.
                        tag.locked[banks[slot]] = (bits >> (slot * 2) & 2) != 0;
                    }
                }
                return true;
            }
            default:
                // access password (4), kill password (4)
                if (Arrays.equals(tag.killPassword(), new byte[4]) || !Arrays.equals(Arrays.copyOfRange(v, 4, 8), tag.killPassword())) {
                    return false;
                }
                tag.killed = true;
                return true;
        }
    }

    /** The first live tag the select matches (any while the select is off). */
    private SimTag selected() {
        for (SimTag tag : tags) {
            if (!tag.killed && passes(tag)) {
                return tag;
            }
        }
        return null;
    }

    private boolean passes(SimTag tag) {
        if (select[0] == 0) {
            return true;
        }
        boolean match = tag.matches(select[3], le(select, 36), select[40] & 0xFF, Arrays.copyOfRange(select, 4, 36));
        return match != ((select[0] & 0x80) != 0);
    }

    /** Every 50 ms, a record for each live tag the select lets through, on the next channel. */
    private Thread inventory(Consumer<byte[]> out) {
        Thread t = new Thread(() -> {
            while (inventory == Thread.currentThread()) {
                synchronized (this) {
                    byte[] channels = settings.get(0x22);
                    byte[] freq = new byte[16];
                    System.arraycopy(channels, 3 + 12 * (channel++ % Math.max(1, channels[1] & 0xFF)), freq, 12, 4);
                    // Of the Gen2 inventory settings, only the TID flag is read. Q, session and
                    // target stay stored, so every live tag is reported every 50 ms round, unlike
                    // Gen2 sessions 1 to 3.
                    boolean tid = settings.get(0x10)[2] == 1;
                    for (SimTag tag : tags) {
                        if (!tag.killed && passes(tag)) {
                            byte[] p = concat(tlv(2, freq), tlv(4, tag.epc()), tid ? tlv(5, tag.banks[SimTag.TID]) : new byte[0]);
                            out.accept(concat(new byte[]{3, 2, (byte) (p.length >> 8), (byte) p.length}, p));
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "SimSt inventory");
        inventory = t;
        t.start();
        return t;
    }

    private static byte[] info(String text) {
        byte[] b = new byte[65];
        System.arraycopy(text.getBytes(), 0, b, 0, text.length());
        b[64] = (byte) (text.length() + 1);
        return b;
    }

    private static byte[] tlv(int t, byte[] v) {
        byte[] l = v.length > 127 ? new byte[]{(byte) (0x80 | v.length >> 8), (byte) v.length} : new byte[]{(byte) v.length};
        return concat(new byte[]{(byte) t}, l, v);
    }

    private static int le(byte[] b, int at) {
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
