package android.hardware;

import android.content.Context;

/**
 * Stand-in for android.hardware.UHFDevice (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class UHFDevice {
    public UHFDevice(Context context) {
    }

    public void UhfOpen() {
    }

    public void UhfStop() {
    }
}
