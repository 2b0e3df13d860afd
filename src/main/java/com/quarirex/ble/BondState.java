package com.quarirex.ble;

import android.bluetooth.BluetoothDevice;

/**
 * This enum contains all the defined bonding states, that can be changed over
 * time.
 * <p>
 *
 */
public enum BondState {
    /**
     * Indicates that the link is not bonded, but also is not in the process of
     * bonding (= discovering/querying).
     */
    NONE(BluetoothDevice.BOND_NONE),
    /** Indicates that the link is currently in the process of bonding. */
    BONDING(BluetoothDevice.BOND_BONDING),
    /** Indicates that the link is successfully bonded. */
    BONDED(BluetoothDevice.BOND_BONDED);

    /**
     * Holds the platform bond constant, so values from bond broadcasts can be compared or mapped
     * back with fromValue.
     */
    public final int value;

    private BondState(int value) {
        this.value = value;
    }

    /**
     * Converts an integer to a bonding state. Unknown values map to
     * {@link #NONE}.
     * <p>
     *
     */
    public static BondState fromValue(int value) {
        // Linear scan over three entries; a value outside the platform constants falls through to
        // NONE rather than throwing.
        for (BondState state : BondState.values()) {
            if (state.value == value)
                return state;
        }
        // Else
        return NONE;
    }
}
