package sim;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in support: a UHF module speaking the URF520 command protocol (the URM500 on a serial port;
 * the URF520 network reader speaks the same). A command comes as 7E 01 "0000" '#' COMMAND DATA ';' 03,
 * COMMAND being six letters; the answer is the same frame holding COMMAND, the data it was given and
 * what the module has to say, then ACK (06), or NAK (15) for a command it does not know. DATA "*" reads
 * a setting back. The module keeps its settings and the tags of its field (sim.SimTag): tag reads,
 * writes, lock and kill act on the first live tag the operation's filter matches and end in a status
 * digit ('0' done, '1' no tag, '2' refused). While an inventory runs (URFIST1) it sends a record
 * AA 55 BB CC, length (2 bytes), TLVs (04 EPC, 05 TID while URFTMG is on, 0A antenna), XOR, for each
 * live tag that passes the inventory filter (URFIFP, while URFITF is on), every 50 ms.
 */
public class SimUrf520 extends SimModule {
    private static final byte ACK = 0x06, NAK = 0x15;
    private static final Pattern FILTER = Pattern.compile("([0-9A-Fa-f]*)([WK])(\\d+)M(\\d+)P(\\d+)L([0-9A-Fa-f]*)V(.*)");
    private static final Pattern DETAIL = Pattern.compile("(\\d+)X(\\d+)Y([0-9A-Fa-f]*)Z?.*");

    private final String product;
    private final List<SimTag> tags;
    private final Map<String, String> settings = new HashMap<>();

    public SimUrf520(String product, List<SimTag> tags) {
        this.product = product;
        this.tags = tags;
        // settings as the module comes from the factory
        String[][] factory = {{"URFGSE", "0"}, {"URFGQM", "0"}, {"URFGQV", "4"}, {"URFGTA", "0"},
                {"URFGRF", "10"}, {"URFFRE", "1"}, {"URFAPW", "3000A3000B"}, {"URFTMG", "0"}, {"URFITF", "0"},
                {"URFTMA", "0"}, {"URFTMC", "0"}, {"URFPAP", "30"}};
        for (String[] s : factory) {
            settings.put(s[0], s[1]);
        }
        StringBuilder hops = new StringBuilder("920625");
        for (int f = 920875; f <= 924375; f += 250) {
            hops.append('|').append(f);
        }
        settings.put("URFHPB", hops.toString());
    }

    @Override
    public synchronized void received(byte[] data, Consumer<byte[]> out) {
        in.write(data, 0, data.length);
        byte[] b = in.toByteArray();
        int start = 0;
        for (int i = 0; i < b.length; i++) {
            if (b[i] != 0x7E) {
                start = i + 1;
            } else {
                int end = i + 7;
                while (end + 1 < b.length && !(b[end] == 0x3B && b[end + 1] == 0x03)) {
                    end++;
                }
                if (end + 1 >= b.length) {
                    break;
                }
                out.accept(answer(new String(b, i + 7, end - i - 7, StandardCharsets.US_ASCII), out));
                i = end + 1;
                start = i + 1;
            }
        }
        in.reset();
        in.write(b, start, b.length - start);
    }

    private byte[] answer(String cmd, Consumer<byte[]> out) {
        String name = cmd.substring(0, Math.min(6, cmd.length()));
        String data = cmd.substring(name.length());
        String said = data;
        byte end = ACK;
        if (name.equals("QRYPDN")) {
            said = ":" + product + "\r";
        } else if (name.equals("URFIST")) {
            if ("1".equals(data)) {
                startInventory(() -> {
                    for (SimTag tag : tags) {
                        if (!tag.killed && passesFilter(tag)) {
                            out.accept(record(tag));
                        }
                    }
                });
            } else {
                stopInventory();
            }
        } else if (name.matches("URFT(RD|WR|LK|KL)")) {
            said = data + tagOperation(name, data);
        } else if (!name.startsWith("URF")) {
            end = NAK;
        } else if (data.equals("*")) {
            said = settings.getOrDefault(name, "");
        } else {
            settings.put(name, data);
        }
        return frame((name + said).getBytes(StandardCharsets.US_ASCII), end);
    }

    private static byte[] frame(byte[] body, byte end) {
        byte[] f = new byte[body.length + 10];
        System.arraycopy(new byte[]{0x7E, 0x01, '0', '0', '0', '0', '#'}, 0, f, 0, 7);
        System.arraycopy(body, 0, f, 7, body.length);
        f[f.length - 3] = end;
        f[f.length - 2] = 0x3B;
        f[f.length - 1] = 0x03;
        return f;
    }

    /** The status digit, after it the words read. */
    private String tagOperation(String name, String data) {
        Matcher f = FILTER.matcher(data);
        if (!f.matches()) {
            return "2";
        }
        SimTag tag = null;
        for (SimTag t : tags) {
            if (!t.killed && t.matches(Integer.parseInt(f.group(3)) + 1, Integer.parseInt(f.group(4)),
                    Integer.parseInt(f.group(5)), SimTag.hex(f.group(6)))) {
                tag = t;
                break;
            }
        }
        if (tag == null) {
            return "1";
        }
        byte[] pwd = SimTag.hex(f.group(1));
        Matcher d = DETAIL.matcher(f.group(7));
        if (name.equals("URFTKL")) {
            if (isZero(tag.killPassword()) || !Arrays.equals(pwd, tag.killPassword())) {
                return "2";
            }
            tag.killed = true;
            return "0";
        }
        if (!d.matches()) {
            return "2";
        }
        int area = Integer.parseInt(d.group(1));
        int word = Integer.parseInt(d.group(2));
        switch (name) {
            case "URFTRD":
                byte[] words = tag.read(area, word, Integer.parseInt(d.group(3)));
                return words == null ? "2" : "0" + SimTag.hex(words);
            case "URFTWR":
                return tag.write(area, word, SimTag.hex(d.group(3)), pwd) ? "0" : "2";
            default:
                // lock: area EPC, USER, access password, kill password; operator LOCK, UNLOCK, LOCK_PEM, UNLOCK_PEM
                if (!Arrays.equals(pwd, tag.accessPassword())) {
                    return "2";
                }
                tag.locked[new int[]{SimTag.EPC, SimTag.USER, SimTag.RESERVED, SimTag.RESERVED}[area]] = word % 2 == 0;
                return "0";
        }
    }

    private boolean passesFilter(SimTag tag) {
        Matcher f = FILTER.matcher(settings.getOrDefault("URFIFP", ""));
        if (!"1".equals(settings.get("URFITF")) || !f.matches()) {
            return true;
        }
        boolean match = tag.matches(Integer.parseInt(f.group(3)) + 1, Integer.parseInt(f.group(4)),
                Integer.parseInt(f.group(5)), SimTag.hex(f.group(6)));
        return match != f.group(7).startsWith("1");
    }

    private byte[] record(SimTag tag) {
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        tlv(tlv, 0x04, tag.epc());
        if ("1".equals(settings.get("URFTMG"))) {
            tlv(tlv, 0x05, tag.banks[SimTag.TID]);
        }
        tlv(tlv, 0x0A, new byte[]{1});
        byte[] payload = tlv.toByteArray();
        byte[] r = new byte[payload.length + 7];
        System.arraycopy(new byte[]{(byte) 0xAA, 0x55, (byte) 0xBB, (byte) 0xCC, 0, (byte) payload.length}, 0, r, 0, 6);
        System.arraycopy(payload, 0, r, 6, payload.length);
        for (int i = 0; i < r.length - 1; i++) {
            r[r.length - 1] ^= r[i];
        }
        return r;
    }

    private static void tlv(ByteArrayOutputStream out, int t, byte[] v) {
        out.write(t);
        out.write(v.length);
        out.write(v, 0, v.length);
    }
}
