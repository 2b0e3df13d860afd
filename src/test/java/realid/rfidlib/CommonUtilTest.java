/*
 * Checks CommonUtil under Robolectric: key remapping and the iScan switch, seen as the broadcasts
 * they send, plus reading system properties and stripping whitespace.
 */
package realid.rfidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void keyRemapAndScanSwitchBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        CommonUtil.changKeyCodeMapping(app, true);
        CommonUtil.switchIScan(app, false);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Together the two calls send exactly four broadcasts, in the order asserted below.
        assertEquals(4, sent.size());
        assertEquals("enable", sent.get(0).getStringExtra("cmd"));
        // A default of -1 makes a missing extra fail the assertion.
        assertEquals(1, sent.get(0).getIntExtra("arg1", -1));
        assertEquals(260, sent.get(1).getIntExtra("arg1", -1));
        assertEquals(473, sent.get(1).getIntExtra("arg2", -1));
        assertEquals(KeyEvent.KEYCODE_ENTER, sent.get(2).getIntExtra("arg2", -1));
        assertEquals("android.intent.action.BARCODESCAN", sent.get(3).getAction());
        assertEquals("com.android.auto.iscan", sent.get(3).getPackage());
        // A default of true makes a missing extra fail assertFalse.
        assertFalse(sent.get(3).getBooleanExtra("android.intent.action.BARCODESCAN", true));
    }

    @Test
    public void systemPropertyAndBlanks() {
        ShadowSystemProperties.override("persist.sys.uhf", "RM");
        assertEquals("RM", CommonUtil.getSystemProp("persist.sys.uhf"));
        // An unset property reads as an empty string.
        assertEquals("", CommonUtil.getSystemProp("persist.sys.none"));
        // Spaces, the tab, CR and LF are all removed: " E2 00\tA1\r\n" becomes "E200A1".
        assertEquals("E200A1", CommonUtil.replaceBlank(" E2 00\tA1\r\n"));
    }
}
