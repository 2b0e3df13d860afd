package com.elmeno.uhf.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback for tags read during an inventory (UHFManager.UHFTagInventoryListener extends its Stub).
 * Written by hand in the form an AIDL compiler gives; used in the caller's process only.
 */
public interface IUHFTagInventoryListener extends IInterface {

    abstract class Stub extends Binder implements IUHFTagInventoryListener {
        private static final String DESCRIPTOR = "com.elmeno.uhf.lib.IUHFTagInventoryListener";

        public Stub() {
            // Registers this object under DESCRIPTOR. There is no asInterface, so callers hold the
            // object itself.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Takes all tags of one report at once.
     */
    void onReadingResult(TagInfo[] tags) throws RemoteException;
}
