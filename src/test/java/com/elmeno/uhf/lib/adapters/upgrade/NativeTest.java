/*
 * Checks Native.getCrcStr against sample frames, each ending in a 2-byte check code computed over
 * the bytes before it.
 */
package com.elmeno.uhf.lib.adapters.upgrade;

import static org.junit.Assert.assertEquals;

import com.elmeno.uhf.lib.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {

    /** Frames as SilionBleUHFAdapter sends them, with their check codes. */
    @Test
    public void crcOfTheCodesFrames() {
        Native crc = new Native();
        for (String frame : new String[]{"FF00031D0C", "FF032900BF004B22", "FF0422000004000002B76E",
                "FF13AA4D6F64756C6574656368AA48000300800378BBDBEC", "FF0EAA4D6F64756C6574656368AA49F3BB0391"}) {
            // The last 4 hex digits are the code: for "FF00031D0C" the body is "FF0003" and the
            // expected code is "1D0C".
            int end = frame.length() - 4;
            assertEquals(frame, frame.substring(end), crc.getCrcStr(HexUtil.toByteArray(frame.substring(0, end))));
        }
    }
}
