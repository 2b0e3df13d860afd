// Stand-in for the GX reader SDK (vendor library, not available): selects the tags a command acts on.
package com.gg.reader.api.protocol.gx;

/** The tags whose bits [bitStart, bitStart + bitLength) of bank area (0 reserved, 1 EPC, 2 TID, 3 user) equal hexData. */
public class ParamEpcFilter {
    int area;
    int bitStart;
    int bitLength;
    String hexData;

    public void setArea(int area) {
        this.area = area;
    }

    public void setBitStart(int bitStart) {
        this.bitStart = bitStart;
    }

    public void setBitLength(int bitLength) {
        this.bitLength = bitLength;
    }

    public void setHexData(String hexData) {
        this.hexData = hexData;
    }

    @Override
    public String toString() {
        return "ParamEpcFilter{area=" + area + ", bitStart=" + bitStart + ", bitLength=" + bitLength + ", hexData=" + hexData + "}";
    }
}
