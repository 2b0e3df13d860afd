package rfid.lib.client;

import java.io.IOException;

/**
 * Stand-in for rfid.lib.client.CommunicateShell (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class CommunicateShell {
    public static void postShellComm(String command) throws IOException {
    }
}
