/*
 * Tests the Scanner Cordova plugin through CordovaHost. getScanResult opens a callback that keeps
 * receiving decoded barcodes. They come either from a simulated scanner set through the
 * sim.scanner.barcode property, or from direct calls to IDataManager.onDecode. The property is
 * cleared after each test, so later tests scan nothing by default.
 */
package com.velmetia.cordovascanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrevan.IDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.CordovaHost;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    @After
    public void clear() {
        System.clearProperty("sim.scanner.barcode");
    }

    @Test
    public void barcodesStreamToGetScanResult() throws Exception {
        CordovaHost.HostActivity host = CordovaHost.start();
        String push = host.exec("Scanner", "getScanResult", "[]");
        // Takes the first result on the push callback before any barcode exists.
        host.await(push, 1, 2000);
        // The simulated scan has a CR LF ending, but the pushed message and getScanbarcode both
        // give just "ABC-123".
        System.setProperty("sim.scanner.barcode", "ABC-123\r\n");
        assertEquals("success", host.await(host.exec("Scanner", "startScan", "[]"), 1, 2000).get(0).message);
        assertTrue(messages(host.await(push, 99, "ABC-123", 5000)).contains("ABC-123"));
        // getScanbarcode answers with the most recent decode.
        assertEquals("ABC-123", host.await(host.exec("Scanner", "getScanbarcode", "[]"), 1, 2000).get(0).message);
        host.exec("Scanner", "stopScan", "[]");
    }

    @Test
    public void repeatScanDeliversEachDecodeUntilCancelled() throws Exception {
        CordovaHost.HostActivity host = CordovaHost.start();
        String push = host.exec("Scanner", "getScanResult", "[]");
        host.exec("Scanner", "repeatScan", "[]");
        // onDecode is called directly, standing in for the scanner delivering decodes.
        IDataManager.onDecode("one", 0);
        IDataManager.onDecode("two", 0);
        assertTrue(messages(host.await(push, 99, "two", 5000)).containsAll(List.of("one", "two")));
        host.await(host.exec("Scanner", "cancelRepeat", "[]"), 1, 2000);
        IDataManager.onDecode("three", 0);
        // After cancelRepeat, a further decode must not reach the push callback within 300 ms.
        assertFalse(messages(host.await(push, 99, 300)).contains("three"));
    }

    private static List<Object> messages(List<CordovaHost.Result> results) {
        List<Object> m = new ArrayList<>();
        for (CordovaHost.Result r : results) m.add(r.message);
        return m;
    }
}
