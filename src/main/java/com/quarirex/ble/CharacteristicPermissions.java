/*
 * Wraps the Android GATT characteristic permission constants as enum constants, each holding its
 * platform int, and maps an int back to a constant with fromValue.
 */
package com.quarirex.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * This enum contains all the defined characteristic permissions.
 * <p>
 *
 */
public enum CharacteristicPermissions {
    /**
     * UNKNOWN carries -1 and is the fallback that fromValue returns for any int no other constant
     * holds.
     */
    UNKNOWN(-1),
    PERMISSION_READ(BluetoothGattCharacteristic.PERMISSION_READ),
    PERMISSION_READ_ENCRYPTED(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED),
    PERMISSION_READ_ENCRYPTED_MITM(BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM),

    PERMISSION_WRITE(BluetoothGattCharacteristic.PERMISSION_WRITE),
    PERMISSION_WRITE_ENCRYPTED(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED),
    PERMISSION_WRITE_ENCRYPTED_MITM(BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM),
    PERMISSION_WRITE_SIGNED(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED),
    PERMISSION_WRITE_SIGNED_MITM(BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM);

    private int value;

    private CharacteristicPermissions(int value) {
        this.value = value;
    }

    /**
     * Converts an integer to a characteristic permissions. Unknown values map
     * to {@link #UNKNOWN}.
     * <p>
     *
     */
    public static CharacteristicPermissions fromValue(int value) {
        // Only an exact single value matches, so a mask combining several permissions, such as
        // read plus write, equals no constant and falls through to UNKNOWN.
        for (CharacteristicPermissions state : CharacteristicPermissions.values()) {
            if (state.value == value)
                return state;
        }
        // Else
        return UNKNOWN;
    }
}
