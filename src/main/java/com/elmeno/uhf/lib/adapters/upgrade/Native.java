package com.elmeno.uhf.lib.adapters.upgrade;

/**
 * Check code of the module's command frames (FF, length, command, data, CRC): a CRC-16 over every
 * byte after the 0xFF header, polynomial 0x1021 from 0xFFFF, each byte shifted in from its top bit.
 */
public class Native {

    /**
     * The CRC of a frame given without its CRC, as four upper-case hex digits.
     */
    public String getCrcStr(byte[] frame) {
        int crc = 0xFFFF;
        // Starting at 1 skips the 0xFF header; a frame of at most one byte gives "FFFF".
        for (int i = 1; i < frame.length; i++) {
            for (int bit = 7; bit >= 0; bit--) {
                boolean top = (crc & 0x8000) != 0;
                // Bits enter at the bottom, top bit first; & 0xFFFF keeps the register at 16 bits.
                crc = ((crc << 1) | ((frame[i] >> bit) & 1)) & 0xFFFF;
                if (top) {
                    crc ^= 0x1021;
                }
            }
        }
        return String.format("%04X", crc);
    }
}
