package com.daltavel.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import host.CordovaHost;
import realid.rfidlib.CommonUtil;

@RunWith(RobolectricTestRunner.class)
public class GxUHFImplTest {
    private final CordovaHost.HostActivity host = CordovaHost.start();

    @After
    public void clear() {
        System.clearProperty("sim.gx.port");
        System.clearProperty("sim.gx.tags");
    }

    private String call(String action) throws InterruptedException {
        return host.await(host.exec("IdataUHF", action, action.equals("init") ? "[\"2\"]" : "[]"), 1, 5000).get(0).message;
    }

    @Test
    public void gxModuleStreamsTheReadersTags() throws Exception {
        System.setProperty("sim.gx.port", CommonUtil.TTYMT2);
        System.setProperty("sim.gx.tags", "E20000000000000000000011:E28011002000000000000011,E20000000000000000000012:E28011002000000000000012");
        assertEquals("Init Success", call("init"));
        assertEquals("PowerOn Success", call("powerOn"));
        String cb = host.exec("IdataUHF", "openCount", "[]");
        List<String> got = new ArrayList<>();
        for (CordovaHost.Result r : host.await(cb, 5, 3000)) got.add(r.message);
        assertEquals("openCount Success", got.get(0));
        assertTrue(got.toString(), got.contains("E20000000000000000000011") && got.contains("E20000000000000000000012"));
        assertEquals("stopCount Success", call("stopCount"));
        assertEquals("powerOff Success", call("powerOff"));
    }
}
