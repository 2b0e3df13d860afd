package com.daltavel.base;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import realid.rfidlib.CommonUtil;
import rm.rfidlib.RMTestLib;

/**
 * Base of the module classes: switches the module's power through the device's UHF power node and names
 * its serial port; each subclass drives its module over that port. getUHFImplSigleInstance keeps the one
 * instance of the module type in use.
 */
public abstract class UHFManager implements UHFFunction {

    /**
     * One instance for the whole process, shared by every caller.
     */
    private static UHFManager instance;
    private static UHFModuleType type;
    private static Context context;

    protected Context con;
    protected KeyInfo mKeyInfo = new KeyInfo();

    /** The application context the instances made from now on get (the plug-in hands Cordova's on). */
    public static void setContext(Context c) {
        context = c;
    }

    /** The instance for moduleType, made once. */
    public static synchronized UHFManager getUHFImplSigleInstance(UHFModuleType moduleType) {
        // The same type returns the existing instance. Another type replaces it without powering
        // the old one off.
        if (instance != null && type == moduleType) {
            return instance;
        }
        // Every UHFModuleType needs a case here, or type changes while instance stays the previous
        // module's.
        switch (moduleType) {
            case RM_MODULE:
                // Without a context, RMTestLib is built with its no-argument constructor.
                instance = context == null ? new RMTestLib() : new RMTestLib(context);
                break;
            case GX_MODULE:
                instance = new GxUHFImpl(context);
                break;
            case SLR_MODULE:
                instance = new SlrUHFImpl();
                break;
            case UM_MODULE:
                instance = new UmUHFImpl(context);
                break;
        }
        type = moduleType;
        return instance;
    }

    public static UHFModuleType getType() {
        return type;
    }

    @Override
    public boolean powerOn() {
        return mKeyInfo.setPower(true);
    }

    @Override
    public boolean powerOff() {
        return mKeyInfo.setPower(false);
    }

    /** The device's UHF nodes: the port the module is on and the node that switches its power. */
    public static class KeyInfo {
        /**
         * Checked in this order, and the first node that exists is the one switched.
         */
        private static final String[] POWER_NODES = {CommonUtil.IDATA_UHF, CommonUtil.IDATA_UHF_NEW,
                CommonUtil.IDATA_UHF_T1U, CommonUtil.IDATA_UHF_M128, CommonUtil.IDATA_UHF_BOOST};

        /** iData's MTK handhelds have the UHF module on ttyMT2 (RfidPower: IDATA_95w4g, iDat50). */
        public String getSerialPortName() {
            return CommonUtil.TTYMT2;
        }

        /** Writes 1 or 0 to the first power node the device has; a device without one keeps the module powered. */
        boolean setPower(boolean on) {
            for (String node : POWER_NODES) {
                if (new File(node).exists()) {
                    try (FileOutputStream out = new FileOutputStream(node)) {
                        // Writes one byte, the character '1' or '0'.
                        out.write(on ? '1' : '0');
                        return true;
                    } catch (IOException e) {
                        // An I/O failure on the found node is reported without trying later nodes.
                        return false;
                    }
                }
            }
            // No node means no power switch, so the call counts as done.
            return true;
        }
    }
}
