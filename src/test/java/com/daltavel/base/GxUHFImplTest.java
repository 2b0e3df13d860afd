/*
 * Runs the GX module path two ways against a simulated reader placed at CommonUtil.TTYMT2: through
 * the Cordova plugin "IdataUHF" via a test host, and through Tabac directly. Tags come from
 * sim.gx.tags as comma-separated entries whose colon-separated fields begin with the EPC and the
 * TID.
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
import java.util.List;
import java.util.Map;

import custom.interfaces.Tabac;
import host.CordovaHost;
import realid.rfidlib.CommonUtil;

@RunWith(RobolectricTestRunner.class)
public class GxUHFImplTest {

    @After
    public void clear() {
        System.clearProperty("sim.gx.port");
        System.clearProperty("sim.gx.tags");
    }

    private static String call(CordovaHost.HostActivity host, String action) throws InterruptedException {
        // Only init takes an argument; the reply is the message of the first result that await
        // returns within 5000 ms.
        return host.await(host.exec("IdataUHF", action, action.equals("init") ? "[\"2\"]" : "[]"), 1, 5000).get(0).message;
    }

    @Test
    public void gxModuleStreamsTheReadersTags() throws Exception {
        System.setProperty("sim.gx.port", CommonUtil.TTYMT2);
        System.setProperty("sim.gx.tags", "E20000000000000000000011:E28011002000000000000011,E20000000000000000000012:E28011002000000000000012");
        CordovaHost.HostActivity host = CordovaHost.start();
        assertEquals("Init Success", call(host, "init"));
        assertEquals("PowerOn Success", call(host, "powerOn"));
        String cb = host.exec("IdataUHF", "openCount", "[]");
        List<String> got = new ArrayList<>();
        // openCount streams several results on one callback: its own success message and one per
        // tag EPC, in an order the test does not rely on.
        for (CordovaHost.Result r : host.await(cb, 5, 3000)) got.add(r.message);
        // got.toString() is the failure message, so a failing run shows what arrived.
        assertTrue(got.toString(), got.contains("openCount Success") && got.contains("E20000000000000000000011") && got.contains("E20000000000000000000012"));
        assertEquals("stopCount Success", call(host, "stopCount"));
        assertEquals("powerOff Success", call(host, "powerOff"));
    }

    @Test
    public void tabacReadsAndWritesThroughGx() {
        System.setProperty("sim.gx.port", CommonUtil.TTYMT2);
        System.setProperty("sim.gx.tags", "E20000000000000000000021:E28011002000000000000021:0000000000000000");
        UHFManager.setContext(RuntimeEnvironment.getApplication());
        Tabac tabac = new Tabac(UHFModuleType.GX_MODULE);
        assertEquals(0, tabac.powerOn());
        List<String> tids = new ArrayList<>();
        assertEquals(0, tabac.readTagTids(tids));
        assertEquals("E28011002000000000000021", tids.get(0));
        assertEquals(0, tabac.writeTag(3, 0, 8, "00000000", "1122334455667788"));
        // The read of bank 3 returns exactly the 16 hex characters written above.
        assertEquals("1122334455667788", tabac.uhfManager.readTag("00000000", 0, 0, 0, "", 3, 0, 4));
        List<Map<String, String>> maps = new ArrayList<>();
        assertEquals(0, tabac.readTags(1, 2, 12, "00000000", maps));
        // Each map from readTags holds the read data under "data", here the EPC, and the TID under
        // "tid".
        assertEquals("E20000000000000000000021", maps.get(0).get("data"));
        assertEquals("E28011002000000000000021", maps.get(0).get("tid"));
        assertEquals(0, tabac.powerOff());
    }
}
