/*
 * Turns each TLV into a VersionInfo holding a 64-byte content block as hex, its length byte, and a
 * leading slice of the content. The first TLV becomes soft and the second becomes hard.
 */
package com.elmeno.uhf.lib.serialport.bean.payload;

import android.util.Log;

import com.elmeno.uhf.lib.serialport.bean.VersionInfo;
import com.elmeno.uhf.lib.serialport.utils.HexUtil;

public class VersionInfoSHPayload extends AbsPayload {

    private static final String TAG = "VersionInfoSHPayload";
    VersionInfo soft, hard;


    public VersionInfo getSoft() {
        return soft;
    }

    public void setSoft(VersionInfo soft) {
        this.soft = soft;
    }

    public VersionInfo getHard() {
        return hard;
    }

    public void setHard(VersionInfo hard) {
        this.hard = hard;
    }


    /**
     * Both soft and hard must be set before this is called, because calling toString on a null one
     * throws NullPointerException.
     */
    @Override
    public String valueOfTLV2Bytes() {
        return soft.toString() + hard.toString();
    }

    /**
     * For each TLV, content comes from subOfOriginByte(tl, 64, tlv), and the length byte is at tl
     * + 64 of that TLV. The valid part keeps (contentLen - 1) * 2 characters of the hex text, so a
     * contentLen of 5 keeps 8. A contentLen of 0 or below makes the end index negative, and
     * substring throws. TLVs after index 1 are parsed and then dropped.
     */
    @Override
    public void toBean() {
        if (getTLVs() != null) {
            Log.i(TAG, String.format("tlv's len is %s", getTLVs().size()));
            for (int i = 0; i < getTLVs().size(); i++) {
                byte[] tlv = getTLVs().get(i);
                String hex = HexUtil.bytes2HexString(tlv);
                Log.i(TAG, "toBean loop : " + hex);
                String content = HexUtil.bytes2HexString(subOfOriginByte(tl, 64, getTLVs().get(i)));
                byte contentLen = getTLVs().get(i)[tl + 64];
                Log.i(TAG, String.format("content:%s,contentLen:%s", content, HexUtil.byte2HexString(contentLen)));
                VersionInfo versionInfo = new VersionInfo();
                versionInfo.setValidContent(content.substring(0, (contentLen - 1) * 2));
                versionInfo.setContentLen(HexUtil.byte2HexString(contentLen));
                versionInfo.setContent(content);
                if (i == 0) {
                    soft = versionInfo;
                } else if (1 == i) {
                    hard = versionInfo;
                }

            }
        }
    }


}
