/*
 * Parses a hand-built SCR409 reply: first the header and EPC part, then the sensor words that give
 * a temperature, including two inputs the parser must reject.
 */
package com.daltavel.api.cls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpecialSensorTagTest {

    @Test
    public void scr409ParsesItsReply() throws Exception {
        byte[] re = {
                0x00, 0x09, (byte) 0xC4, 0x0E, 0x0A, 0x5C, 0x00, 0x10, 8,  // type SCR409, RSSI -60, 920156 kHz, phase 16, PC+EPC+CRC 8 bytes
                0x20, 0x00, (byte) 0xE2, 0x00, 0x11, 0x22, (byte) 0xAB, (byte) 0xCD,  // PC, EPC, CRC
                0x00, 0x10, 0x40, 0x64, 0x00, (byte) 0xFA, 0x00, (byte) 0xC8, 0x01, 0x00};  // dX 16, A -100, B 250, a 200, X 256
        SpecialSensorTag.Tag_SCR409 tag = new SpecialSensorTag().new Tag_SCR409();
        int repos = tag.ParseOfEPCinfo(re, re.length);
        // The 9 header bytes plus the 8 PC, EPC and CRC bytes put the start of the sensor data at
        // offset 17.
        assertEquals(17, repos);
        assertArrayEquals(new byte[]{(byte) 0xE2, 0x00, 0x11, 0x22}, tag.EpcId);
        assertEquals(-60, tag.RSSI);
        // The three frequency bytes 0x0E0A5C make 920156.
        assertEquals(920156, tag.Frequency);
        // The formula below works out to -20000 / (272 × 39.067… + 2000) = -20000 / 12626.3 ≈
        // -1.584, plus 25 gives 23.416, so with zero delta the test expects the result rounded to
        // two decimals.
        assertEquals(Reader.READER_ERR.MT_OK_ERR, tag.ParseSpecialSensorInfo(re, repos));
        // -100 * 200 / ((256 + 16) * 39.0672689537297 + 200 * 10) + 250 * 0.1
        assertEquals(23.42f, tag.temperature, 0f);

        re[re.length - 2] = 0x21;  // X with a top bit set
        assertEquals(Reader.READER_ERR.MT_MAX_INT_NUM, tag.ParseSpecialSensorInfo(re, repos));
        // The earlier 23.42 is replaced by NaN, so a failed parse leaves no stale temperature
        // behind.
        assertTrue(Float.isNaN(tag.temperature));

        Arrays.fill(re, repos, re.length, (byte) 0);  // all-zero sensor data: no temperature
        assertEquals(Reader.READER_ERR.MT_MAX_INT_NUM, tag.ParseSpecialSensorInfo(re, repos));
        assertTrue(Float.isNaN(tag.temperature));
    }
}
