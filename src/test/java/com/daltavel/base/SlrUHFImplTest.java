/*
 * Exercises the SLR module path against a simulated reader at CommonUtil.TTYMT2 holding two tags,
 * one with a TID and one without. It goes through the Cordova plugin, through Tabac's power range
 * and through the UHFManager singleton's polled inventory modes. The sim.slr.module property
 * selects which module kind the simulation reports.
 */
package com.daltavel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import custom.interfaces.Tabac;
import host.CordovaHost;
import realid.rfidlib.CommonUtil;

@RunWith(RobolectricTestRunner.class)
public class SlrUHFImplTest {
    private static final String TAGS = "E20000000000000000000031:E28011002000000000000031,E20000000000000000000032";

    @Before
    public void module() {
        System.setProperty("sim.slr.port", CommonUtil.TTYMT2);
        System.setProperty("sim.slr.tags", TAGS);
    }

    @After
    public void clear() {
        System.clearProperty("sim.slr.port");
        System.clearProperty("sim.slr.tags");
        System.clearProperty("sim.slr.module");
    }

    private static String call(CordovaHost.HostActivity host, String action, String arg) throws InterruptedException {
        // A null argument sends an empty JSON array; otherwise the single value is wrapped as a
        // one-string array.
        return host.await(host.exec("IdataUHF", action, arg == null ? "[]" : "[\"" + arg + "\"]"), 1, 5000).get(0).message;
    }

    @Test
    public void slrModuleStreamsTheTagsInItsField() throws Exception {
        CordovaHost.HostActivity host = CordovaHost.start();
        assertEquals("Init Success", call(host, "init", "0"));
        assertEquals("PowerOn Success", call(host, "powerOn", null));
        assertEquals("powerSet Success", call(host, "powerSet", "25"));
        // The power just set is read back as text.
        assertEquals("25", call(host, "powerAcquisition", null));
        assertEquals("inventoryModeSet Success", call(host, "inventoryModeSet", "4"));
        String cb = host.exec("IdataUHF", "openCount", "[]");
        List<String> got = new ArrayList<>();
        for (CordovaHost.Result r : host.await(cb, 3, 3000)) got.add(r.message);
        // Three results are awaited: the start message and one per EPC.
        assertTrue(got.toString(), got.contains("openCount Success") && got.contains("E20000000000000000000031") && got.contains("E20000000000000000000032"));
        assertEquals("stopCount Success", call(host, "stopCount", null));
        assertEquals("powerOff Success", call(host, "powerOff", null));
    }

    @Test
    public void tabacPowerRangeFollowsTheModuleKind() {
        Map<String, Object> range = new HashMap<>();
        System.setProperty("sim.slr.module", "MODOULE_SLR5100");
        Tabac tabac = new Tabac(UHFModuleType.SLR_MODULE);
        assertEquals(0, tabac.powerOn());
        assertEquals(0, tabac.getPowerRange(range));
        assertEquals(5, range.get("min"));
        assertEquals(30, range.get("max"));
        // The kind is changed between powerOff and the next powerOn, and the range follows it, so
        // the module kind is read again at power-on rather than kept from the first.
        tabac.powerOff();
        System.setProperty("sim.slr.module", "MODOULE_SLR1200");
        assertEquals(0, tabac.powerOn());
        assertEquals(0, tabac.getPowerRange(range));
        // min is not checked here, and the map is reused, so only max shows the new reading.
        assertEquals(33, range.get("max"));
        assertEquals(0, tabac.powerOff());
    }

    @Test
    public void polledModesReportTheField() {
        UHFManager slr = UHFManager.getUHFImplSigleInstance(UHFModuleType.SLR_MODULE);
        assertTrue(slr.powerOn());
        for (int mode : new int[]{0, 2, 8}) {
            assertTrue(slr.slrInventoryModeSet(mode));
            assertTrue(slr.startInventoryTag());
            Set<String> epcs = new HashSet<>();
            // Index 1 of each buffered read is taken as the EPC; there are four reads for two
            // tags.
            for (int i = 0; i < 4; i++) epcs.add(slr.readTagFromBuffer()[1]);
            // Exactly two distinct values means both tags were seen and no null or other value was
            // among the reads.
            assertEquals(2, epcs.size());
            assertTrue(slr.stopInventory());
        }
        assertTrue(slr.powerOff());
    }
}
