/*
 * Static, stateless conversions between integer reader codes and the URF520 command enums or lock
 * byte layouts, grouped into nested holder classes by topic. Bean turns serial-port Tag beans into
 * TagInfo records. URF520 and Silion2URF520 map integers to region, session, Q, target,
 * memory-area, inventory-mode and lock enums. SettingParamMapper scales antenna power, renumbers
 * inventory modes and looks up encoding sets. TagMapper converts bank and lock codes and builds a
 * lock mask. The only shared state is the static encodings table, filled once at class load. Most
 * lookups fall back to a default on unknown input, but a few return null or -1.
 */
package com.elmeno.uhf.lib.adapters.newland;

import android.util.Log;

import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation.LockOperator;
import com.elmeno.uhf.lib.adapters.newland.urf520.TagOperation.MemoryAreaLock;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs.FreqRegion;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs.InvMode;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs.MemoryArea;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs.MemoryAreaFilter;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs.QValue;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs.Session;
import com.elmeno.uhf.lib.adapters.newland.urf520.URF520CMDs.Target;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

import java.util.HashMap;
import java.util.Map;

public class Mapper {
    /**
     * Converts serial-port Tag beans into TagInfo objects one for one, keeping array order.
     */
    public static class Bean{

        static String TAG = Bean.class.getSimpleName();

        /**
         * Wraps the tag in a one-element array, reuses the array overload and takes its only
         * result.
         */
        public static TagInfo mapSerial2NlsTags(com.elmeno.uhf.lib.serialport.bean.Tag tag) {
            return mapSerial2NlsTags(new com.elmeno.uhf.lib.serialport.bean.Tag[]{tag})[0];
        }

        public static TagInfo[] mapSerial2NlsTags(com.elmeno.uhf.lib.serialport.bean.Tag[] tags) {
            // A null or empty array gives null, not an empty array, so callers must check for
            // null.
            if (tags == null || tags.length<=0) return null;
            TagInfo[] nlsTagInfos = new TagInfo[tags.length];
            for (int i = 0; i < tags.length; i++) {
                // EPC and TID come in as hex strings and are decoded to raw bytes before building
                // the TagInfo.
                byte[] epcBytes = com.elmeno.uhf.lib.HexUtil.hex2byte(tags[i].getEPC());
                byte[] tidBytes = com.elmeno.uhf.lib.HexUtil.hex2byte(tags[i].getTID());
                int invTime = tags[i].getInvTimes();
                Log.i(TAG, "mapSerial2NlsTags: "+ String.format("epc:%s,invTime:%s", tags[i].getEPC(), invTime));
                // A null decode result counts as length 0, so the TagInfo gets a zero length next
                // to the null bytes.
                int epcLength = epcBytes == null?0:epcBytes.length;
                int tisLength = tidBytes == null?0:tidBytes.length;
                // Only the TID length and bytes, the EPC length and bytes and the inventory count
                // come from the tag; every other argument is a fixed zero or null.
                TagInfo taginfo = new TagInfo((byte) 0, 0, 0, (short) tisLength, tidBytes,
                        null, (short) epcLength, null,
                        null, epcBytes, 0, null, invTime, 0);
                nlsTagInfos[i] = taginfo;
            }
            return nlsTagInfos;
        }

    }

    public static class URF520{

        /**
         * Accepts exactly the codes 0x01, 0x06, 0x08, 0x0A and 0xff; any other value, such as
         * 0x02, quietly becomes NorthAmerica.
         */
        public static FreqRegion mapFreqRegion(int silionFreqRegion){
            switch (silionFreqRegion){
                case 0x01:
                    return FreqRegion.NorthAmerica;
                case 0x06:
                    return FreqRegion.China_H;
                case 0x08:
                    return FreqRegion.Europe;
                case 0x0A:
                    return FreqRegion.China_L;
                case 0xff:
                    return FreqRegion.ALL;
                default:
                    return FreqRegion.NorthAmerica;
            }
        }

        /**
         * Inverse of the int overload for the same five regions, so each listed region
         * round-trips, e.g. Europe to 0x08 and back; any other constant becomes 0x01.
         */
        public static int mapFreqRegion(FreqRegion urfFreqRegion){
            switch (urfFreqRegion){
                case NorthAmerica:
                    return 0x01;
                case China_H:
                    return 0x06;
                case Europe:
                    return 0x08;
                case China_L:
                    return 0x0A;
                case ALL:
                    return 0xff;
                default:
                    return 0x01;
            }
        }

        /**
         * Codes 0 to 3 select S0 to S3; anything else, negative values included, falls back to S0.
         */
        public static Session mapSession(int sessionSilion){
            switch (sessionSilion){
                case 0x00:
                    return Session.S0;
                case 0x01:
                    return Session.S1;
                case 0x02:
                    return Session.S2;
                case 0x03:
                    return Session.S3;
                default:
                    return Session.S0;
            }
        }

        /**
         * Matches the code against enum declaration order, so 0 gives the first QValue constant;
         * reordering QValue changes the result. No match gives _4.
         */
        public static QValue mapQValue(int qValSilion){
            for (QValue qValue : QValue.values()) {
                if (qValue.ordinal() == qValSilion){
                    return qValue;
                }
            }
            return QValue._4;
        }

        /**
         * Matching is by ordinal, so the code must equal the constant's position in Target;
         * anything out of range gives A.
         */
        public static Target mapTarget(int targetSilion){
            for (Target target : Target.values()) {
                if (target.ordinal() ==targetSilion){
                    return target;
                }
            }
            return Target.A;
        }

    }

    public static class Silion2URF520{

        /**
         * Ordinal lookup that returns null when nothing matches, so callers must handle null.
         */
        public static MemoryAreaFilter mapAreaFilter(int areaFilter){

            for (MemoryAreaFilter memoryAreaFilter : MemoryAreaFilter.values()) {
                if (memoryAreaFilter.ordinal()==areaFilter){
                    return memoryAreaFilter;
                }
            }

            return null;
        }

        /**
         * Same ordinal lookup as mapAreaFilter: the code is the constant's declared position, and
         * no match gives null.
         */
        public static InvMode mapInvMode(int silionInvMode) {

            for (InvMode invMode : InvMode.values()) {
                if (silionInvMode == invMode.ordinal()){
                    return invMode;
                }
            }

            return null;

        }



        /**
         * Ordinal lookup; an unknown code falls back to EPC rather than null.
         */
        public static MemoryArea mapMemDetail(int memDetail) {
            for (MemoryArea memoryArea : MemoryArea.values()) {
                if (memoryArea.ordinal() == memDetail)
                    return memoryArea;
            }
            return MemoryArea.EPC;
        }

        /**
         * 1 gives UNLOCK and 4 gives LOCK_PEM; 2 and every other value, including 0 and 3, give
         * LOCK.
         */
        public static LockOperator mapLockType(int lockType) {
            switch (lockType){
                case 1:
                    return LockOperator.UNLOCK;
                case 4:
                    return LockOperator.LOCK_PEM;
                case 2:
                default:
                    return LockOperator.LOCK;
            }
        }

        /**
         * Codes 0, 1, 2 and 0x10 map to EPC, KILL_PWD, ACCESS_PWD and USER; 8 returns null; any
         * other code falls back to EPC.
         */
        public static MemoryAreaLock mapLockArea(int lockArea){

            switch (lockArea) {
                case 0:
                    return MemoryAreaLock.EPC;
                case 1:
                    return MemoryAreaLock.KILL_PWD;
                case 2:
                    return MemoryAreaLock.ACCESS_PWD;
                case 8:
                    return null;
                case 0x10:
                    return MemoryAreaLock.USER;
                default:
                    return MemoryAreaLock.EPC;
            }
        }
    }

    public static class SettingParamMapper{

        /**
         * Scales by 100, e.g. 30 becomes 3000; the exchangeAntID flag does not affect the result.
         */
        public static int mapAntPowerSt2Silion(byte antPower, boolean exchangeAntID){
            return antPower*100;
        }

        public static int mapAntPowerSilion2St(int antPower, boolean exchangeAntID){
            // Integer division truncates, so 3050 gives 30 and values below 100 give 0.
            return antPower/100;
        }

        public static int mapInvMode(int nlsInvMode) {
            // 12:single
            // 13:continue
            // 1:quicky inventory
            int silionInvMode = 0;
            // 1 maps to 12 and 2 maps to 1; 0 and every other value map to 13.
            switch (nlsInvMode){
                case 1:
                    silionInvMode = 12;
                    break;
                case 2:
                    silionInvMode = 1;
                    break;
                default:
                    silionInvMode = 13;
                    break;
            }
            return silionInvMode;
        }

        /**
         * Plain field holder with no equals or hashCode, so two instances with equal strings are
         * different map keys.
         */
        static class Encoding {
            public String tAri;
            public String bLf;
            public String coding;
            public String tRext;

            public Encoding(String tari, String blf, String coding, String trext) {
                this.tAri = tari;
                this.bLf = blf;
                this.coding = coding;
                this.tRext = trext;
            }
        }

        /**
         * Maps each known parameter set to its numeric code; it is public and mutable, and it is
         * read by scanning its keys.
         */
        public static Map<Encoding, Integer> encodings = new HashMap<>();

        static {
            // Keys hold the string forms produced by HexUtil.int2ByteStr, so lookups must pass
            // strings in that same format.
            encodings.put(new Encoding(HexUtil.int2ByteStr(2), HexUtil.int2ByteStr(6), HexUtil.int2ByteStr(3), HexUtil.int2ByteStr(0)), 0);
            encodings.put(new Encoding(HexUtil.int2ByteStr(1), HexUtil.int2ByteStr(8), HexUtil.int2ByteStr(2), HexUtil.int2ByteStr(0)), 1);
            encodings.put(new Encoding(HexUtil.int2ByteStr(1), HexUtil.int2ByteStr(12), HexUtil.int2ByteStr(2), HexUtil.int2ByteStr(0)), 2);
            encodings.put(new Encoding(HexUtil.int2ByteStr(1), HexUtil.int2ByteStr(12), HexUtil.int2ByteStr(1), HexUtil.int2ByteStr(1)), 3);

            encodings.put(new Encoding(HexUtil.int2ByteStr(2), HexUtil.int2ByteStr(0), HexUtil.int2ByteStr(3), HexUtil.int2ByteStr(0)), 16);

        }

        /**
         * Scans every key and compares all four fields, ignoring case, because a freshly built
         * Encoding would never match a stored key by identity; no match gives 0xa.
         */
        public static int mapStEncoding2Silion(String tari, String blf, String coding, String trext) {

            for (Encoding encoding : encodings.keySet()) {
                // A null argument never equals a stored string, so any null input ends in the 0xa
                // fallback.
                if (encoding.tAri.equalsIgnoreCase(tari) &&
                        encoding.bLf.equalsIgnoreCase(blf) &&
                        encoding.coding.equalsIgnoreCase(coding) &&
                        encoding.tRext.equalsIgnoreCase(trext) ) {
                    // Looking up with the key instance taken from keySet succeeds even though
                    // Encoding compares by identity.
                    return encodings.get(encoding);
                }
            }

            return 0xa;

        }
    }

    public static class TagMapper {

        public static class Bank{

            /**
             * Codes 0 to 3 pass through unchanged; any other value, including negatives, gives -1.
             */
            public static int mapSilion2Serial(int silionLockBank){
                int serialLockBank = 0;
                switch (silionLockBank){
                    case 0:
                        serialLockBank = 0;
                        break;
                    case 1:
                        serialLockBank = 1;
                        break;
                    case 2:
                        serialLockBank = 2;
                        break;
                    case 3:
                        serialLockBank = 3;
                        break;
                    default:
                        serialLockBank = -1;
                }
                return serialLockBank;
            }
        }

        public static class Lock{

            /**
             * Builds a 20-bit value with a two-bit mask at bit mem*2+10 and the lock action at bit
             * mem*2, then splits it into three bytes. Example: mem 2 and lockType 2 give mask
             * 0xC000, act 0x20 and combined value 0xC020, which returns {0x0C, 0x02, 0x00}.
             */
            public static byte[] mapMemoryMode2StMask(byte mem,byte lockType) {
                // For mem 0 to 4 the mask pair lands between bit 10 and bit 19, inside the 20 bits
                // that are split below.
                int mask = 0x3 << (mem * 2 + 10);
                System.out.println(mask);
                int act = ((int) lockType) << (mem * 2);
                System.out.println(mask);
                mask = (mask | act);
                System.out.println(act);
                System.out.println(mask);

                // msb holds bits 12 to 19, lsb holds bits 4 to 11, and lessf moves the low four
                // bits into the upper nibble of the third byte.
                int msb = (mask >> 12) & 0xff;
                int lsb = (mask >> 4) & 0xff;
                int lessf = (mask << 4) & 0xf0;

                System.out.println("--");
                System.out.println(msb);
                System.out.println(lsb);
                System.out.println(lessf);

                return new byte[]{(byte) msb, (byte) lsb, (byte) lessf};
            }

            /**
             * 1, 2 and 4 map to 0x0, 0x2 and 0x3; any other code returns -1, which callers must
             * check before building a mask.
             */
            public static byte mapLockType2St(int nlsLockType){
                switch (nlsLockType){
                    //unlock
                    case 1:
                        return 0x0;
                    //lock
                    case 2:
                        return 0x2;
                    //perm unlock
                    case 4:
                        return 0x3;
                    default:
                        return -1;
                }
            }
            /**
             * Results 0 to 4 keep mapMemoryMode2StMask's bits within the 20 it splits; any
             * unlisted code returns -1.
             */
            public static byte mapLockObj2St(int nlsLockObj){
                switch (nlsLockObj){
                    //kill pwd
                    case 1:
                        return 0x4;
                    //access pwd
                    case 2:
                        return 0x3;
                    //epc
                    case 4:
                        return 0x2;
                    //tid
                    case 8:
                        return 0x1;
                    //user
                    case 0x10:
                        return 0x0;
                    default:
                        return -1;
                }
            }
        }
    }


}
