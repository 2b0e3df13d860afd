// Stand-in: a URF520 UHF network reader (a device that cannot be had here), a server on a loopback port;
// also a URM500 module, which speaks the same, on a serial port behind com.elmeno.uhf.lib.SerialNative.
package sim;

import com.elmeno.uhf.lib.SerialNative;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reader NlUrf520Adapter talks to over "ip:port". A command is 7E 01 "0000" '#', then ASCII
 * TAG+SUBTAG (6 letters) and its data, then ';' 03. The answer is the same frame with the command text echoed,
 * followed by the value asked for, and a result byte (06 done, 15 refused). A data of "*" asks for a
 * setting. The reader keeps its settings, keyed by TAG+SUBTAG, and the tags of sim.urf520.tags (a URM500:
 * of the property it is given; see SimTag), read when it starts. Tag operations carry their fields each ended by a capital letter (password
 * K/W, filter bank M, start bit P, bit length L, mask V, then bank X, word or lock Y, count or data Z, time
 * T, antenna N). While an inventory runs (URFIST1), each round sends one frame a tag: AA 55 BB CC, a 2-byte
 * length, TLVs (04 EPC, 05 TID when URFTMG is on) and the XOR of all bytes before it.
 */
public class SimUrf520 implements Closeable, SerialNative.Module {
    public static final String TAGS = "sim.urf520.tags";
    static final byte ACK = 0x06, NAK = 0x15;
    static final byte[] HEAD = {0x7E, 0x01, 0x30, 0x30, 0x30, 0x30, 0x23}, TAIL = {0x3B, 0x03};
    static final Pattern FIELD = Pattern.compile("([^KWMPLVXYZTNR]*)([KWMPLVXYZTNR])");
    static final int ROUND_MS = 50;

    private final ServerSocket server;
    private final String product;
    private final List<SimTag> tags;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int prev = -1;
    private final Map<String, String> settings = new HashMap<>();
    private volatile boolean inventory;
    private volatile Thread rounds;
    private Socket client;
    private OutputStream out;

    /** Listens on 127.0.0.1 at a free port. */
    public SimUrf520() throws IOException {
        this("NLS-URF520", TAGS, new ServerSocket(0, 1, InetAddress.getLoopbackAddress()));
    }

    /** A module named product on a serial port, with the tags of the property tagsProperty: SerialNative hands it the bytes. */
    public SimUrf520(String product, String tagsProperty) {
        this(product, tagsProperty, null);
    }

    private SimUrf520(String product, String tagsProperty, ServerSocket server) {
        for (String s : "URFGSE=0,URFGQM=0,URFGQV=4,URFGTA=0,URFGRF=0,URFFRE=0,URFAPW=30A30B,URFTMG=0,URFITF=0".split(",")) {
            settings.put(s.substring(0, 6), s.substring(7));
        }
        this.product = product;
        tags = SimTag.field(tagsProperty);
        this.server = server;
        if (server != null) {
            Thread t = new Thread(this::serve, "SimUrf520");
            t.setDaemon(true);
            t.start();
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    /** A setting as the reader holds it. */
    public synchronized String setting(String tagSubTag) {
        return settings.get(tagSubTag);
    }

    @Override
    public void close() throws IOException {
        stopInventory();
        server.close();
        if (client != null) client.close();
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                client = s;
                out = s.getOutputStream();
                InputStream in = s.getInputStream();
                int b;
                while ((b = in.read()) >= 0) {
                    feed(b);
                }
            } catch (IOException e) {
                // the client went away, or the reader was closed
            }
            closed();
        }
    }

    /** Takes a byte from the host; a whole frame is answered. */
    private void feed(int b) throws IOException {
        frame.write(b);
        if (prev == 0x3B && b == 0x03) {
            byte[] f = frame.toByteArray();
            frame.reset();
            if (f.length >= HEAD.length + TAIL.length + 6 && f[0] == 0x7E) {
                answer(new String(f, HEAD.length, f.length - HEAD.length - TAIL.length, StandardCharsets.US_ASCII));
            }
        }
        prev = b;
    }

    /** What the host wrote on the serial port; the answers go to host. */
    @Override
    public void received(byte[] data, Consumer<byte[]> host) {
        synchronized (frame) {
            out = new OutputStream() {
                @Override
                public void write(int b) {
                    host.accept(new byte[]{(byte) b});
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    host.accept(Arrays.copyOfRange(b, off, off + len));
                }
            };
            try {
                for (byte b : data) {
                    feed(b & 0xFF);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The host went away: the inventory stops, a frame begun is dropped. */
    @Override
    public void closed() {
        stopInventory();
        frame.reset();
        prev = -1;
    }

    private void answer(String text) throws IOException {
        String cmd = text.substring(0, 6), data = text.substring(6);
        if (cmd.equals("URFIST")) {
            stopInventory();
            if (data.equals("1")) startInventory();
            send(text, ACK);
            return;
        }
        synchronized (this) {
            try {
                reply(text, cmd, data);
            } catch (RuntimeException e) {
                send(text, NAK); // a field it cannot read
            }
        }
    }

    private void reply(String text, String cmd, String data) throws IOException {
        if (cmd.equals("QRYPDN")) {
            send(text + "PDN:" + product + "\r", ACK);
        } else if (cmd.startsWith("URFT") && "RD WR LK KL".contains(cmd.substring(4))) {
            send(text + tagOperation(cmd, fields(data)), ACK);
        } else if (!cmd.startsWith("URF")) {
            send(text, NAK);
        } else if (data.equals("*")) {
            send(cmd + settings.getOrDefault(cmd, ""), ACK);
        } else {
            settings.put(cmd, data);
            send(text, ACK);
        }
    }

    private Map<Character, String> fields(String data) {
        Map<Character, String> f = new HashMap<>();
        Matcher m = FIELD.matcher(data);
        while (m.find()) {
            f.put(m.group(2).equals("K") ? 'W' : m.group(2).charAt(0), m.group(1));
        }
        return f;
    }

    /** Filter fields: bank M (0 EPC, 1 TID, 2 USER) bits from P, L of them (none: any tag), equal to V. */
    private static boolean matches(SimTag t, Map<Character, String> f) {
        int bits = Integer.parseInt(f.getOrDefault('L', "0"));
        return bits == 0 || t.matches(Integer.parseInt(f.get('M')) + 1, Integer.parseInt(f.get('P')), bits, SimTag.hex(f.get('V')));
    }

    /** The read words in hex, or the status digit: 0 done, 1 refused, 2 no tag. */
    private String tagOperation(String cmd, Map<Character, String> f) {
        SimTag t = tags.stream().filter(each -> !each.killed && matches(each, f)).findFirst().orElse(null);
        if (t == null) return "2";
        byte[] pwd = SimTag.hex(f.get('W'));
        switch (cmd) {
            case "URFTRD":
                byte[] words = t.read(Integer.parseInt(f.get('X')), Integer.parseInt(f.get('Y')), Integer.parseInt(f.get('Z')));
                return words == null ? "1" : SimTag.hex(words);
            case "URFTWR":
                return t.write(Integer.parseInt(f.get('X')), Integer.parseInt(f.get('Y')), SimTag.hex(f.get('Z')), pwd) ? "0" : "1";
            case "URFTLK":
                if (!Arrays.equals(pwd, t.accessPassword())) return "1";
                // area 0 EPC, 1 user, 2 access password, 3 kill password; lock 0 lock, 1 unlock, 2 and 3 permanently
                int area = Integer.parseInt(f.get('X'));
                // Modes 2 and 3 set the same flag as 0 and 1, so a later command can undo them,
                // while a Gen2 permalock cannot be undone. Areas 2 and 3 share the one RESERVED
                // flag.
                t.locked[area == 0 ? SimTag.EPC : area == 1 ? SimTag.USER : SimTag.RESERVED] = Integer.parseInt(f.get('Y')) % 2 == 0;
                return "0";
            default:
                if (!Arrays.equals(pwd, t.killPassword()) || Arrays.equals(pwd, new byte[4])) return "1";
                t.killed = true;
                return "0";
        }
    }

    private void startInventory() {
        inventory = true;
        rounds = new Thread(() -> {
            while (inventory) {
                synchronized (this) {
                    Map<Character, String> filter = fields(settings.getOrDefault("URFIFP", ""));
                    boolean filtered = settings.get("URFITF").equals("1"), invert = "1".equals(filter.get('R'));
                    for (SimTag t : tags) {
                        if (t.killed || (filtered && matches(t, filter) == invert)) continue;
                        ByteArrayOutputStream p = new ByteArrayOutputStream();
                        tlv(p, 0x04, t.epc());
                        if (settings.get("URFTMG").equals("1")) tlv(p, 0x05, t.banks[SimTag.TID]);
                        byte[] frame = new byte[7 + p.size()];
                        System.arraycopy(new byte[]{(byte) 0xAA, 0x55, (byte) 0xBB, (byte) 0xCC, 0, (byte) p.size()}, 0, frame, 0, 6);
                        System.arraycopy(p.toByteArray(), 0, frame, 6, p.size());
                        for (int i = 0; i < frame.length - 1; i++) frame[frame.length - 1] ^= frame[i];
                        try {
                            out.write(frame);
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(ROUND_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "SimUrf520-inventory");
        rounds.start();
    }

    private static void tlv(ByteArrayOutputStream p, int type, byte[] v) {
        p.write(type);
        p.write(v.length);
        p.write(v, 0, v.length);
    }

    private void stopInventory() {
        inventory = false;
        Thread r = rounds;
        rounds = null;
        if (r != null && r != Thread.currentThread()) {
            r.interrupt();
            try {
                r.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void send(String text, byte result) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(HEAD);
        f.write(text.getBytes(StandardCharsets.US_ASCII));
        f.write(result);
        f.write(TAIL);
        out.write(f.toByteArray());
        out.flush();
    }
}
