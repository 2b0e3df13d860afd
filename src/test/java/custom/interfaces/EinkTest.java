/*
 * Tests Eink against a simulated reader chosen by system properties. The port and tag list are set
 * before each Eink is built and powered on, and cleared after power off.
 */
package custom.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import realid.rfidlib.CommonUtil;

@RunWith(RobolectricTestRunner.class)
public class EinkTest {
    private Eink eink;

    @Before
    public void powerOn() {
        System.setProperty("sim.slr.port", CommonUtil.TTYMT2);
        // Two tags: the first carries extra colon-separated fields, the second only an EPC.
        System.setProperty("sim.slr.tags", "E20000000000000000000041:E28011002000000000000041:00000000,E20000000000000000000042");
        eink = new Eink();
        assertTrue(eink.powerOn());
    }

    @After
    public void powerOff() {
        eink.powerOff();
        System.clearProperty("sim.slr.port");
        System.clearProperty("sim.slr.tags");
    }

    @Test
    public void writeTagThenReadTag() {
        assertTrue(eink.writeTag(2, "11223344"));
        // The read asks for 2 and returns the 8 hex digits written, which is four bytes.
        assertEquals("11223344", eink.readTag(2, 2));
    }

    @Test
    public void inventoryReportsTheTags() throws Exception {
        eink.startInventoryTag();
        Set<String> epcs = new HashSet<>();
        // Polls the buffer every 20 ms for up to 2 s, stopping once two distinct values are seen.
        for (long end = System.currentTimeMillis() + 2000; epcs.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(20)) {
            String[] tag = eink.readTagFromBuffer();
            // readTagFromBuffer gives null when nothing is waiting; element 1 of each entry is the
            // value the test counts per tag.
            if (tag != null) epcs.add(tag[1]);
        }
        assertTrue(eink.stopInventory());
        assertEquals(2, epcs.size());
    }
}
