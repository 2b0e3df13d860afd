/*
 * Runs the library's public UHFManager over Bluetooth LE against a simulated reader that
 * Robolectric's Bluetooth shadows put at a fixed address. Each test starts from a live connection
 * made by connect: system properties describe the simulated device and its tags, and the GATT
 * interceptor hands the library's link to the simulator. Connect and inventory results arrive
 * asynchronously, so poll advances the paused Robolectric clock in step with real sleeps until a
 * condition holds. clear disconnects and removes the properties, so the next test builds a fresh
 * device.
 */
package com.elmeno.uhf.lib.adapters.silion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.elmeno.uhf.lib.Settle;
import com.elmeno.uhf.lib.HexUtil;
import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.UHFManager;
import com.elmeno.uhf.lib.UHFReader.READER_STATE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import sim.SimBleReader;

/** The elmeno library over BLE: UHFManager → UHFService → SilionBleUHFAdapter → the simulated BLE reader. */
@RunWith(RobolectricTestRunner.class)
public class SilionBleUHFAdapterTest {
    private static final String MAC = "C0:11:22:33:44:55";
    private static final String EPC1 = "E20000000000000000000B01", EPC2 = "E20000000000000000000B02";
    /**
     * Connection states delivered by the library's callback, which may run on another thread; a
     * copy-on-write list lets the test read it while callbacks add to it.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private UHFManager uhf;

    @Before
    public void connect() throws InterruptedException {
        System.setProperty("sim.ble.mac", MAC);
        System.setProperty("sim.ble.model", "BS30");
        // Each tag is EPC:TID, optionally followed by a memory field and two passwords; the tests
        // below use 11223344 as EPC1's access password and 55667788 as its kill password, while
        // EPC2 gives only a TID.
        System.setProperty("sim.ble.tags", EPC1 + ":E2801100200000000000B001:0000000000000000:11223344:55667788,"
                + EPC2 + ":E2801100200000000000B002");
        Context ctx = RuntimeEnvironment.getApplication();
        // The properties above must be set before the simulator is built.
        SimBleReader reader = new SimBleReader();
        // the phone's Bluetooth stack reaches the device at its address
        shadowOf(ctx.getSystemService(BluetoothManager.class).getAdapter().getRemoteDevice(reader.address))
                .setGattConnectionInterceptor(gatt -> {
                    ShadowBluetoothGatt g = shadowOf(gatt);
                    // Services are registered before the library runs discovery, and notification
                    // on the reader's characteristic is allowed so that its replies reach the
                    // library.
                    reader.services().forEach(g::addDiscoverableService);
                    g.allowCharacteristicNotification(reader.notifyCharacteristic());
                    // The library's own callback is wrapped by the simulator and put back, so GATT
                    // traffic passes through the reader first.
                    g.setGattCallback(reader.link(gatt, g.getGattCallback()));
                });
        uhf = UHFManager.getInstance(ctx);
        uhf.asyncConnect(MAC, UHFManager.PLUGIN_TYPE_BLE, null, states::add);
        // The state list is the failure message, so a timeout shows which states did arrive.
        assertTrue(states.toString(), poll(() -> states.contains(UHFManager.UHF_STATE_CONNECTED) && uhf.isConnected()));
    }

    @After
    public void clear() {
        uhf.disconnect();
        // Lets work still running from the disconnect finish before the properties are cleared.
        Settle.threads();
        System.clearProperty("sim.ble.mac");
        System.clearProperty("sim.ble.model");
        System.clearProperty("sim.ble.tags");
    }

    /** Waits for done; the clock the adapter's handlers run on goes with real time. */
    private static boolean poll(BooleanSupplier done) throws InterruptedException {
        // Gives up after 15 seconds; each 20 ms pass also moves the shadow clock 20 ms, so delayed
        // handler posts come due as real time goes by.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (done.getAsBoolean()) return true;
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
        return false;
    }

    @Test
    public void connectReadsTheModel() {
        // the device names itself BS30, which the library knows as BU10
        assertEquals("BU10", uhf.getUHFDeviceModel());
    }

    @Test
    public void inventoryDeliversTheDevicesTags() throws InterruptedException {
        Set<String> epcs = new ConcurrentSkipListSet<>();
        uhf.registerTagInventoryListener(new UHFManager.UHFTagInventoryListener() {
            @Override
            public void onReadingResult(TagInfo[] tags) {
                // Inventory can report the same tag more than once; the set collapses repeats to
                // one hex EPC each.
                for (TagInfo t : tags) epcs.add(HexUtil.bytesToHexString(t.EpcId));
            }
        });
        assertEquals(READER_STATE.OK_ERR, uhf.startTagInventory());
        // Both EPCs must arrive within the poll deadline; the set's contents are printed on
        // failure.
        assertTrue(epcs.toString(), poll(() -> epcs.size() == 2));
        assertTrue(epcs.contains(EPC1) && epcs.contains(EPC2));
        assertEquals(READER_STATE.OK_ERR, uhf.stopTagInventory());
        assertFalse(uhf.isInInventory());
    }

    @Test
    public void readAndWriteAnswer() {
        // Bank 2 is read as the TID: 6 words are 12 bytes, the 24 hex digits of EPC1's second
        // field.
        assertEquals("E2801100200000000000B001", HexUtil.bytesToHexString(uhf.GetTagData(2, 0, 6, "00000000")));
        byte[] data = HexUtil.toByteArray("CAFE0102");
        assertEquals(READER_STATE.OK_ERR, uhf.writeTagData(3, 2, data, "11223344"));
        // Two words from word 2 of bank 3 are the 4 bytes just written, so the write landed where
        // the read looks.
        assertArrayEquals(data, uhf.GetTagData(3, 2, 2, "11223344"));
        byte[] epc = HexUtil.toByteArray("300833B2DDD9014000000001");
        assertEquals(READER_STATE.OK_ERR, uhf.writeTagEpcEx(epc, "11223344"));
        // The new EPC is read from word 2 of bank 1, past the CRC and PC words that open a Gen2
        // EPC bank.
        assertArrayEquals(epc, uhf.GetTagData(1, 2, 6, "11223344"));
    }

    @Test
    public void restoringTheDefaultsKeepsTheReaderInUse() {
        assertTrue(uhf.restoreDefaultSettings());
        // After the reset the reader still answers tag commands with EPC1's TID.
        assertEquals("E2801100200000000000B001", HexUtil.bytesToHexString(uhf.GetTagData(2, 0, 6, "00000000")));
    }

    @Test
    public void aRegionTheReaderHasNoCodeForIsRefused() {
        assertEquals(READER_STATE.OK_ERR, uhf.setParam("FREQUENCY_REGION", "PARAM_FREQUENCY_REGION", "6"));
        String hops = uhf.getParam("FREQUENCY_HOPTABLE", "PARAM_FREQUENCY_HOPTABLE", "");
        // The refused region must leave both the region and the hop table as they were after
        // region 6 was set.
        assertEquals(READER_STATE.INVALID_PARA, uhf.setParam("FREQUENCY_REGION", "PARAM_FREQUENCY_REGION", "2"));
        assertEquals("6", uhf.getParam("FREQUENCY_REGION", "PARAM_FREQUENCY_REGION", ""));
        assertEquals(hops, uhf.getParam("FREQUENCY_HOPTABLE", "PARAM_FREQUENCY_HOPTABLE", ""));
    }

    @Test
    public void lockGuardsTheMemory() {
        // the adapter's own lock objects: 4 the user memory; type 1 locks, 0 unlocks
        assertEquals(READER_STATE.OK_ERR, uhf.LockTag(4, 1, "11223344"));
        // With user memory locked, a zero access password no longer lets the write through, while
        // EPC1's access password does.
        assertEquals(READER_STATE.CMD_FAILED_ERR, uhf.writeTagData(3, 0, HexUtil.toByteArray("0001"), "00000000"));
        assertEquals(READER_STATE.OK_ERR, uhf.writeTagData(3, 0, HexUtil.toByteArray("0001"), "11223344"));
        assertEquals(READER_STATE.OK_ERR, uhf.LockTag(4, 0, "11223344"));
        // Once unlocked, the zero password writes again.
        assertEquals(READER_STATE.OK_ERR, uhf.writeTagData(3, 0, HexUtil.toByteArray("0002"), "00000000"));
    }

    @Test
    public void killSilencesTheTag() {
        // A wrong kill password fails and leaves the tag in place.
        assertEquals(READER_STATE.CMD_FAILED_ERR, uhf.destroyTag("00000001"));
        assertEquals(READER_STATE.OK_ERR, uhf.destroyTag("55667788"));
        // the next tag in the field answers now
        assertEquals("E2801100200000000000B002", HexUtil.bytesToHexString(uhf.GetTagData(2, 0, 6, "00000000")));
    }

    @Test
    public void disconnectDropsTheLink() throws InterruptedException {
        assertEquals(READER_STATE.OK_ERR, uhf.disconnect());
        // Power is already off when disconnect returns; the DISCONNECTED state only arrives later
        // through the callback.
        assertFalse(uhf.isPowerOn());
        assertTrue(states.toString(), poll(() -> states.contains(UHFManager.UHF_STATE_DISCONNECTED)));
        // With no link, a tag read gives null rather than data.
        assertNull(uhf.GetTagData(2, 0, 6, "00000000"));
    }
}
