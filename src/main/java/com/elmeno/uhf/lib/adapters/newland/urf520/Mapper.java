/*
 * Converts values between the SDK and the reader protocol through static lookups: inventory mode
 * and link encoding codes, power scaled by 100, memory bank and lock codes, and a packed lock mask
 * and action payload. It also turns reader Tag objects into TagInfo objects by decoding their hex
 * fields. Apart from logging, the mappings keep no state except the encodings table, which a
 * static block builds once. Unknown inputs map to -1 or to a fixed default code.
 */
package com.elmeno.uhf.lib.adapters.newland.urf520;

import android.util.Log;

import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.adapters.newland.analysis.Tag;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps tag, lock and setting values between the SDK representation and the reader's protocol values.
 */
public class Mapper {

    public static class SettingParamMapper {


        /**
         * Mode 1 gives 0x0c and mode 2 gives 0x01; every other value, including 0, falls to 0x0d.
         */
        public static int mapInvMode(int i) {
            switch (i) {
                case 1:
                    return 0xc;
                case 2:
                    return 0x01;
                default:
                    return 0x0d;
            }
        }

        /**
         * @param index reader power value
         * @return the value multiplied by 100
         */
        public static int mapAntPowerSt2Silion(byte index, boolean isSetOrGet) {
            // The byte is signed, so results run from -12800 to 12700; for example, 30 gives 3000.
            return index * 100;
        }

        /**
         * @param index power value
         * @return the value divided by 100
         */
        public static int mapAntPowerSilion2St(int index, boolean isSetOrGet) {
            // Integer division drops the remainder toward zero: 3050 gives 30 and 99 gives 0.
            return index / 100;
        }

        /**
         * Keyed by Encoding objects, which do not override equals or hashCode, so lookups go
         * through the field scan in mapStEncoding2Silion.
         */
        public static Map<Encoding, Integer> encodings;

        static {
            encodings = new HashMap<>();
            {
                // Each entry is a tuple of Tari, BLF, coding and TRext; the five tuples are all
                // distinct, so at most one can match.
                Encoding fm0 = new Encoding(HexUtil.int2ByteStr(2), HexUtil.int2ByteStr(6), HexUtil.int2ByteStr(3), HexUtil.int2ByteStr(0));
                encodings.put(fm0, 0x00);
            }
            {
                Encoding fm0 = new Encoding(HexUtil.int2ByteStr(1), HexUtil.int2ByteStr(8), HexUtil.int2ByteStr(2), HexUtil.int2ByteStr(0));
                encodings.put(fm0, 0x01);
            }
            {
                Encoding fm0 = new Encoding(HexUtil.int2ByteStr(1), HexUtil.int2ByteStr(12), HexUtil.int2ByteStr(2), HexUtil.int2ByteStr(0));
                encodings.put(fm0, 0x02);
            }

            {
                Encoding fm0 = new Encoding(HexUtil.int2ByteStr(1), HexUtil.int2ByteStr(12), HexUtil.int2ByteStr(1), HexUtil.int2ByteStr(1));
                encodings.put(fm0, 0x03);
            }
            {
                Encoding fm0 = new Encoding(HexUtil.int2ByteStr(2), HexUtil.int2ByteStr(0), HexUtil.int2ByteStr(3), HexUtil.int2ByteStr(0));
                encodings.put(fm0, 0x10);
            }
        }

        /**
         * @param tAri    Tari
         * @param bLf     BLF
         * @param coding  coding
         * @param tRext   TRext
         * @return the mapped encoding value, or 0x0A if no encoding matches
         */
        public static int mapStEncoding2Silion(String tAri, String bLf, String coding, String tRext) {
            // Fields are compared, ignoring case, against strings made by HexUtil.int2ByteStr, so
            // callers must pass values in that same form; map order does not matter because at
            // most one entry matches.
            for (Encoding encoding : encodings.keySet()) {
                if (encoding.tAri.equalsIgnoreCase(tAri) && encoding.bLf.equalsIgnoreCase(bLf)
                        && encoding.coding.equalsIgnoreCase(coding) && encoding.tRext.equalsIgnoreCase(tRext)) {
                    // get finds the value because the key is the very object taken from keySet.
                    return encodings.get(encoding);
                }
            }
            // default when no encoding matches
            return 0x0A;
        }

        // link modulation parameters
        static class Encoding {
            public String tAri;
            public String bLf;
            public String coding;
            public String tRext;

            public Encoding(String tAri, String bLf, String coding, String tRext) {
                this.tAri = tAri;
                this.bLf = bLf;
                this.coding = coding;
                this.tRext = tRext;
            }
        }
    }

    public static class Bean {
        static String TAG = Bean.class.getSimpleName();

        /**
         * The one-element array is not empty, so the array version's null return cannot reach the
         * index here.
         */
        public static TagInfo mapSerial2NlsTags(Tag tag) {
            return mapSerial2NlsTags(new Tag[]{tag})[0];
        }

        public static TagInfo[] mapSerial2NlsTags(Tag[] tags) {
            // Returns null for a null or empty array; otherwise it returns one TagInfo per Tag, in
            // the same order.
            if (tags != null && tags.length > 0) {
                TagInfo[] tagInfos = new TagInfo[tags.length];
                for (int i = 0; i < tags.length; i++) {
                    // Each hex field is decoded separately, and a null result is treated below as
                    // length 0 or value 0.
                    byte[] epc = com.elmeno.uhf.lib.HexUtil.hex2byte(tags[i].getEPC());
                    byte[] tid = com.elmeno.uhf.lib.HexUtil.hex2byte(tags[i].getTID());
                    byte[] freq = com.elmeno.uhf.lib.HexUtil.hex2byte(tags[i].getFreq());
                    byte[] rssi = com.elmeno.uhf.lib.HexUtil.hex2byte(tags[i].getRSSI());
                    byte[] embedData = com.elmeno.uhf.lib.HexUtil.hex2byte(tags[i].getEmbedData());
                    // The inventory count from getInvTimes is what goes into TagInfo as frequency,
                    // while the decoded getFreq value becomes freqr.
                    int frequency = tags[i].getInvTimes();
                    Log.i(TAG, "mapSerial2NlsTags: " + String.format("epc:%s,invTime:%s", tags[i].getEPC(), frequency));

                    int epclen = epc == null ? 0 : epc.length;
                    int tidlen = tid == null ? 0 : tid.length;
                    int freqr = freq == null ? 0 : HexUtil.bytes2int(freq);
                    // RSSI is the decoded integer minus 256, so a decoded 200 becomes -56.
                    int rssir = rssi == null ? 0 : HexUtil.bytes2int(rssi) - 256;
                    int embedDataLen = embedData == null ? 0 : embedData.length;
                    Log.i(TAG, "mapSerial2NlsTags: " + String.format("epc:%s,freq:%s,rssi:%s,freqInt:%s,rssiInt:%s",
                            tags[i].getEPC(), com.elmeno.uhf.lib.HexUtil.bytesToHexString(freq),
                            com.elmeno.uhf.lib.HexUtil.bytesToHexString(rssi),
                            freqr,
                            rssir));
                    // Fields that a Tag does not carry are passed as 0 or null, and each byte
                    // array is passed with its length as a short.
                    tagInfos[i] = new TagInfo((byte) 0, freqr, 0, (short) tidlen, tid, null, (short)epclen, null,
                            null, epc, 0, null, frequency, rssir, (short)embedDataLen, embedData);
                }
                return tagInfos;
            }
            return null;
        }
    }


    public static class TagMapper {

        public static class Bank {
            /**
             * Codes 0 to 3 pass through unchanged, and anything else gives -1.
             */
            public static int mapSilion2Serial(int bank) {
                switch (bank) {
                    case 0:
                        return 0;
                    case 1:
                        return 1;
                    case 2:
                        return 2;
                    case 3:
                        return 3;
                    default:
                        return -1;
                }
            }
        }

        public static class Lock {


            /**
             * Maps a lock object flag (1, 2, 4, 8, 16) to the reader's lock object code.
             * @param memoryBank lock object flag
             * @return the reader's code, or -1 for an unknown flag
             */
            public static byte mapLockObj2St(int memoryBank) {
                // Each single flag 2 to the power k maps to 4 minus k, so 8 gives 1; a combination
                // such as 3 matches no case and gives -1.
                switch (memoryBank) {
                    case 1:
                        return 4;
                    case 2:
                        return 3;
                    case 4:
                        return 2;
                    case 8:
                        return 1;
                    case 16:
                        return 0;
                    default:
                        return -1;
                }
            }

            /**
             * Maps a lock type flag (1, 2, 4) to the reader's lock type code.
             * @param lockObject lock type flag
             * @return the reader's code, or -1 for an unknown flag
             */
            public static byte mapLockType2St(int lockObject) {
                // Flag 1 gives 0, flag 2 gives 2 and flag 4 gives 3; combined or other values give
                // -1.
                byte perm_or_mask;
                switch (lockObject) {
                    case 1:
                        perm_or_mask = 0;
                        break;
                    case 2:
                        perm_or_mask = 2;
                        break;
                    case 4:
                        perm_or_mask = 3;
                        break;
                    default:
                        return -1;
                }
                return perm_or_mask;
            }

            // Builds the 3-byte mask/action payload for the given memory area and lock type.
            public static byte[] mapMemoryMode2StMask(byte memoryMode, byte lockType) {

                // For memoryMode m, builds a 20-bit value with two mask bits at position 10 + 2m
                // and the lock type at position 2m; modes 0 to 4, the range mapLockObj2St returns,
                // keep every bit inside those 20 bits.
                int lockMask_second = 0b11 << (10 + (memoryMode * 2));
                System.out.println(lockMask_second);
                int lockAction_second = lockType << (memoryMode * 2);
                System.out.println(lockMask_second);
                int ml_tri_symbol = (lockMask_second | lockAction_second);
                System.out.println(lockAction_second);
                System.out.println(ml_tri_symbol);

                // The three bytes are the 20-bit value shifted left by 4, most significant first.
                // Example: memoryMode 0 with lockType 2 gives 0xC02, so the bytes are 0x00, 0xC0
                // and 0x20. memoryMode 4 with lockType 3 gives 0xC0300, so they are 0xC0, 0x30 and
                // 0x00.
                int action = (ml_tri_symbol >> 12) & 0xff;
                int mask_second = (ml_tri_symbol >> 4) & 0xff;
                int mask_first = (ml_tri_symbol << 4) & 0xf0;

                System.out.println("--");
                System.out.println(action);
                System.out.println(mask_second);
                System.out.println(mask_first);

                byte[] mask = new byte[3];
                mask[0] = (byte) action;
                mask[1] = (byte) mask_second;
                mask[2] = (byte) mask_first;
                return mask;
            }
        }
    }
}
