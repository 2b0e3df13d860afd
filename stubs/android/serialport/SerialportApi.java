package android.serialport;

/**
 * Stand-in for android.serialport.SerialportApi (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class SerialportApi {
    private static final SerialportApi INSTANCE = new SerialportApi();

    public static SerialportApi getInstance() {
        return INSTANCE;
    }

    public boolean uhfDevicePowerOn() {
        return true;
    }

    public boolean uhfDevicePowerOff() {
        return true;
    }
}
