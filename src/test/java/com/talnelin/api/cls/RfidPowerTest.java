/*
 * Checks that RfidPower turns the UHF module on and off on two handheld types by recording the
 * broadcasts it sends through Robolectric's shadow application. iDat50 sends four requests, each
 * with a cmd string and an int argument, and must send them in the order asserted. vq513 sends one
 * broadcast per call, with a boolean flag that holds the wanted state.
 */
package com.talnelin.api.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RfidPowerTest {

    /** iDat50 asks the system for the UART link, then the module's power; power-down drops the link before the power. */
    @Test
    public void iDat50SwitchesUartLinkAndPower() {
        Application app = RuntimeEnvironment.getApplication();
        RfidPower power = new RfidPower(RfidPower.PDATYPE.iDat50, app);
        assertTrue(power.PowerUp());
        assertTrue(power.PowerDown());
        List<String> requests = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            assertEquals("android.intent.extra.EMSH_REQUEST", i.getAction());
            // A missing arg1 shows as -1, so a request sent without an argument cannot pass as one
            // with an argument.
            requests.add(i.getStringExtra("cmd") + " " + i.getIntExtra("arg1", -1));
        }
        // Power-up enables the UART link before setting the power mode; power-down reverses this,
        // link first, power second.
        assertEquals(List.of("emsh.REQUEST_ENABLE_UHF_COMM 1", "emsh.REQUEST_SET_POWER_MODE 2",
                "emsh.REQUEST_ENABLE_UHF_COMM 0", "emsh.REQUEST_SET_POWER_MODE 0"), requests);
    }

    /** vq513 asks the settings for the RFID module on at power-up and off at power-down. */
    @Test
    public void vq513SwitchesTheRfidModuleOnAndOff() {
        Application app = RuntimeEnvironment.getApplication();
        RfidPower power = new RfidPower(RfidPower.PDATYPE.vq513, app);
        assertTrue(power.PowerUp());
        assertTrue(power.PowerDown());
        List<Boolean> enables = new ArrayList<>();
        // A missing flag reads as false, so only an explicit true can match the first entry.
        for (Intent i : shadowOf(app).getBroadcastIntents()) enables.add(i.getBooleanExtra("rfidEnable", false));
        assertEquals(List.of(true, false), enables);
    }
}
