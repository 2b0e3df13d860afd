package com.quarirex.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * This enum contains all the defined characteristic write types.
 * <p>
 *
 */
public enum CharacteristicWriteType {
    /**
     * Sentinel -1 is returned by fromValue for integers outside the three platform write types.
     */
    UNKNOWN(-1),
    WRITE_TYPE_DEFAULT(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT),
    WRITE_TYPE_NO_RESPONSE(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE),
    WRITE_TYPE_SIGNED(BluetoothGattCharacteristic.WRITE_TYPE_SIGNED);
    private int value;

    private CharacteristicWriteType(int value) {
        this.value = value;
    }

    /**
     * Converts an integer to a characteristic write type. Unknown values map
     * to {@link #UNKNOWN}.
     * <p>
     *
     */
    public static CharacteristicWriteType fromValue(int value) {
        // Exact match only; unlike properties, a characteristic holds one write type at a time.
        for (CharacteristicWriteType state : CharacteristicWriteType.values()) {
            if (state.value == value)
                return state;
        }
        // Else
        return UNKNOWN;
    }
}
