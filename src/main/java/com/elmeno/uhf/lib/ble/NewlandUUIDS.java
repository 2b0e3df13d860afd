package com.elmeno.uhf.lib.ble;

import java.util.UUID;

/**
 * GATT services and characteristics of the BLE reader: a UART service (commands written to TX,
 * replies and tag data notified on NOTIFY) and the standard Device Information service.
 */
public class NewlandUUIDS {
    public static final UUID UART_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_TX_CHARACTERISTIC_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * 0x180A and 0x2A24 on the Bluetooth base UUID are the standard Device Information service and
     * its Model Number String characteristic.
     */
    public static final UUID DEVICE_INFORMATION_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFORMATION_MODEL_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
}
