package rfid.lib.client;

/**
 * Stand-in for rfid.lib.client.Power (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class Power {
    public static void on() {
    }

    public static void off() {
    }

    public static void on_ST907_4P2v() {
    }

    public static void off_ST907_4P2v() {
    }

    public static void on_ST907ver2_5v() {
    }

    public static void off_ST907ver2_5v() {
    }

    public static void on_ST917() {
    }

    public static void off_ST917() {
    }

    public static void on_ST917_V2() {
    }

    public static void off_ST917_V2() {
    }
}
