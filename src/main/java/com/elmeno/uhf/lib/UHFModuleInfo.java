package com.elmeno.uhf.lib;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmeno.uhf.lib.adapters.UHFConfigInfo;

/**
 * The connected module's information as the service returns it: its type (model) and the device's
 * UHF configuration entry it was loaded with.
 */
public class UHFModuleInfo extends UHFConfigInfo {

    public UHFModuleInfo() {
    }

    /**
     * Copies every field of the given entry, including its private module map string.
     */
    public UHFModuleInfo(UHFConfigInfo info) {
        super(info);
    }

    public UHFModuleInfo(Parcel in) {
        super(in);
    }

    /**
     * Creator for this subclass, so a parcel read back yields UHFModuleInfo rather than the base
     * class. The field layout is the one UHFConfigInfo writes.
     */
    public static final Parcelable.Creator<UHFModuleInfo> CREATOR = new Parcelable.Creator<UHFModuleInfo>() {
        @Override
        public UHFModuleInfo createFromParcel(Parcel source) {
            return new UHFModuleInfo(source);
        }

        @Override
        public UHFModuleInfo[] newArray(int size) {
            return new UHFModuleInfo[size];
        }
    };
}
