package android.devkit.api;

/**
 * Stand-in for android.devkit.api.Misc (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class Misc {
    public static void uhfEnable(boolean enable) {
    }
}
