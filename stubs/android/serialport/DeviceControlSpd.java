package android.serialport;

import java.io.IOException;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the handheld's UHF module power control (a vendor driver: a power rail such as "MAIN" or
 * "EXPAND" plus GPIO lines). Here it is a registry of the lines switched on; the simulated modules
 * answer only while a line is on.
 */
public class DeviceControlSpd {
    private static final Set<String> ON = ConcurrentHashMap.newKeySet();
    private final String line;

    public DeviceControlSpd(String powerType, int[] gpios) throws IOException {
        line = powerType + Arrays.toString(gpios);
    }

    public void PowerOnDevice() throws IOException {
        ON.add(line);
    }

    public void PowerOffDevice() throws IOException {
        ON.remove(line);
    }

    /** Whether the module has power. */
    public static boolean isPowered() {
        return !ON.isEmpty();
    }
}
