/*
 * Drives NLApisModule against a simulated URM500 whose tags and firmware version come from system
 * properties set before each open. Each test powers the module on through DeviceControlSpd and
 * opens the serial link, and afterwards closes both in reverse order.
 */
package aidc.uhf.pda.args_comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aidc.uhf.pda.args_comm.pub_utils.NLParamUtils;

import android.os.Handler;
import android.os.Looper;
import android.serialport.DeviceControlSpd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NLApisModuleTest {
    private final DeviceControlSpd power = new DeviceControlSpd("MAIN", new int[]{12});
    private final NLApisModule urm = new NLApisModule();

    /**
     * Java requires any checked exception from the field initializers to be declared by a
     * constructor, hence this empty constructor with throws.
     */
    public NLApisModuleTest() throws Exception {
    }

    @Before
    public void open() throws Exception {
        System.setProperty("sim.urm.tags", "E2000001,E2000002:E280");
        System.setProperty("sim.urm.fwver", "URM500-V2.1");
        power.PowerOnDevice();
        assertEquals(0, urm.urm500Open("/dev/ttyS1", 921600));
    }

    @After
    public void close() throws Exception {
        urm.urm500Close();
        power.PowerOffDevice();
        System.clearProperty("sim.urm.tags");
        System.clearProperty("sim.urm.fwver");
    }

    @Test
    public void paramsAndAbilityComeFromTheModule() {
        NLUrmProtoT proto = new NLUrmProtoT();
        proto.session = 2;
        assertEquals(0, urm.nlUFCSetTagProtocal(proto));
        assertTrue(urm.getParams().get(NLParamUtils.KEY_NL_URM_TAG_PROTOCOL).contains("\"session\":2"));
        assertEquals(Integer.valueOf(34), urm.getAbility().getPower().getPowers().get(34));
        urm.urm500Close();
        // Closing drops the module's ability data, and the @After close then runs on a module that
        // is already closed.
        assertNull(urm.getAbility());
    }

    @Test
    public void repeatFilterReportsEachTagOnce() throws Exception {
        List<Integer> events = new ArrayList<>();
        urm.mUIHandler = new Handler(Looper.getMainLooper(), m -> events.add(m.getData().getInt("event")));
        urm.setRemoveRepeatEnable(true);
        assertEquals(0, urm.nlUFCSetInventoryIdleTime(10));
        assertEquals(0, urm.nlUFCInvStart());
        Thread.sleep(100);
        assertEquals(0, urm.nlUFCInvStop());
        // Messages the module posted to the main-looper handler are delivered only when the looper
        // is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        // Two configured tags, each reported once despite about 100 ms of repeated inventory, give
        // two 12 events, then a single 13.
        assertEquals(Arrays.asList(12, 12, 13), events);
    }
}
