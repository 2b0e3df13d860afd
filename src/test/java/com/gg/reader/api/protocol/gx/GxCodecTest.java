/*
 * Checks the byte layouts of GX app messages and parameter objects by encoding each and comparing
 * with fixed arrays, and where a decoder exists, decoding the bytes back. Messages carry their
 * payload in the public cData field: pack and ackPack fill it, ackUnpack reads it, so a test can
 * set cData by hand to act as a reply.
 */
package com.gg.reader.api.protocol.gx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lorrevan.gg.reader.api.protocol.gx.ParamAccessOperate;
import com.lorrevan.gg.reader.api.protocol.gx.ParamFastId;
import com.lorrevan.gg.reader.api.protocol.gx.ParamGJbSimEditPwd;
import com.lorrevan.gg.reader.api.protocol.gx.ParamGbAntiCollision;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The GX app messages and parameters encode to their field layouts and decode back. */
@RunWith(RobolectricTestRunner.class)
public class GxCodecTest {

    @Test
    public void messagesAndParamsRoundTrip() {
        MsgAppGetLxAirPortParam air = new MsgAppGetLxAirPortParam();
        air.setVoltage(3700);
        air.setElectricQuantity(85);
        air.setChargeState(1);
        air.ackPack();
        // Voltage 3700 is 0x0E74, written high byte first, followed by charge level and charge
        // state as one byte each.
        assertArrayEquals(new byte[]{0x0E, 0x74, 85, 1}, air.cData);
        MsgAppGetLxAirPortParam back = new MsgAppGetLxAirPortParam(air.cData);
        assertEquals(3700, back.getVoltage());
        assertEquals(85, back.getElectricQuantity());
        assertEquals(1, back.getChargeState());

        MsgAppSetReadiotLock set = new MsgAppSetReadiotLock();
        set.setCabinetNo(2);
        set.setLockNo(7);
        set.setDelay(200);
        set.pack();
        // Cabinet, lock and delay take one byte each; 200 does not fit a signed byte, hence the
        // cast.
        assertArrayEquals(new byte[]{2, 7, (byte) 200}, set.cData);
        set.cData = new byte[]{1};
        // A reply byte of 1 is decoded into return code 1 and its message.
        set.ackUnpack();
        assertEquals(1, set.getRtCode());
        assertEquals("Set Fail.", set.getRtMsg());

        MsgAppGetReadiotLock get = new MsgAppGetReadiotLock();
        get.cData = new byte[]{0, 1, (byte) 0xFF};
        get.ackUnpack();
        // Each reply byte becomes one lock state read unsigned, so 0xFF comes back as 255, and the
        // return code stays 0.
        assertEquals(Arrays.asList(0, 1, 255), get.getLockState());
        assertEquals(0, get.getRtCode());

        // Leading byte 1 for a write, then the password 500 as four bytes (0x01F4), bank 3, start
        // word 2 as two bytes and the hex data as bytes.
        assertArrayEquals(new byte[]{1, 0, 0, 0x01, (byte) 0xF4, 3, 0, 2, (byte) 0xA1, (byte) 0xB2},
                ParamAccessOperate.Write(500, 3, 2, "A1B2").toBytes());
        // Read starts with 0, followed by password 10, bank 2, start 0 in two bytes and a one-byte
        // count of 6.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 10, 2, 0, 0, 6}, ParamAccessOperate.Read(10, 2, 0, 6).toBytes());
        // Lock starts with 2, followed by a four-byte password of 0 and the two remaining
        // arguments, one byte each.
        assertArrayEquals(new byte[]{2, 0, 0, 0, 0, 1, 2}, ParamAccessOperate.Lock(0, 1, 2).toBytes());
        ParamFastId fastId = new ParamFastId(new ParamFastId(1, 0).toBytes());
        assertEquals(1, fastId.getFastId());
        assertEquals(0, fastId.getTagFoucs());
        byte[] anti = new ParamGbAntiCollision(5, 9).toBytes();
        // CIN 5 and CCN 9 share one byte: 5 in the high nibble and 9 in the low, giving 0x59.
        assertArrayEquals(new byte[]{0x59}, anti);
        assertEquals(5, new ParamGbAntiCollision(anti).getCIN());
        assertEquals(9, new ParamGbAntiCollision(anti).getCCN());
        ParamGJbSimEditPwd pwd = new ParamGJbSimEditPwd();
        pwd.setOldManagerPwd("0011");
        pwd.setNewManagerPwd("AABBCCDD");
        // The old password "0011" gives two bytes and the new one four, placed one after the
        // other.
        assertArrayEquals(new byte[]{0, 0x11, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD}, pwd.toBytes());
    }
}
