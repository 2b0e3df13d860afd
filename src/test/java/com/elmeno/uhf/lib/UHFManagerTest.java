/*
 * Tests UHFManager against a simulated SLR module: service binding, connect and disconnect,
 * inventory in three modes, tag memory operations, saved parameters, module info and firmware
 * update. connect places the module at the port through sim.slr.* properties, then waits for a
 * CONNECTED state from asyncConnect; broadcasts filters the intents the app has sent. Each test
 * rebuilds the static singletons first and disconnects afterwards.
 */
package com.elmeno.uhf.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcelable;

import com.elmeno.uhf.lib.services.UHFService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import sim.SimTag;

@RunWith(RobolectricTestRunner.class)
public class UHFManagerTest {
    private static final UHFReader.READER_STATE OK = UHFReader.READER_STATE.OK_ERR;
    private Application app;
    private UHFManager mgr;
    private final List<Integer> states = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // the library keeps its manager, service and binder for the process; each test starts a fresh one
        ReflectionHelpers.setStaticField(UHFManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(UHFService.class, "mUHFService", null);
        ReflectionHelpers.setStaticField(UHFService.MyBinder.class, "mInstance", null);
        app = RuntimeEnvironment.getApplication();
        mgr = UHFManager.getInstance(app);
    }

    @After
    public void tearDown() {
        mgr.disconnect();
        // Delivers what the library's threads still have queued, including anything the disconnect
        // just added.
        Settle.threads();
        System.clearProperty("sim.slr.port");
        System.clearProperty("sim.slr.module");
        System.clearProperty("sim.slr.tags");
    }

    private static void await(BooleanSupplier c) throws InterruptedException {
        // Uses a fixed 5000 ms budget, polling every 10 ms, with a final assertion that fails on
        // timeout.
        for (long end = System.currentTimeMillis() + 5000; !c.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertTrue(c.getAsBoolean());
    }

    private void connect(String port, String module, String tags, String model) throws InterruptedException {
        System.setProperty("sim.slr.port", port);
        // Left unset when null, so the simulation's default kind applies; tearDown clears it.
        if (module != null) System.setProperty("sim.slr.module", module);
        System.setProperty("sim.slr.tags", tags);
        mgr.asyncConnect(port, UHFManager.PLUGIN_TYPE_SERIEL, model, states::add);
        await(() -> states.contains(UHFManager.UHF_STATE_CONNECTED));
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> found = new ArrayList<>();
        // Copies the recorded intents first, since library threads may broadcast while the loop
        // runs.
        for (Intent i : new ArrayList<>(shadowOf(app).getBroadcastIntents())) if (action.equals(i.getAction())) found.add(i);
        return found;
    }

    @Test
    public void startServiceTellsTheServiceStateListenerAndStopServiceEndsIt() {
        // The manifest must declare UHFService for the package manager to resolve it.
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, UHFService.class), 0));
        UHFService service = Robolectric.buildService(UHFService.class).create().get();
        // bindService from the manager then receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UHFService.class), service.onBind(new Intent()));
        mgr.registerServiceStateListener(states::add);
        mgr.startService();
        // Runs the main looper so that the connection callback posted to it reaches the listener.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(UHFManager.STATE_UHF_SERVICE_CONNECTED), states);
        mgr.stopService();
        // stopService makes the service stop itself and unbinds the one connection made by
        // startService.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void connectsToTheModuleAtThePortAndDisconnects() throws Exception {
        connect("/dev/ttySLR1", null, "E20000000000000000000101", "UR90");
        assertEquals(List.of(UHFManager.UHF_STATE_CONNECTING, UHFManager.UHF_STATE_CONNECTED), states);
        assertTrue(mgr.isConnected());
        assertEquals("UR90", mgr.getUHFDeviceModel());
        assertEquals(OK, mgr.disconnect());
        assertFalse(mgr.isConnected());
    }

    @Test
    public void connectToAPathWithNoModuleFails() throws Exception {
        System.setProperty("sim.slr.port", "/dev/ttySLR2");
        // The module is at /dev/ttySLR2, while the link goes to /dev/ttyS9 with a :115200 suffix,
        // where no module answers.
        mgr.asyncConnect("/dev/ttyS9:115200", UHFManager.PLUGIN_TYPE_SERIEL, "UR90", states::add);
        await(() -> states.contains(UHFManager.UHF_STATE_CONNECT_FAIL));
        assertFalse(mgr.isConnected());
    }

    @Test
    public void inventoryDeliversTheFieldInNormalQuickAndSmartModes() throws Exception {
        List<String> heard = new CopyOnWriteArrayList<>();
        // Registered before connecting, the listener stays in place across all three modes.
        mgr.registerTagInventoryListener(new UHFManager.UHFTagInventoryListener() {
            @Override
            public void onReadingResult(TagInfo[] tags) {
                for (TagInfo t : tags) heard.add(SimTag.hex(t.EpcId));
            }
        });
        connect("/dev/ttySLR3", "MODOULE_SIM7100", "E20000000000000000000301,E20000000000000000000302", "UR90_V2.0");
        List<String> field = List.of("E20000000000000000000301", "E20000000000000000000302");
        for (String mode : new String[]{"0", "1", "5"}) { // normal, quick (session 0), smart (S2)
            assertEquals(OK, mgr.setParam("INV_QUICK_MODE_EX", "PARAM_INV_QUICK_MODE", mode));
            heard.clear();
            // Cleared together with heard, so each mode's checks see only that mode's results.
            shadowOf(app).clearBroadcastIntents();
            assertEquals(OK, mgr.startTagInventory());
            // Waits for both tags to arrive through the listener and for at least one result
            // broadcast.
            await(() -> heard.containsAll(field) && !broadcasts(UHFConstants.ACTION_UHF_RESULT_SEND).isEmpty());
            // The broadcast carries TagInfo parcelables under EXTRA_TAG_INFO, and the first one
            // must be one of the two tags.
            Parcelable[] sent = broadcasts(UHFConstants.ACTION_UHF_RESULT_SEND).get(0).getParcelableArrayExtra(UHFConstants.EXTRA_TAG_INFO);
            assertTrue(field.contains(SimTag.hex(((TagInfo) sent[0]).EpcId)));
            assertEquals(OK, mgr.stopTagInventory());
            // The test waits until isInInventory reports false before measuring.
            await(() -> !mgr.isInInventory());
            int n = -1; // a batch already read may still arrive; then nothing more, however long the clock runs
            // Each round advances the main looper's clock 100 ms and sleeps 100 ms; the loop ends
            // once a round adds no tags, or after 20 rounds.
            for (int i = 0; i < 20 && n != heard.size(); i++) {
                n = heard.size();
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
            // The counts are equal unless tags were still arriving in the last of the 20 rounds;
            // the mode serves as the failure message.
            assertEquals(mode, n, heard.size());
        }
    }

    @Test
    public void tagOperationsAnswerFromTheTagsMemory() throws Exception {
        // The tag fields are the EPC, the TID, an 8-byte user area, the password that lock and
        // protected writes accept, and the one destroyTag accepts.
        connect("/dev/ttySLR4", null, "E20000000000000000000401:E2801100200000000401:0000000000000000:12345678:87654321", "UR90");
        assertEquals("E2801100200000000401", SimTag.hex(mgr.GetTagData(2, 0, 5, "00000000")));
        assertEquals(OK, mgr.writeTagData(3, 0, SimTag.hex("11223344"), "00000000"));
        // The 4 written bytes come first, and the rest of the user area is still zero.
        assertEquals("1122334400000000", SimTag.hex(mgr.GetTagData(3, 0, 4, "00000000")));
        assertEquals(OK, mgr.LockTag(UHFReader.Lock_Obj.LOCK_OBJECT_BANK3.value(), UHFReader.Lock_Type.LOCK.value(), "12345678"));
        // After the lock, writes to the user area need the lock password.
        assertEquals(UHFReader.READER_STATE.CMD_FAILED_ERR, mgr.writeTagData(3, 0, SimTag.hex("5566"), "00000000"));
        assertEquals(OK, mgr.writeTagData(3, 0, SimTag.hex("5566"), "12345678"));
        // writeTagEpcEx changes the EPC; reading from 2 with count 6 returns the new 12-byte EPC.
        assertEquals(OK, mgr.writeTagEpcEx(SimTag.hex("E20000000000000000000499"), "12345678"));
        assertEquals("E20000000000000000000499", SimTag.hex(mgr.GetTagData(1, 2, 6, "00000000")));
        // The lock password does not destroy the tag; the last field's password does, and the tag
        // then no longer answers reads.
        assertEquals(UHFReader.READER_STATE.CMD_FAILED_ERR, mgr.destroyTag("12345678"));
        assertEquals(OK, mgr.destroyTag("87654321"));
        assertNull(mgr.GetTagData(2, 0, 5, "00000000"));
    }

    @Test
    public void aParamSetIsReadBackAndSavedToTheSettingsXml() throws Exception {
        connect("/dev/ttySLR5", null, "E20000000000000000000501", "UR90");
        // Q set to 7 is read back and also written to the XML file named after the model,
        // UR90.xml, in the app's external files folder.
        assertEquals(OK, mgr.setParam("POTL_GEN2_Q", "PARAM_POTL_GEN2_Q", "7"));
        assertEquals("7", mgr.getParam("POTL_GEN2_Q", "PARAM_POTL_GEN2_Q", ""));
        String saved = new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), "UR90.xml").toPath()));
        assertTrue(saved, saved.contains("<param name=\"PARAM_POTL_GEN2_Q\">7</param>"));
        // embedded data that is cleared is not applied again at the next start
        assertEquals(OK, mgr.setParam("TAG_EMBEDEDDATA", "PARAM_TAG_EMBEDEDDATA", "{\"bank\":2,\"startaddr\":0,\"bytecnt\":12}"));
        assertEquals(OK, mgr.setParam("TAG_EMBEDEDDATA", "PARAM_CLEAR", "1"));
        saved = new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), "UR90.xml").toPath()));
        // The file is rewritten on clear, and the embedded-data entry is gone from it.
        assertFalse(saved, saved.contains("PARAM_TAG_EMBEDEDDATA"));
    }

    @Test
    public void moduleInfoAndTemperatureAnswer() throws Exception {
        connect("/dev/ttySLR6", null, "E20000000000000000000601", "UR90");
        assertEquals("softwareVer: 1.0.0.0\r\nhardwareVer: MODOULE_SLR1200", mgr.getParam("MODULE_INFO", "PARAM_MODULE_INFO", null));
        assertEquals("35", mgr.getParam("TEMPTURE", "PARAM_TEMPTURE", null));
    }

    @Test
    public void firmwareUpdateReachesItsEnd() throws Exception {
        connect("/dev/ttySLR7", null, "E20000000000000000000701", "UR90");
        File rom = new File(app.getFilesDir(), "slr.bin");
        Files.write(rom.toPath(), new byte[1000]);
        assertEquals(OK, mgr.setParam("FIRMWARE_UPDATE", "PARAM_FIRMWARE_UPDATE", rom.getPath()));
        // The broadcasts are read without waiting, so the update has run to its end by the time
        // setParam returns; the last ROM_UPDATE broadcast carries state "ok".
        List<Intent> progress = broadcasts("com.elmeno.intent.action.ROM_UPDATE");
        assertEquals("ok", progress.get(progress.size() - 1).getStringExtra("state"));
    }
}
