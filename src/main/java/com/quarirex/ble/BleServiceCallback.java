/*
 * Optional hooks for BLE service discovery and connection updates; both do nothing by default.
 */
package com.quarirex.ble;

public abstract  class BleServiceCallback {
    public void onServicesDiscovered( BluetoothPeripheral peripheral) {
    }
    public void onConnectionUpdated( BluetoothPeripheral peripheral,GattStatus status) {
    }
}
