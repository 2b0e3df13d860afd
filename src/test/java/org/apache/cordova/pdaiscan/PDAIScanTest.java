/*
 * Checks the PDAIScan Cordova plugin end to end through a hosted activity: actions are sent with
 * host.exec, a barcode decode is faked with IDataManager.onDecode, and host.await collects the
 * results each callback id gets. The first test covers a single scan from scan_start to its decode
 * and the silence after stop; the second covers the rules for the scan timeout and a scan that
 * decodes nothing in time.
 */
package org.apache.cordova.pdaiscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorrevan.IDataManager;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import host.CordovaHost;

@RunWith(RobolectricTestRunner.class)
public class PDAIScanTest {
    /**
     * Result status is compared as an int, so the expected statuses are taken as enum ordinals.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    @Test
    public void decodesStreamToStartUntilStop() throws Exception {
        CordovaHost.HostActivity host = CordovaHost.start();
        String start = host.exec("PDAIScan", "start", "[]");
        // A NO_RESULT first reply leaves start's callback open for the scans that follow.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), host.await(start, 1, 2000).get(0).status);
        assertEquals("SUCCESS", host.await(host.exec("PDAIScan", "scan_start", "[]"), 1, 2000).get(0).message);
        IDataManager.onDecode("6901234567892", 3);
        // Result 0 is the NO_RESULT; result 1 is the decoded barcode as JSON.
        List<CordovaHost.Result> r = host.await(start, 2, 2000);
        JSONObject scan = new JSONObject(r.get(1).message);
        assertEquals("6901234567892", scan.getString("data"));
        assertEquals(3, scan.getInt("type"));
        assertTrue(r.get(1).keepCallback);
        // a single scan ends with its decode
        IDataManager.onDecode("second", 3);
        assertEquals("SUCCESS", host.await(host.exec("PDAIScan", "scan_stop", "[]"), 1, 2000).get(0).message);
        host.await(host.exec("PDAIScan", "stop", "[]"), 1, 2000);
        host.exec("PDAIScan", "scan_start", "[]");
        IDataManager.onDecode("after stop", 3);
        // Three results are asked for within 300 ms; getting two shows that neither the "second"
        // decode nor the one after stop reached the callback, since await returns what arrived
        // when the time runs out.
        assertEquals(2, host.await(start, 3, 300).size());
    }

    @Test
    public void scanTimeoutRules() throws Exception {
        CordovaHost.HostActivity host = CordovaHost.start();
        // Both an empty value and a non-numeric value are rejected.
        assertEquals(ERROR, host.await(host.exec("PDAIScan", "scan_timeout", "[\"\"]"), 1, 2000).get(0).status);
        assertEquals(ERROR, host.await(host.exec("PDAIScan", "scan_timeout", "[\"soon\"]"), 1, 2000).get(0).status);
        assertEquals(OK, host.await(host.exec("PDAIScan", "scan_timeout", "[\"30000\"]"), 1, 2000).get(0).status);
        assertEquals(OK, host.await(host.exec("PDAIScan", "scan_timeout", "[\"50\"]"), 1, 2000).get(0).status);
        // An accepted value is written to the scanner settings under KEY_SCAN_TIMEOUT.
        assertEquals(50, new IDataManager().GetIntValue(IDataManager.KEY_SCAN_TIMEOUT, 0));
        // the scan service ends a single scan that decodes nothing within the timeout
        String start = host.exec("PDAIScan", "start", "[]");
        host.exec("PDAIScan", "scan_start", "[]");
        // 120 ms is more than twice the 50 ms timeout, so the scan has ended before the late
        // decode.
        Thread.sleep(120);
        IDataManager.onDecode("too late", 1);
        // The only result is start's NO_RESULT.
        assertEquals(1, host.await(start, 2, 300).size());
        host.exec("PDAIScan", "stop", "[]");
    }
}
