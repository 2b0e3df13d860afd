/*
 * Connects UHFManager over serial to simulated modules set up by system properties:
 * sim.<kind>.port places a module of that kind at a device path and sim.<kind>.tags lists its
 * tags. asyncConnect reports link states to a listener that fills states, and tag results reach
 * heard through an inventory listener. Each test starts from fresh static singletons and ends by
 * disconnecting and delivering queued thread work.
 */
package com.elmeno.uhf.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elmeno.uhf.lib.services.UHFService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sim.SimTag;

/** The serial modules behind SerialNative: a URM500 (URF520 frames) and an ST module (0x55AA frames). */
@RunWith(RobolectricTestRunner.class)
public class UHFManagerSerialTest {
    private static final UHFReader.READER_STATE OK = UHFReader.READER_STATE.OK_ERR;
    private UHFManager mgr;
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // the library keeps its manager, service and binder for the process; each test starts a fresh one
        ReflectionHelpers.setStaticField(UHFManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(UHFService.class, "mUHFService", null);
        ReflectionHelpers.setStaticField(UHFService.MyBinder.class, "mInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        mgr = UHFManager.getInstance(app);
    }

    @After
    public void tearDown() {
        mgr.disconnect();
        // Runs after disconnect so that anything the disconnect queued on those threads is
        // delivered too.
        Settle.threads();
        for (String p : new String[]{"sim.urm500.port", "sim.urm500.tags", "sim.st.port", "sim.st.tags"}) {
            System.clearProperty(p);
        }
    }

    private static void await(BooleanSupplier c, long ms) throws InterruptedException {
        // Polls every 10 ms until the condition holds or ms elapse.
        for (long end = System.currentTimeMillis() + ms; !c.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so a timeout fails here and a
        // condition met at the deadline still passes.
        assertTrue(c.getAsBoolean());
    }

    /** Puts a module of the kind (urm500, st) with these tags at the port, then connects to path. */
    private void connect(String kind, String port, String tags, String path, String model, int expected) throws InterruptedException {
        System.setProperty("sim." + kind + ".port", port);
        System.setProperty("sim." + kind + ".tags", tags);
        mgr.asyncConnect(path, UHFManager.PLUGIN_TYPE_SERIEL, model, states::add);
        // Waits up to 20000 ms for the expected state; earlier states stay in the list.
        await(() -> states.contains(expected), 20000);
    }

    private void listen() {
        mgr.registerTagInventoryListener(new UHFManager.UHFTagInventoryListener() {
            @Override
            public void onReadingResult(TagInfo[] tags) {
                for (TagInfo t : tags) {
                    // Each tag is recorded as its EPC hex, followed by ":" and the embedded-data
                    // hex when the tag carries any.
                    heard.add(SimTag.hex(t.EpcId) + (t.EmbededData == null ? "" : ":" + SimTag.hex(t.EmbededData)));
                }
            }
        });
    }

    @Test
    public void urm500ConnectsAndItsInventoryDeliversTheField() throws Exception {
        connect("urm500", "/dev/ttyURM1", "E20000000000000000000101,E20000000000000000000102", "/dev/ttyURM1",
                "URM500", UHFManager.UHF_STATE_CONNECTED);
        listen();
        assertEquals(OK, mgr.startTagInventory());
        await(() -> heard.contains("E20000000000000000000101") && heard.contains("E20000000000000000000102"), 5000);
        assertEquals(OK, mgr.stopTagInventory());
    }

    @Test
    public void withNoModelAnStPortFallsThroughToTheStModuleWhoseInventoryGivesEpcAndTid() throws Exception {
        connect("st", "/dev/ttyST1", "E20000000000000000000201:E2801100200000000201", "/dev/ttyST1", null,
                UHFManager.UHF_STATE_CONNECTED);
        assertEquals("ST", mgr.getUHFDeviceModel());
        listen();
        // With embedded data switched on, the expected entry pairs the EPC with the TID from the
        // tag list.
        assertEquals(OK, mgr.setParam("TAG_EMBEDEDDATA", "PARAM_TAG_EMBEDEDDATA", "1"));
        assertEquals(OK, mgr.startTagInventory());
        await(() -> heard.contains("E20000000000000000000201:E2801100200000000201"), 5000);
        assertEquals(OK, mgr.stopTagInventory());
    }

    @Test
    public void stTagOperationsAnswerFromTheTagsMemory() throws Exception {
        // The tag fields are the EPC, the TID, an 8-byte user area, the password that lock and
        // protected writes accept, and the one destroyTag accepts.
        connect("st", "/dev/ttyST2", "E20000000000000000000301:E2801100200000000301:0000000000000000:12345678:87654321",
                "/dev/ttyST2", null, UHFManager.UHF_STATE_CONNECTED);
        // A count of 5 here returns the 10-byte TID.
        assertEquals("E2801100200000000301", SimTag.hex(mgr.GetTagData(2, 0, 5, "00000000")));
        assertEquals(OK, mgr.writeTagData(3, 0, SimTag.hex("11223344"), "00000000"));
        // The 4 written bytes come first, and the rest of the 8-byte user area is still zero.
        assertEquals("1122334400000000", SimTag.hex(mgr.GetTagData(3, 0, 4, "00000000")));
        int user = UHFReader.Lock_Obj.LOCK_OBJECT_BANK3.value(), lock = UHFReader.Lock_Type.LOCK.value();
        // Password length is checked apart from its value: "1234" and the wrong "00000000" fail
        // with different codes.
        assertEquals(UHFReader.READER_STATE.INVALID_READER_HANDLE, mgr.LockTag(user, lock, "1234"));
        assertEquals(UHFReader.READER_STATE.IO_ERR, mgr.LockTag(user, lock, "00000000"));
        assertEquals(OK, mgr.LockTag(user, lock, "12345678"));
        // Once the area is locked, writes under the default password are refused; the ST path
        // reports CMD_NO_TAG_ERR where UHFManagerTest's SLR path reports CMD_FAILED_ERR.
        assertEquals(UHFReader.READER_STATE.CMD_NO_TAG_ERR, mgr.writeTagData(3, 0, SimTag.hex("5566"), "00000000"));
        assertEquals(OK, mgr.writeTagData(3, 0, SimTag.hex("5566"), "12345678"));
        // The lock password does not destroy the tag; only the last field's password does, after
        // which a read finds no tag.
        assertEquals(UHFReader.READER_STATE.IO_ERR, mgr.destroyTag("12345678"));
        assertEquals(OK, mgr.destroyTag("87654321"));
        assertNull(mgr.GetTagData(2, 0, 5, "00000000"));
    }

    @Test
    public void aPortWithNoModuleReportsFailureAndAModuleConnectsAfter() throws Exception {
        // The module sits at /dev/ttyURM2, but the link goes to /dev/ttyS9, where nothing answers.
        connect("urm500", "/dev/ttyURM2", "E20000000000000000000401", "/dev/ttyS9", "URM500", UHFManager.UHF_STATE_CONNECT_FAIL);
        assertFalse(mgr.isConnected());
        // Cleared so that the next wait looks only at states from the second attempt.
        states.clear();
        // the port that did not open ended its reader at once; the next link still gets one
        connect("urm500", "/dev/ttyURM2", "E20000000000000000000401", "/dev/ttyURM2", "URM500", UHFManager.UHF_STATE_CONNECTED);
    }
}
