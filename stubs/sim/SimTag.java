package sim;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in support: one Gen2 tag in the field of a simulated UHF module (the modules themselves are devices
 * that cannot be had here). Its four memory banks hold what a real tag holds: RESERVED = kill password (2
 * words) + access password (2 words), EPC = CRC + PC + EPC words, TID, USER. The tags come from the caller of
 * the run: {@link #field(String)} reads a system property "EPC[:TID[:USER[:ACCESSPWD[:KILLPWD]]]]", comma-separated, hex.
 */
public class SimTag {
    public static final int RESERVED = 0, EPC = 1, TID = 2, USER = 3;

    public final byte[][] banks = new byte[4][];
    /** Per bank: locked for writes without the access password. */
    public final boolean[] locked = new boolean[4];
    public boolean killed;

    public SimTag(String epc, String tid, String user, String accessPwd, String killPwd) {
        banks[RESERVED] = hex(killPwd + accessPwd);
        banks[TID] = hex(tid);
        banks[USER] = hex(user);
        setEpc(hex(epc));
    }

    /** The tags given in a system property, or none. */
    public static List<SimTag> field(String property) {
        List<SimTag> tags = new ArrayList<>();
        String spec = System.getProperty(property, "").trim();
        if (spec.isEmpty()) return tags;
        for (String t : spec.split(",")) {
            String[] f = Arrays.copyOf(t.trim().split(":"), 5);
            tags.add(new SimTag(f[0], f[1] == null ? "" : f[1], f[2] == null ? "" : f[2],
                    f[3] == null ? "00000000" : f[3], f[4] == null ? "00000000" : f[4]));
        }
        return tags;
    }

    public byte[] epc() {
        int words = (banks[EPC][2] & 0xFF) >> 3;
        return Arrays.copyOfRange(banks[EPC], 4, 4 + 2 * words);
    }

    public byte[] pc() {
        return Arrays.copyOfRange(banks[EPC], 2, 4);
    }

    /** Replaces the EPC and the length in the PC word. */
    public void setEpc(byte[] epc) {
        byte[] b = new byte[4 + epc.length];
        b[2] = (byte) ((epc.length / 2) << 3);
        System.arraycopy(epc, 0, b, 4, epc.length);
        banks[EPC] = b;
    }

    public byte[] accessPassword() {
        return Arrays.copyOfRange(banks[RESERVED], 4, 8);
    }

    public byte[] killPassword() {
        return Arrays.copyOfRange(banks[RESERVED], 0, 4);
    }

    /** wordCnt words from wordAddr, or null past the end of the bank. */
    public byte[] read(int bank, int wordAddr, int wordCnt) {
        byte[] b = banks[bank];
        // A wordCnt of 0 gives an empty array here, while a Gen2 tag given a WordCount of 0 reads
        // to the end of the bank.
        if (wordAddr < 0 || wordCnt < 0 || 2 * (wordAddr + wordCnt) > b.length) return null;
        return Arrays.copyOfRange(b, 2 * wordAddr, 2 * (wordAddr + wordCnt));
    }

    /** Writes data at wordAddr, growing the bank if needed; false when the bank is locked and pwd is not the access password. */
    public boolean write(int bank, int wordAddr, byte[] data, byte[] pwd) {
        if (locked[bank] && !Arrays.equals(pwd, accessPassword())) return false;
        byte[] b = banks[bank];
        // Writing past the end grows the bank here, while a Gen2 tag refuses such a write with a
        // memory-overrun error.
        if (2 * wordAddr + data.length > b.length) b = Arrays.copyOf(b, 2 * wordAddr + data.length);
        System.arraycopy(data, 0, b, 2 * wordAddr, data.length);
        banks[bank] = b;
        return true;
    }

    /** Matches a select/filter: bits [bitAddr, bitAddr+bitLen) of the bank equal those of mask. */
    public boolean matches(int bank, int bitAddr, int bitLen, byte[] mask) {
        byte[] b = banks[bank];
        for (int i = 0; i < bitLen; i++) {
            int at = bitAddr + i;
            if (at / 8 >= b.length || i / 8 >= mask.length) return false;
            int bit = (b[at / 8] >> (7 - at % 8)) & 1;
            if (bit != ((mask[i / 8] >> (7 - i % 8)) & 1)) return false;
        }
        return true;
    }

    public static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }
}
