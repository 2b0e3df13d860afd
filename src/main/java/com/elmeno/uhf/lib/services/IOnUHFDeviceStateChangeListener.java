/*
 * Receives the adapter and an int state code when a UHF device's state changes.
 */
package com.elmeno.uhf.lib.services;

import com.elmeno.uhf.lib.adapters.UHFBaseAdapter;

public interface IOnUHFDeviceStateChangeListener {
    void onUHFStateChanged(UHFBaseAdapter adapter, int uhfStateChange);
}
