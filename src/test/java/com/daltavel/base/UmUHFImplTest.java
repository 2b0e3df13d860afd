/*
 * Runs the UM module path against the simulated URM module: the Cordova plugin streams the tags
 * from sim.urm.tags, and Tabac's power range depends on the hardware version in sim.urm.hwver.
 */
package com.daltavel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import custom.interfaces.Tabac;
import host.CordovaHost;

@RunWith(RobolectricTestRunner.class)
public class UmUHFImplTest {
    /**
     * These EPCs are shared by both tests; EPC1 is given a TID in the tag list and EPC2 none.
     */
    static final String EPC1 = "E20000000000000000000031", EPC2 = "E20000000000000000000032";

    @After
    public void clear() {
        System.clearProperty("sim.urm.tags");
        System.clearProperty("sim.urm.hwver");
    }

    /**
     * The caller passes the JSON argument array as a string, e.g. "[\"3\"]" for init.
     */
    private static String call(CordovaHost.HostActivity host, String action, String args) throws InterruptedException {
        return host.await(host.exec("IdataUHF", action, args), 1, 5000).get(0).message;
    }

    @Test
    public void umModuleStreamsTheModulesTags() throws Exception {
        System.setProperty("sim.urm.tags", EPC1 + ":E28011002000000000000031," + EPC2);
        CordovaHost.HostActivity host = CordovaHost.start();
        assertEquals("Init Success", call(host, "init", "[\"3\"]"));
        assertEquals("PowerOn Success", call(host, "powerOn", "[]"));
        String cb = host.exec("IdataUHF", "openCount", "[]");
        List<String> got = new ArrayList<>();
        // Up to five results within 3000 ms: the start message and each tag's EPC, in any order.
        for (CordovaHost.Result r : host.await(cb, 5, 3000)) got.add(r.message);
        assertTrue(got.toString(), got.contains("openCount Success") && got.contains(EPC1) && got.contains(EPC2));
        assertEquals("stopCount Success", call(host, "stopCount", "[]"));
        assertEquals("powerOff Success", call(host, "powerOff", "[]"));
    }

    @Test
    public void tabacPowerRangeFollowsTheHardwareVersion() {
        UHFManager.setContext(RuntimeEnvironment.getApplication());
        Tabac tabac = new Tabac(UHFModuleType.UM_MODULE);
        Map<String, Integer> range = new HashMap<>();
        System.setProperty("sim.urm.hwver", "5.1");
        assertEquals(0, tabac.powerOn());
        assertEquals(0, tabac.getPowerRange(range));
        // Comparing the whole map as text also requires that it holds only these two keys.
        assertEquals("{min=5, max=33}", range.toString());
        tabac.powerOff();
        System.setProperty("sim.urm.hwver", "3.0");
        assertEquals(0, tabac.powerOn());
        // Version 3.0 takes effect at the new powerOn, and both keys are overwritten.
        assertEquals(0, tabac.getPowerRange(range));
        assertEquals("{min=0, max=25}", range.toString());
        assertEquals(0, tabac.powerOff());
    }
}
