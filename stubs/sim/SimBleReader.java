package sim;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.elmeno.uhf.lib.adapters.upgrade.Native;
import com.elmeno.uhf.lib.ble.NewlandUUIDS;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for a device: the Silion BLE UHF reader (a sled with a UHF module behind a BLE UART). It
 * is found at the address sim.ble.mac, names its model sim.ble.model (default BS30) in Device
 * Information, and holds the tags of sim.ble.tags (SimTag.field) with their memory for the run.
 * Whoever runs the app hooks it into the phone's GATT stack (under Robolectric its shadows): the
 * device's services are the ones discovered, and link() wraps the app's GATT callback, so that what
 * the app writes to the UART TX characteristic reaches the device and it answers on UART NOTIFY, one
 * package a notification (5D CC, length, index, payload; see NewlandBLEOperator).
 * Commands: 7E FF, length (2 bytes), a module frame (FF, length, command, data, CRC), answered by a
 * module frame (FF, length, command, status, data, CRC): 03 power on and version, FC power off,
 * 28/24/23/25/26 read/write/EPC write/lock/kill the first tag matching the frame's mask, 9B/6B, 91/61,
 * 97/67 set/get the Gen2 settings, power and region. 7E FE, length, a sled command (31 31 start
 * reading, 31 30 stop, 30 32 normal mode with its interval, 30 31 quick mode), acknowledged with the
 * command and a status byte. While reading, every round reports each tag in the field in its own 29
 * frame (the sled has no other tag format).
 */
public class SimBleReader {
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final String OK = "0000", UNKNOWN_COMMAND = "0101", BAD_FRAME = "0102", MODULE_OFF = "0105", NO_TAG = "0400",
            OVERRUN = "0403", ACCESS_FAILED = "0405";

    public final String address = System.getProperty("sim.ble.mac", "").toUpperCase();
    private final List<SimTag> tags = SimTag.field("sim.ble.tags");
    private final BluetoothGattService uart = new BluetoothGattService(NewlandUUIDS.UART_SERVICE_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService info = new BluetoothGattService(NewlandUUIDS.DEVICE_INFORMATION_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NewlandUUIDS.UART_NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final BlockingQueue<byte[]> commands = new LinkedBlockingQueue<>();
    private final Native crc = new Native();
    /** Gen2 settings by their 9B sub-code (00 session, 01 target, 02 encoding, 12 Q). */
    private final Map<Integer, byte[]> gen2 = new HashMap<>();
    private volatile BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean notifying, on, reading;
    private int index, interval = 100, region = 0x01;
    private String power = "0BB80BB8";
    private long onSince;
    /** The mask of the current tag operation: bank 0 selects none; bits from addr (bits). */
    private int selBank, selAddr, selLen;
    private byte[] selMask;

    public SimBleReader() {
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(NewlandUUIDS.UART_TX_CHARACTERISTIC_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(tx);
        uart.addCharacteristic(notify);
        BluetoothGattCharacteristic model = new BluetoothGattCharacteristic(NewlandUUIDS.DEVICE_INFORMATION_MODEL_UUID,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        model.setValue(System.getProperty("sim.ble.model", "BS30").getBytes(StandardCharsets.US_ASCII));
        info.addCharacteristic(model);
    }

    public List<BluetoothGattService> services() {
        return Arrays.asList(uart, info);
    }

    public BluetoothGattCharacteristic notifyCharacteristic() {
        return notify;
    }

    /**
     * The app opened a GATT client to this device: the link comes up (BluetoothGatt.connect stands for
     * the radio's part) and the returned callback, put in the app's place, lets the device hear the
     * app's writes and the link's end.
     */
    public BluetoothGattCallback link(BluetoothGatt client, BluetoothGattCallback appCallback) {
        gatt = client;
        app = appCallback;
        Thread t = new Thread(this::run, "SimBleReader");
        t.setDaemon(true);
        t.start();
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == BluetoothProfile.STATE_DISCONNECTED && gatt == g) {
                    gatt = null;
                    commands.add(new byte[0]);
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                commands.add(c.getValue().clone());
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                app.onCharacteristicRead(g, c, value, status);
            }
        };
    }

    private void run() {
        try {
            Thread.sleep(20); // advertising interval
            gatt.connect();
            while (gatt != null) {
                byte[] cmd = commands.poll(reading ? interval : 1000, TimeUnit.MILLISECONDS);
                if (cmd == null && reading) {
                    // Every live tag is reported every round, whatever session, target or Q is
                    // set, unlike Gen2 tags, which can stay quiet after a read in sessions 1 to 3.
                    for (SimTag t : tags) {
                        if (!t.killed) send(frame("29", OK, "0000BF01" + record(t)));
                    }
                } else if (cmd != null && cmd.length > 4 && gatt != null) {
                    String hex = SimTag.hex(cmd);
                    send(hex.startsWith("7EFF") ? module(Arrays.copyOfRange(cmd, 4, cmd.length)) : sled(hex.substring(8)));
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        reading = false;
        notifying = false;
    }

    /** A notification package: 5D CC, payload length, packet index (1..255), payload. */
    private void send(String payload) {
        BluetoothGatt g = gatt;
        if (g == null || !notifying) return;
        index = index % 255 + 1;
        app.onCharacteristicChanged(g, notify, SimTag.hex(String.format("5DCC%02X%02X", payload.length() / 2, index) + payload));
    }

    private String sled(String cmd) {
        if (cmd.startsWith("3131")) {
            reading = on;
        } else if (cmd.startsWith("3130")) {
            reading = false;
        } else if (cmd.startsWith("3032")) {
            // the search timeout of the embedded 22 frame and the interval make one round
            interval = Integer.parseInt(cmd.substring(6, 10), 16) + Integer.parseInt(cmd.substring(24, 28), 16);
        }
        String ack = cmd.substring(0, 4) + (on || cmd.startsWith("3130") ? "00" : "01");
        return String.format("7EFE%04X", ack.length() / 2) + ack;
    }

    private String module(byte[] f) {
        String cmd = String.format("%02X", f[2]);
        byte[] d = Arrays.copyOfRange(f, 3, 3 + (f[1] & 0xFF));
        if (f[2] == 0x03) {
            on = true;
            onSince = System.currentTimeMillis();
            return frame(cmd, OK, "0100000002000000"); // hardware 1.0.0.0, firmware 2.0.0.0
        }
        if (!on) return frame(cmd, MODULE_OFF, "");
        try {
            return command(cmd, d);
        } catch (RuntimeException e) {
            return frame(cmd, BAD_FRAME, "");
        }
    }

    private String command(String cmd, byte[] d) {
        switch (Integer.parseInt(cmd, 16)) {
            case 0xFC:
                on = reading = false;
                return frame(cmd, OK, "");
            case 0x9B:
                // The Gen2 settings are only stored and echoed by 6B; they never change which tags
                // a round reports.
                gen2.put(d[1] & 0xFF, Arrays.copyOfRange(d, 2, d.length));
                return frame(cmd, OK, "");
            case 0x6B:
                return frame(cmd, OK, SimTag.hex(d) + SimTag.hex(gen2.getOrDefault(d[1] & 0xFF, new byte[1])));
            case 0x91:
                power = SimTag.hex(Arrays.copyOfRange(d, 2, 6));
                return frame(cmd, OK, "");
            case 0x61:
                return frame(cmd, OK, "0301" + power);
            case 0x97:
                // The region is only stored so that 67 can read it back; it changes no frequency.
                region = d[0] & 0xFF;
                return frame(cmd, OK, "");
            case 0x67:
                return frame(cmd, OK, String.format("%02X", region));
            case 0x28:
                return read(cmd, d);
            case 0x24:
            case 0x23:
                return write(cmd, d);
            case 0x25:
                return lock(cmd, d);
            case 0x26:
                return kill(cmd, d);
            default:
                return frame(cmd, UNKNOWN_COMMAND, "");
        }
    }

    /** 28: timeout, mask bank, bank, word address, word count [, password, mask]. */
    private String read(String cmd, byte[] d) {
        select(d, d[2], d.length > 9 ? 13 : d.length);
        SimTag t = target();
        if (t == null) return frame(cmd, NO_TAG, "");
        byte[] words = t.read(d[3], word(d, 4), d[8] & 0xFF);
        return words == null ? frame(cmd, OVERRUN, "") : frame(cmd, OK, "00" + SimTag.hex(words));
    }

    /**
     * 24: timeout, mask bank, word address, bank [, password, mask], data. 23 (the EPC): timeout,
     * option, then with option 04 password and mask, 05 a bank byte and password, 00 a mask or a bank
     * byte, then the EPC.
     */
    private String write(String cmd, byte[] d) {
        boolean epc = cmd.equals("23");
        int opt = d[2], at = epc ? 3 : 8, mask = !epc || opt == 4 ? at + 4 : at, end = maskEnd(d, mask);
        byte[] pwd = null;
        selBank = 0;
        if (epc && opt == 5) {
            pwd = Arrays.copyOfRange(d, 4, 8);
            at = 8;
        } else if (end > 0 && end < d.length && (d.length - end) % 2 == 0) {
            if (mask > at) pwd = Arrays.copyOfRange(d, at, mask);
            at = select(d, epc ? SimTag.EPC : opt, mask);
        } else if (epc) {
            at = 4;
        }
        SimTag t = target();
        if (t == null) return frame(cmd, NO_TAG, "");
        byte[] data = Arrays.copyOfRange(d, at, d.length);
        int bank = epc ? SimTag.EPC : d[7];
        if (t.locked[bank] && !Arrays.equals(pwd, t.accessPassword())) return frame(cmd, ACCESS_FAILED, "");
        if (epc) {
            t.setEpc(data);
        } else {
            t.write(bank, word(d, 3), data, pwd);
        }
        return frame(cmd, OK, "");
    }

    /** 25: timeout, mask bank, password, lock mask, lock action [, mask]; a field's write-lock bit per memory. */
    private String lock(String cmd, byte[] d) {
        select(d, d[2], 11);
        SimTag t = target();
        if (t == null) return frame(cmd, NO_TAG, "");
        if (!secured(t, Arrays.copyOfRange(d, 3, 7))) return frame(cmd, ACCESS_FAILED, "");
        int mask = ((d[7] & 0xFF) << 8) | (d[8] & 0xFF), action = ((d[9] & 0xFF) << 8) | (d[10] & 0xFF);
        for (int field = 0; field < 5; field++) {
            int bit = 1 << (9 - 2 * field);
            // Only the write-lock bit of each field's action pair is read. The permalock bit
            // beside it is ignored, so unlike a Gen2 tag, no lock here is permanent.
            if ((mask & bit) != 0) t.locked[Math.max(field - 1, 0)] = (action & bit) != 0;
        }
        return frame(cmd, OK, "");
    }

    /** 26: timeout, mask bank, kill password, 00 [, mask]. */
    private String kill(String cmd, byte[] d) {
        select(d, d[2], 8);
        SimTag t = target();
        if (t == null) return frame(cmd, NO_TAG, "");
        byte[] pwd = Arrays.copyOfRange(d, 3, 7);
        if (Arrays.equals(t.killPassword(), new byte[4]) || !Arrays.equals(pwd, t.killPassword())) {
            return frame(cmd, ACCESS_FAILED, "");
        }
        t.killed = true;
        return frame(cmd, OK, "");
    }

    private static boolean secured(SimTag t, byte[] pwd) {
        return Arrays.equals(t.accessPassword(), new byte[4]) || Arrays.equals(pwd, t.accessPassword());
    }

    /** The end of a mask (bit address 4 bytes, bit length, mask bytes) at at, or -1 when none fits. */
    private static int maskEnd(byte[] d, int at) {
        int end = at + 5 + (at + 4 < d.length ? ((d[at + 4] & 0xFF) + 7) / 8 : 0);
        return at + 5 <= d.length && end <= d.length ? end : -1;
    }

    /** Takes the mask at at for the memory bank (1 or 4 the EPC, 0 none); returns where it ends. */
    private int select(byte[] d, int bank, int at) {
        int end = maskEnd(d, at);
        selBank = end < 0 ? 0 : bank == 4 ? SimTag.EPC : bank;
        if (end < 0) return at;
        selAddr = word(d, at);
        selLen = d[at + 4] & 0xFF;
        selMask = Arrays.copyOfRange(d, at + 5, end);
        return end;
    }

    private SimTag target() {
        for (SimTag t : tags) {
            if (!t.killed && (selBank == 0 || t.matches(selBank, selAddr, selLen, selMask))) return t;
        }
        return null;
    }

    /** One tag of a 29 frame: count, RSSI, antenna, frequency (none reported), time, data, 0 embedded bits, PC+EPC+CRC bits, PC, EPC, CRC. */
    private String record(SimTag t) {
        // RSSI follows the first half of the read power, not any distance, and is the same for
        // every tag. The default 0BB8 (3000) gives 3000 / 100 - 90 = -60.
        int rssi = Integer.parseInt(power.substring(0, 4), 16) / 100 - 90;
        String epc = SimTag.hex(t.pc()) + SimTag.hex(t.epc()) + SimTag.hex(Arrays.copyOf(t.banks[SimTag.EPC], 2));
        return String.format("01%02X01000000%08X00000000%04X", rssi & 0xFF, System.currentTimeMillis() - onSince,
                epc.length() * 4) + epc;
    }

    private String frame(String cmd, String status, String data) {
        String f = String.format("FF%02X", data.length() / 2) + cmd + status + data;
        return f + crc.getCrcStr(SimTag.hex(f));
    }

    private static int word(byte[] d, int at) {
        return ((d[at] & 0xFF) << 24) | ((d[at + 1] & 0xFF) << 16) | ((d[at + 2] & 0xFF) << 8) | (d[at + 3] & 0xFF);
    }
}
