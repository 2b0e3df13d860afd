/*
 * Declares the calls a bound UHF service offers: power and device state, inventory start and stop
 * with listeners for the tags found, bank reads and writes, lock and destroy with a hex access
 * password, parameters by key and name, trigger, output mode, prompt settings and module info.
 * Most calls answer an int code or a boolean, and every call is declared to throw RemoteException
 * as a binder call.
 */
package com.elmeno.uhf.lib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The UHF service's binder interface (services.UHFService.MyBinder implements it). Written by hand in
 * the form an AIDL compiler gives; the service runs in the caller's process, so the Stub serves local
 * calls only: asInterface hands back the binder object itself.
 */
public interface IUHFService extends IInterface {

    /**
     * Registering under DESCRIPTOR is what lets queryLocalInterface find this object when a caller
     * holds its binder.
     */
    abstract class Stub extends Binder implements IUHFService {
        private static final String DESCRIPTOR = "com.elmeno.uhf.lib.IUHFService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface gives null for a binder from another process or with another
         * descriptor, so asInterface then returns null, just as it does for a null obj.
         */
        public static IUHFService asInterface(IBinder obj) {
            return obj == null ? null : (IUHFService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void setUHFType(int type) throws RemoteException;

    byte[] GetTagData(int bank, int address, int blkcnt, String hexAccesspasswd) throws RemoteException;

    int LockTag(int lockObjects, int lockTypes, String hexAccesspasswd) throws RemoteException;

    int destroyTag(String hexAccesspasswd) throws RemoteException;

    Map<String, Object> getAllParams() throws RemoteException;

    boolean isInInventory() throws RemoteException;

    boolean isPowerOn() throws RemoteException;

    int powerOff() throws RemoteException;

    boolean isDeviceAvailable() throws RemoteException;

    int powerOn() throws RemoteException;

    int setParam(String pKey, String pN, String sV) throws RemoteException;

    int startTagInventory() throws RemoteException;

    int stopTagInventory() throws RemoteException;

    int writeTagData(int bank, int address, byte[] data, String hexAccesspasswd) throws RemoteException;

    int writeTagEpcEx(byte[] epcData, String hexAccesspasswd) throws RemoteException;

    String getParam(String pKey, String pN, String sValDef) throws RemoteException;

    boolean setTrigger(String trigger, boolean isOn) throws RemoteException;

    boolean isTriggerOn(String trigger) throws RemoteException;

    /**
     * Tags found during an inventory reach registered listeners through onReadingResult;
     * unRegisterTagInventoryListener stops that.
     */
    void registerTagInventoryListener(IUHFTagInventoryListener iuhfTagInventoryListener) throws RemoteException;

    void unRegisterTagInventoryListener(IUHFTagInventoryListener iuhfTagInventoryListener) throws RemoteException;

    int getOutputMode() throws RemoteException;

    boolean setOutputMode(int outputMode) throws RemoteException;

    boolean setPromptLEDEnable(boolean isEnable) throws RemoteException;

    boolean setPromptSoundEnable(boolean isEnable) throws RemoteException;

    boolean setPromptVibrateEnable(boolean isEnable) throws RemoteException;

    boolean isPromptLEDEnable() throws RemoteException;

    boolean isPromptSoundEnable() throws RemoteException;

    boolean isPromptVibrateEnable() throws RemoteException;

    String getUHFDeviceModel() throws RemoteException;

    UHFModuleInfo getUHFModuleInfo() throws RemoteException;

    boolean restoreDefaultSettings() throws RemoteException;

    UHFModuleInfo loadUHFModule() throws RemoteException;

    void stopService() throws RemoteException;
}
