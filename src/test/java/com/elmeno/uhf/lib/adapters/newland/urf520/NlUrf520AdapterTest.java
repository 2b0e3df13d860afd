/*
 * Drives UHFManager end to end against SimUrf520, a simulated URF520 reader reached through a
 * loopback network port. The tests cover connecting and disconnecting, a refused connection,
 * inventory delivery, tag reads and writes, and a parameter round trip. Every test connects
 * through the connect helper, which feeds state callbacks into the shared states queue and checks
 * the order in which they arrive. UHFManager is a process-wide instance, so both setUp and
 * tearDown disconnect it. tearDown then calls Settle.threads before closing the simulator.
 */
package com.elmeno.uhf.lib.adapters.newland.urf520;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcelable;

import com.elmeno.uhf.lib.Settle;
import com.elmeno.uhf.lib.TagInfo;
import com.elmeno.uhf.lib.UHFManager;
import com.elmeno.uhf.lib.UHFReader;
import com.elmeno.uhf.lib.UHFReader.READER_STATE;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sim.SimTag;
import sim.SimUrf520;

@RunWith(RobolectricTestRunner.class)
public class NlUrf520AdapterTest {
    /**
     * EPC2 and TID2 belong to the same simulated tag; EPC1 is listed with an empty TID field.
     */
    static final String EPC1 = "E2801160600002040000A1B2", EPC2 = "300833B2DDD9014000000000", TID2 = "E28011602000AAAA00000001";

    SimUrf520 reader;
    UHFManager uhf;
    final BlockingQueue<Integer> states = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // The tag list is set before the simulator is built and cleared again in tearDown.
        System.setProperty(SimUrf520.TAGS, EPC1 + "::0000000000000000," + EPC2 + ":" + TID2 + ":0000000000000000");
        reader = new SimUrf520();
        uhf = UHFManager.getInstance(RuntimeEnvironment.getApplication());
        // getInstance returns the same manager in every test, so a connection left open earlier is
        // closed first.
        uhf.disconnect(); // a reader another test left connected
    }

    @After
    public void tearDown() throws Exception {
        uhf.disconnect();
        Settle.threads();
        reader.close();
        System.clearProperty(SimUrf520.TAGS);
    }

    /** The state asyncConnect ends in, after "connecting". */
    private int connect(int port) throws InterruptedException {
        uhf.asyncConnect("127.0.0.1:" + port, UHFManager.PLUGIN_TYPE_NETWORK, null, states::add);
        // The first callback must be CONNECTING; poll waits up to 5 s and gives null if nothing
        // arrives, which fails the test.
        assertEquals(UHFManager.UHF_STATE_CONNECTING, (int) states.poll(5, TimeUnit.SECONDS));
        // The final state gets a longer 10 s wait. It is CONNECTED on success or CONNECT_FAIL when
        // the socket is refused.
        return states.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void connectsToTheReaderAndDisconnects() throws Exception {
        assertEquals(UHFManager.UHF_STATE_CONNECTED, connect(reader.port()));
        assertTrue(uhf.isConnected());
        assertEquals("NLS-URF520", uhf.getUHFDeviceModel());

        assertEquals(READER_STATE.OK_ERR, uhf.disconnect());
        // disconnect returns its status directly, and the DISCONNECTED callback then arrives
        // through the same states queue.
        assertEquals(UHFManager.UHF_STATE_DISCONNECTED, (int) states.poll(5, TimeUnit.SECONDS));
        assertFalse(uhf.isConnected());
    }

    @Test
    public void aPortWithNothingListeningReportsFailure() throws Exception {
        int port;
        // Port 0 lets the system pick a free loopback port. Closing the socket right away leaves
        // that port with no listener, so the later connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = closed.getLocalPort();
        }
        assertEquals(UHFManager.UHF_STATE_CONNECT_FAIL, connect(port));
        assertFalse(uhf.isConnected());
    }

    @Test
    public void inventoryDeliversTheReadersTagsToListenerAndBroadcast() throws Exception {
        assertEquals(UHFManager.UHF_STATE_CONNECTED, connect(reader.port()));
        // Concurrent sets, because the listener and the receiver may be called on threads other
        // than the test thread.
        Set<String> heard = ConcurrentHashMap.newKeySet(), broadcast = ConcurrentHashMap.newKeySet();
        UHFManager.UHFTagInventoryListener listener = new UHFManager.UHFTagInventoryListener() {
            @Override
            public void onReadingResult(TagInfo[] tags) {
                // Epclen marks the used part of EpcId, so copyOf trims the array before it becomes
                // hex.
                for (TagInfo t : tags) heard.add(UHFReader.bytes_Hexstr(Arrays.copyOf(t.EpcId, t.Epclen)));
            }
        };
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                for (Parcelable p : intent.getParcelableArrayExtra("tag_info")) {
                    TagInfo t = (TagInfo) p;
                    broadcast.add(UHFReader.bytes_Hexstr(Arrays.copyOf(t.EpcId, t.Epclen)));
                }
            }
        };
        uhf.registerTagInventoryListener(listener);
        // The action must match the one the manager broadcasts with the "tag_info" extra; the test
        // expects both EPCs to arrive this way.
        RuntimeEnvironment.getApplication().registerReceiver(receiver,
                new IntentFilter("elmeno.intent.action.uhf.ACTION_RESULT_EX"), Context.RECEIVER_EXPORTED);

        assertEquals(READER_STATE.OK_ERR, uhf.startTagInventory());
        // Loops for at most 5 s until each set holds both EPCs. Idling the main looper delivers
        // the broadcasts queued on it, and the 20 ms sleep gives the reader time to report.
        for (long end = System.currentTimeMillis() + 5000; (heard.size() < 2 || broadcast.size() < 2) && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(READER_STATE.OK_ERR, uhf.stopTagInventory());
        uhf.unRegisterTagInventoryListener(listener);
        // Set equality also proves that no EPC beyond the two configured ones was reported.
        assertEquals(Set.of(EPC1, EPC2), heard);
        assertEquals(Set.of(EPC1, EPC2), broadcast);
    }

    @Test
    public void tagDataIsWrittenAndReadThroughTheReader() throws Exception {
        assertEquals(UHFManager.UHF_STATE_CONNECTED, connect(reader.port()));
        // The filter limits the following reads and writes to the tag whose EPC is EPC2, which is
        // the tag that carries TID2.
        assertEquals(READER_STATE.OK_ERR, uhf.setParam("TAG_FILTER", "PARAM_TAG_FILTER",
                "{\"bank\":0,\"startaddr\":32,\"fdata\":\"" + EPC2 + "\",\"isInvert\":0}"));

        byte[] data = {0x12, 0x34, (byte) 0xAB, (byte) 0xCD};
        assertEquals(READER_STATE.OK_ERR, uhf.writeTagData(SimTag.USER, 0, data, "00000000"));
        // The write passes 4 bytes, and reading a length of 2 from address 0 returns those same 4
        // bytes, so the length counts 16-bit words.
        assertArrayEquals(data, uhf.GetTagData(SimTag.USER, 0, 2, "00000000"));
        // 6 words are 12 bytes, the full length of the 24-digit TID2.
        assertArrayEquals(SimTag.hex(TID2), uhf.GetTagData(SimTag.TID, 0, 6, "00000000"));
    }

    @Test
    public void aSettingRoundTripsThroughTheReader() throws Exception {
        assertEquals(UHFManager.UHF_STATE_CONNECTED, connect(reader.port()));
        assertEquals("0", uhf.getParam("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION", null));

        assertEquals(READER_STATE.OK_ERR, uhf.setParam("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION", "2"));
        // reader.setting shows the value the simulator itself stored, so setParam reached the
        // reader rather than only a local copy.
        assertEquals("2", reader.setting("URFGSE"));
        assertEquals("2", uhf.getParam("POTL_GEN2_SESSION", "PARAM_POTL_GEN2_SESSION", null));
    }
}
