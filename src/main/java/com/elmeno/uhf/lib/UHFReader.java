package com.elmeno.uhf.lib;

/**
 * The library's public reader types: result codes, memory banks, regions and lock flags, with the
 * hex helpers the adapters share. READER_STATE's codes are the ones the SLR module SDK
 * (com.daltavel.api.cls.Reader.READER_ERR) reports, so that READER_STATE.valueOf(err.value()) maps
 * one onto the other; that SDK takes its codes from here.
 */
public class UHFReader {

    /**
     * Codes run 0 to 7 with no gaps. valueOf matches on the stored code, not the ordinal, so
     * reordering the constants keeps the mapping.
     */
    public enum READER_STATE {
        OK_ERR(0),
        IO_ERR(1),
        CMD_FAILED_ERR(2),
        CMD_NO_TAG_ERR(3),
        INVALID_PARA(4),
        INVALID_READER_HANDLE(5),
        UNKNOWN_READER_TYPE(6),
        HARDWARE_ALERT_ERR_BY_UNKNOWN_ERR(7);

        private final int v;

        READER_STATE(int v) {
            this.v = v;
        }

        public int value() {
            return v;
        }

        /**
         * A code with no state of its own is reported as CMD_FAILED_ERR.
         */
        public static READER_STATE valueOf(int v) {
            for (READER_STATE s : values()) {
                if (s.v == v) {
                    return s;
                }
            }
            return CMD_FAILED_ERR;
        }
    }

    /**
     * The values are the bank numbers themselves. Mapper's bank mapping passes 0 to 3 through
     * unchanged.
     */
    public enum BANK_TYPE {
        RESERVED(0), EPC(1), TID(2), USER(3);

        private final int v;

        BANK_TYPE(int v) {
            this.v = v;
        }

        public int value() {
            return v;
        }
    }

    /**
     * Region codes are not contiguous: 0x04, 0x05 and 0x09 name no region, so valueOf returns null
     * for them.
     */
    public enum Region_Conf {
        RG_NONE(0x00),
        RG_NA(0x01),
        RG_EU(0x02),
        RG_KR(0x03),
        RG_PRC(0x06),
        RG_EU2(0x07),
        RG_EU3(0x08),
        RG_PRC2(0x0A),
        RG_OPEN(0xFF);

        private final int v;

        Region_Conf(int v) {
            this.v = v;
        }

        public int value() {
            return v;
        }

        /**
         * null for a code that names no region.
         */
        public static Region_Conf valueOf(int v) {
            for (Region_Conf r : values()) {
                if (r.v == v) {
                    return r;
                }
            }
            return null;
        }
    }

    /**
     * Bit flags; several objects are OR-ed together.
     */
    public enum Lock_Obj {
        /**
         * Each object is a distinct bit, so any combination of the five fits in 0x1F.
         */
        LOCK_OBJECT_KILL_PASSWORD(0x01),
        LOCK_OBJECT_ACCESS_PASSWD(0x02),
        LOCK_OBJECT_BANK1(0x04),
        LOCK_OBJECT_BANK2(0x08),
        LOCK_OBJECT_BANK3(0x10);

        private final int v;

        Lock_Obj(int v) {
            this.v = v;
        }

        public int value() {
            return v;
        }
    }

    public enum Lock_Type {
        /**
         * These are also single bits, and the stored value is what gets passed on, not the
         * ordinal.
         */
        UNLOCK(0x01), LOCK(0x02), PERM_LOCK(0x04);

        private final int v;

        Lock_Type(int v) {
            this.v = v;
        }

        public int value() {
            return v;
        }
    }

    /**
     * Upper-case hex, two characters a byte.
     */
    public static String bytes_Hexstr(byte[] buf) {
        return HexUtil.bytesToHexString(buf);
    }

    /**
     * The bytes of a hex string; null when it is empty, of odd length or not hex.
     */
    public static byte[] Str2Hex(String hex) {
        try {
            // A null string is handled here before HexUtil is reached. Conversion errors surface
            // as RuntimeException and become null.
            return hex == null || hex.isEmpty() ? null : HexUtil.toByteArray(hex);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
