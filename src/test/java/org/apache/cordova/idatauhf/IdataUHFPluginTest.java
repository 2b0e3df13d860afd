/*
 * Tests the IdataUHF Cordova plugin through CordovaHost against a simulated RM module whose tags
 * come from the sim.rm.tags property. call sends one action with an optional single string
 * argument and returns the first result's message. openCount instead keeps its callback open and
 * streams tag EPCs on it. One test builds its own activity so it can destroy it, then checks that
 * the stream stops and the module is powered off.
 */
package org.apache.cordova.idatauhf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import com.daltavel.base.UHFManager;
import com.daltavel.base.UHFModuleType;

import host.CordovaHost;

@RunWith(RobolectricTestRunner.class)
public class IdataUHFPluginTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own host.
     */
    private final CordovaHost.HostActivity host = CordovaHost.start();

    @After
    public void clear() {
        System.clearProperty("sim.rm.tags");
    }

    private String call(String action, String arg) throws InterruptedException {
        // A non-null argument is wrapped as a one-element JSON string array, so "20" becomes
        // ["20"].
        String cb = host.exec("IdataUHF", action, arg == null ? "[]" : "[\"" + arg + "\"]");
        return host.await(cb, 1, 5000).get(0).message;
    }

    @Test
    public void rmModuleStreamsTheTagsInItsField() throws Exception {
        System.setProperty("sim.rm.tags", "E20000000000000000000001,E20000000000000000000002");
        assertEquals("Init Success", call("init", "1"));
        assertEquals("PowerOn Success", call("powerOn", null));
        assertEquals("powerSet Success", call("powerSet", "20"));
        assertEquals("20", call("powerAcquisition", null));
        assertEquals("frequencySet Success", call("frequencySet", "2"));
        String cb = host.exec("IdataUHF", "openCount", "[]");
        List<String> got = new ArrayList<>();
        // Collects up to 5 results within 3 s, enough for the success message and both EPCs.
        for (CordovaHost.Result r : host.await(cb, 5, 3000)) got.add(r.message);
        assertTrue(got.toString(), got.contains("openCount Success") && got.contains("E20000000000000000000001") && got.contains("E20000000000000000000002"));
        assertEquals("stopCount Success", call("stopCount", null));
        assertEquals("powerOff Success", call("powerOff", null));
    }

    @Test
    public void destroyStopsTheInventoryAndPowersOff() throws Exception {
        System.setProperty("sim.rm.tags", "E20000000000000000000003");
        // Built through an ActivityController so the test can drive it through destroy; this local
        // host hides the field.
        ActivityController<CordovaHost.HostActivity> app = Robolectric.buildActivity(CordovaHost.HostActivity.class).setup();
        CordovaHost.HostActivity host = app.get();
        host.await(host.exec("IdataUHF", "init", "[\"1\"]"), 1, 5000);
        host.await(host.exec("IdataUHF", "powerOn", "[]"), 1, 5000);
        String cb = host.exec("IdataUHF", "openCount", "[]");
        host.await(cb, 3, 3000);
        app.pause().stop().destroy();
        // The first 300 ms wait takes whatever was still in flight. An equal count on the second
        // wait shows that no more EPCs arrive after destroy.
        int streamed = host.await(cb, 999, 300).size();
        assertEquals(streamed, host.await(cb, 999, 300).size());
        // After destroy, the RM singleton answers -1 when asked for its power.
        assertEquals(-1, UHFManager.getUHFImplSigleInstance(UHFModuleType.RM_MODULE).powerGet());
    }

    @Test
    public void refusesWhatItCannotServe() throws Exception {
        // Before init there is no manager, so powerOn answers with an error status.
        CordovaHost.Result r = host.await(host.exec("IdataUHF", "powerOn", "[]"), 1, 2000).get(0);
        assertEquals(PluginResult.Status.ERROR.ordinal(), r.status);
        assertEquals("UHF Manager not initialized. Please call init() first.", r.message);
        assertEquals("Init Success", call("init", "1"));
        // A power of 0 is refused even after a successful init.
        assertEquals("powerSet Failed", call("powerSet", "0"));
    }

    @Test
    public void getDtjcustomReadsTheSystemProperty() throws Exception {
        ShadowSystemProperties.override("persist.sys.dtjcustom", "dtj7");
        try {
            assertEquals("dtj7", call("getDtjcustom", null));
        } finally {
            // Resetting in finally keeps the override from reaching other tests, even when the
            // assertion fails.
            ShadowSystemProperties.override("persist.sys.dtjcustom", null);
        }
    }
}
