package realid.rfidlib;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * Null input returns "" rather than null.
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str!=null) {
            // The \s* branch also matches the empty string at every position, and removing empty
            // matches leaves the text unchanged, so every whitespace character is stripped, not
            // just runs of them.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }



    /**
     * Enable/Disable Real Keybd receiving. If disabled, physical Keybd key press's
     * event will be not dispatched to application (but the remapping rules will
     * be not cancelled).
     *
     * enabled: 1 - enable receiving, 0 - disable receiving
     */
    private static final String ACTION_KEYBD_REMAP =
            "android.intent.extend.KEYBD_REMAP";
    private static final String INTENT_EXTRA_COMMAND  = "cmd";
    private static final String INTENT_EXTRA_PARAM_1  = "arg1";
    private static final String INTENT_EXTRA_PARAM_2  = "arg2";

    public  static void kpd_enableKeybd(Context ctx, boolean enabled) {
        Intent it = new Intent(ACTION_KEYBD_REMAP);
        it.putExtra(INTENT_EXTRA_COMMAND, "enable");
        // The receiver expects an int flag, 1 or 0, not a boolean extra.
        it.putExtra(INTENT_EXTRA_PARAM_1, enabled ? 1 : 0);
        ctx.sendBroadcast(it);
    }

    /**
     * Remap Physical Keybd key code to a virtual keycode, the old remappping
     * rule of 'fromKeyCode' will be overwritten automatically!!!!!
     *
     * @fromKeyCode: the physical key code
     * @toKeyCode: the virtual key code
     */
    public static void kpd_rebindKeybd(Context ctx, int fromKeyCode, int toKeyCode) {
        Intent it = new Intent();
        it.setAction(ACTION_KEYBD_REMAP);
        it.putExtra(INTENT_EXTRA_COMMAND, "remap");
        it.putExtra(INTENT_EXTRA_PARAM_1, fromKeyCode);
        it.putExtra(INTENT_EXTRA_PARAM_2, toKeyCode);
        ctx.sendBroadcast(it);
    }

    /**
     * Disabling only stops dispatch of physical key events; mappings set earlier stay in force, so
     * passing false does not undo the remaps below.
     */
    public static void changKeyCodeMapping(Context context,boolean isRemap) {
        kpd_enableKeybd(context, isRemap);
        if(isRemap) {
            // A later remap of the same fromKeyCode overwrites this one, so the order of rebind
            // calls decides the final mapping.
            kpd_rebindKeybd(context, 260, 473);
            // rebind the space key to enter
            kpd_rebindKeybd(context, 62, KeyEvent.KEYCODE_ENTER);
        }
    }

    public static void switchIScan(Context context,boolean enabled){
        Intent intent = new Intent("android.intent.action.BARCODESCAN");
        // Limits delivery to that one package instead of broadcasting to every receiver of the
        // action.
        intent.setPackage("com.android.auto.iscan");
        intent.putExtra("android.intent.action.BARCODESCAN",enabled);
        context.sendBroadcast(intent);
    }

    public final static String IDATA_UHF  = "/dev/idata_uhf";
    public final static String IDATA_UHF_NEW  = "/dev/uhf_dev";
    public final static String IDATA_UHF_T1U  = "proc/driver/uhf_power_enable";
    public final static String IDATA_UHF_M128 = "/sys/devices/virtual/misc/uhf_gpio/uhf_gpio";
    public final static String IDATA_UHF_BOOST ="/sys/bus/platform/drivers/uhf_dev/uhf_gpio7";
    public final static String SACNDEV="/dev/scandev";//iData Scan module devices
    public final static String TTYS0="/dev/ttyS0";//normalDev1
    public final static String TTYS1="/dev/ttyS1";//normalDev2
    public final static String TTYMT0="/dev/ttyMT0";//normalDev3
    public final static String TTYMT2="/dev/ttyMT2";//normalDev4

    public final static String TTYSPRD0="/dev/ttySPRD0";
    public final static String CURRENT_UHF_MODULE = "uhfModule";


    /**
     * Reads a system property by reflection because android.os.SystemProperties is not in the
     * public SDK; any lookup or invoke failure is printed and yields "".
     */
    public static String getSystemProp(String str) {
        String uhf = "";
        Class<?> cls = null;
        Method method = null;

        try {
            cls = Class.forName("android.os.SystemProperties");
            method = cls.getMethod("get", String.class);
            uhf = (String) method.invoke(cls, str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null result is turned into "", so callers never get null.
        return uhf != null ? uhf : "";
    }
}
