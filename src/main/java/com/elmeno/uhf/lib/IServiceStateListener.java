package com.elmeno.uhf.lib;

/**
 * Told when the UHF service binds or unbinds: UHFManager.STATE_UHF_SERVICE_CONNECTED / _DISCONNECT.
 */
public interface IServiceStateListener {
    /**
     * state is one of the two UHFManager service constants.
     */
    void onServiceStateChange(int state);
}
