/*
 * Drives the GuoXin reader class against a simulated serial module, which system properties set up
 * with a port and two tags. Before each test, the settings file gets a port, power type and GPIO
 * list, and the shared context is set before GuoXin is built. Inventory results and read results
 * arrive on listeners and are queued, so the tests wait on the queues with a timeout. Return codes
 * are compared as plain numbers: 0 for success, and other values for refusals or for a tag that
 * does not answer.
 */
package com.velmetia.libuhf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velmetia.libuhf.bean.SpdInventoryData;
import com.velmetia.libuhf.bean.SpdReadData;
import com.velmetia.libuhf.interfaces.OnSpdInventoryListener;
import com.velmetia.libuhf.utils.DataConversionUtils;
import com.velmetia.libuhf.utils.SharedXmlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GuoXinTest {
    static final String EPC1 = "E2801160600002040000A1B2", TID1 = "E2801160200010A1B2C3D4E5";
    static final String EPC2 = "300833B2DDD9014000000000", TID2 = "E28011602000AAAA00000001";

    GuoXin gx;
    final BlockingQueue<SpdInventoryData> tags = new LinkedBlockingQueue<>();
    final BlockingQueue<SpdReadData> reads = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        System.setProperty("sim.gx.port", "/dev/ttyS4");
        // Each tag is EPC:TID, followed for EPC1 by a 12-byte user memory, access password
        // 11111111 and kill password 22222222; EPC2 gives only EPC and TID.
        System.setProperty("sim.gx.tags", EPC1 + ":" + TID1 + ":000000000000000000000000:11111111:22222222," + EPC2 + ":" + TID2);
        // GuoXin reads its settings through this static context, so it has to be set before the
        // constructor below runs.
        UHFManager.mContext = RuntimeEnvironment.getApplication();
        SharedXmlUtil settings = SharedXmlUtil.getInstance(UHFManager.mContext);
        settings.write("port", "/dev/ttyS4");
        settings.write("power_type", "MAIN");
        settings.write("gpios", "12,13");
        gx = new GuoXin();
        gx.setOnInventoryListener(new OnSpdInventoryListener() {
            @Override
            public void getInventoryData(SpdInventoryData data) {
                tags.add(data);
            }

            @Override
            public void onInventoryStatus(int status) {
            }
        });
        // readArea only returns a status; the data itself comes through this listener.
        gx.setOnReadListener(reads::add);
        gx.setOnWriteListener(w -> { });
        assertEquals(0, gx.openDev());
    }

    @After
    public void tearDown() {
        gx.closeDev();
        System.clearProperty("sim.gx.port");
        System.clearProperty("sim.gx.tags");
    }

    @Test
    public void inventoryDeliversTagsAndReadAnswersTid() throws Exception {
        gx.inventoryStart();
        Set<String> seen = new HashSet<>();
        while (seen.size() < 2) {
            // A 2-second timeout returns null, and then getEpc throws, so a missing tag fails the
            // test instead of hanging it.
            SpdInventoryData d = tags.poll(2, TimeUnit.SECONDS);
            // Inventory repeats tags, so the loop ends once two distinct EPC:TID pairs have been
            // seen, not after two reports.
            seen.add(d.getEpc() + ":" + d.getTid());
        }
        gx.inventoryStop();
        assertEquals(Set.of(EPC1 + ":" + TID1, EPC2 + ":" + TID2), seen);

        // Selecting EPC2 makes the next read go to that tag, so its TID comes back instead of
        // EPC1's.
        gx.selectCard(1, DataConversionUtils.HexString2Bytes(EPC2), true);
        assertEquals(0, gx.readArea(2, 0, 6, "00000000"));
        SpdReadData r = reads.poll(2, TimeUnit.SECONDS);
        assertEquals(0, r.getStatus());
        assertEquals(TID2, DataConversionUtils.byteArrayToString(r.getReadData()));
    }

    @Test
    public void userDataModeReadsTheUserMemoryNotTheTid() throws Exception {
        // Inventory mode 2 with words 0 to 6 reads user memory into each report in place of the
        // TID.
        gx.setInvMode(2, 0, 6);
        gx.inventoryStart();
        SpdInventoryData d = tags.poll(2, TimeUnit.SECONDS);
        gx.inventoryStop();
        // Only the first report is checked; EPC1 is the one tag with user memory, so it must be
        // the one reported.
        assertEquals(EPC1, d.getEpc()); // EPC2 has no user memory
        assertNull(d.getTid());
    }

    @Test
    public void writeLockKill() throws Exception {
        byte[] data = DataConversionUtils.HexString2Bytes("0102030405060708090A0B0C");
        gx.selectCard(1, EPC1, true);
        // 12 bytes are 6 words, filling the user memory from word 0.
        assertEquals(0, gx.writeArea(3, 0, 6, "00000000", data));
        assertEquals(0, gx.setLock(1, 4, "11111111"));
        assertEquals(3, gx.writeArea(3, 0, 6, "00000000", new byte[12])); // locked: the access password is needed
        // The locked memory can still be read when the access password is given.
        assertEquals(0, gx.readArea(3, 0, 6, "11111111"));
        assertArrayEquals(data, reads.poll(2, TimeUnit.SECONDS).getReadData());
        assertEquals(0, gx.readArea(3, 0, 2, "11111111"));
        // Reading 2 words returns only the first 4 bytes that were written.
        assertArrayEquals(Arrays.copyOf(data, 4), reads.poll(2, TimeUnit.SECONDS).getReadData());
        // Both passwords are given; a kill with the wrong kill password gives 3 and leaves the tag
        // alive.
        assertEquals(3, gx.setKill("11111111", "11111111"));
        assertEquals(0, gx.setKill("11111111", "22222222"));
        assertEquals(2, gx.setKill("11111111", "22222222")); // a killed tag no longer answers
    }

    @Test
    public void anEmptyGpioSettingFailsTheOpen() {
        SharedXmlUtil.getInstance(UHFManager.mContext).write("gpios", "");
        // An empty GPIO list makes openDev fail with -1; a new instance is used because gx is
        // already open.
        assertEquals(-1, new GuoXin().openDev());
    }

    @Test
    public void settingsReadBack() {
        assertEquals(0, gx.setAntennaPower(20));
        assertEquals(20, gx.getAntennaPower());
        assertEquals(0, gx.setFreqRegion(3));
        assertEquals(3, gx.getFreqRegion());
        assertEquals(0, gx.setQueryTagGroup(0, 2, 1));
        // Of the three arguments, only the middle one is what getQueryTagGroup reads back.
        assertEquals(2, gx.getQueryTagGroup());
        assertEquals(0, gx.setLowpowerScheduler(500, 2000));
        // The two scheduler values come back in the same order they were set.
        assertArrayEquals(new int[]{500, 2000}, gx.getLowpowerScheduler());
    }
}
