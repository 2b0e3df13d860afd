package com.talnelin.api.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RfidPowerTest {

    /** The type the Silion adapter powers its module with. */
    @Test
    public void noneUpAndDown() {
        RfidPower power = new RfidPower(RfidPower.PDATYPE.valueOf(0));
        assertEquals(RfidPower.PDATYPE.NONE, power.GetType());
        assertTrue(power.PowerUp());
        assertTrue(power.PowerDown());
    }
}
