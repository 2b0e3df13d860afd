package android.hardware;

import android.content.Context;

/**
 * Stand-in for android.hardware.API (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class API {
    public API(Context context) {
    }

    public void stop() {
    }
}
