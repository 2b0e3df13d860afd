/*
 * Reads a four-part version (major, minor, micro, nano) from each TLV and keeps every part as hex
 * text. The first TLV is stored as soft and the second as hard.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.bean.VersionNumber;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class VersionNumberSHPayload extends AbsPayload {

    private String TAG = "VersionNumberSHPayload";
    VersionNumber hard, soft;

    public VersionNumber getHard() {
        return hard;
    }

    public void setHard(VersionNumber hard) {
        this.hard = hard;
    }

    public VersionNumber getSoft() {
        return soft;
    }

    public void setSoft(VersionNumber soft) {
        this.soft = soft;
    }

    /**
     * soft must not be null here, since toString is called on it. A null hard is appended as the
     * text "null".
     */
    @Override
    public String valueOfTLV2Bytes() {
        return soft.toString() + hard;
    }

    /**
     * The four parts are the bytes at tl through tl + 3 of each TLV array itself, not of
     * payLoadContent, so every TLV needs at least tl + 4 bytes. Any TLV after the second is built
     * and then discarded. A null getTLVs() leaves both soft and hard unchanged.
     */
    @Override
    public void toBean() {
        if (getTLVs() != null) {
            Log.i(TAG, String.format("tlv's len is %s", getTLVs().size()));
            for (int i = 0; i < getTLVs().size(); i++) {

                byte major = getTLVs().get(i)[tl];
                byte minor_1 = getTLVs().get(i)[tl + 1];
                byte minor_2 = getTLVs().get(i)[tl + 2];
                byte minor_3 = getTLVs().get(i)[tl + 3];
                Log.i(TAG, String.format("major:%s,minor:%s,micro:%s,nano:%s", major, minor_1, minor_2, minor_3));
                VersionNumber versionNumber = new VersionNumber();
                versionNumber.setMajor(HexUtil.byte2HexString(major));
                versionNumber.setMinor(HexUtil.byte2HexString(minor_1));
                versionNumber.setMicro(HexUtil.byte2HexString(minor_2));
                versionNumber.setNano(HexUtil.byte2HexString(minor_3));
                if (i == 0) {
                    soft = versionNumber;
                } else if (1 == i) {
                    hard = versionNumber;
                }

            }
        }
    }

}
