/*
 * Tests Tabac on the RM module against a simulator given one tag through the sim.rm.tags property.
 * The property is set before powering on and cleared after powering off. Each call reports success
 * as 0 and fills the list or map passed in.
 */
package custom.interfaces;

import static org.junit.Assert.assertEquals;

import com.daltavel.base.UHFModuleType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TabacTest {
    private static final String EPC = "E2000000000000000000ABCD", TID = "E28011002000111122223333";
    private Tabac tabac;

    @Before
    public void powerOn() {
        System.setProperty("sim.rm.tags", EPC + ":" + TID + ":0000000000000000");
        tabac = new Tabac(UHFModuleType.RM_MODULE);
        assertEquals(0, tabac.powerOn());
    }

    @After
    public void powerOff() {
        tabac.powerOff();
        System.clearProperty("sim.rm.tags");
    }

    @Test
    public void readTagTids() {
        List<String> tids = new ArrayList<>();
        assertEquals(0, tabac.readTagTids(tids));
        assertEquals(Collections.singletonList(TID), tids);
    }

    @Test
    public void readTagsGivesTheDataAndTheTid() {
        List<Map<String, String>> maps = new ArrayList<>();
        // Reading from bank 1 at start 2 for 12 returns the whole 24-digit EPC under "data", with
        // the tag's TID under "tid".
        assertEquals(0, tabac.readTags(1, 2, 12, "00000000", maps));
        assertEquals(EPC, maps.get(0).get("data"));
        assertEquals(TID, maps.get(0).get("tid"));
    }

    @Test
    public void writeTagIsReadBack() {
        assertEquals(0, tabac.writeTag(3, 1, 4, "00000000", "11223344"));
        List<Map<String, String>> maps = new ArrayList<>();
        // Reading 6 from start 0 gives 12 hex digits: two zero bytes, then the four bytes written
        // at start 1.
        assertEquals(0, tabac.readTags(3, 0, 6, "00000000", maps));
        assertEquals("000011223344", maps.get(0).get("data"));
    }

    @Test
    public void setPowerThenGetPower() {
        assertEquals(0, tabac.setPower(26));
        Map<String, Object> map = new HashMap<>();
        assertEquals(0, tabac.getPower(map));
        // getPower stores the power under the key "powder".
        assertEquals(26, map.get("powder"));
    }
}
