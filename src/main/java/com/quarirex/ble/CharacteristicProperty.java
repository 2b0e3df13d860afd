/*
 * Maps Android GATT characteristic property constants to enum constants and back, and offers
 * static tests that check one property bit in a characteristic's combined properties mask.
 * fromValue needs an exact single value, while the is* helpers accept any mask.
 */
package com.quarirex.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * This enum contains all the defined characteristic properties.
 * <p>
 *
 */
public enum CharacteristicProperty {
    UNKNOWN(-1),
    PROPERTY_BROADCAST(BluetoothGattCharacteristic.PROPERTY_BROADCAST),
    PROPERTY_EXTENDED_PROPS(BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS), PROPERTY_INDICATE(
            BluetoothGattCharacteristic.PROPERTY_INDICATE), PROPERTY_NOTIFY(BluetoothGattCharacteristic.PROPERTY_NOTIFY), PROPERTY_READ(
            BluetoothGattCharacteristic.PROPERTY_READ), PROPERTY_SIGNED_WRITE(
            BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE), PROPERTY_WRITE(
            BluetoothGattCharacteristic.PROPERTY_WRITE), PROPERTY_WRITE_NO_RESPONSE(
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);

    private int value;

    private CharacteristicProperty(int value) {
        this.value = value;
    }

    /**
     * Converts an integer to a characteristic property. Unknown values map to
     * {@link #UNKNOWN}.
     * <p>
     *
     */
    public static CharacteristicProperty fromValue(int value) {
        // Linear scan over values() in declaration order; a combined mask such as read plus notify
        // matches no constant and yields UNKNOWN, so masks belong with the is* helpers.
        for (CharacteristicProperty state : CharacteristicProperty.values()) {
            if (state.value == value)
                return state;
        }
        // Else
        return UNKNOWN;
    }

    public static boolean isWRITE(int properties) {
        // ANDs the mask with the single write bit, and any nonzero result means the property is
        // present; a mask holding only read and notify gives 0 here, so this returns false.
        return (properties & PROPERTY_WRITE.value) > 0;
    }

    public static boolean isWRITE_NO_RESPONSE(int properties) {
        return (properties & PROPERTY_WRITE_NO_RESPONSE.value) > 0;
    }

    public static boolean isREAD(int properties) {
        return (properties & PROPERTY_READ.value) > 0;
    }

    public static boolean isNOTIFY(int properties) {
        return (properties & PROPERTY_NOTIFY.value) > 0;
    }

    public static boolean isINDICATE(int properties) {
        return (properties & PROPERTY_INDICATE.value) > 0;
    }
}
