/*
 * Contract for cutting a byte buffer into separate TLV records, each returned as its own array.
 */
package com.elmeno.uhf.lib.adapters.newland.analysis;

import java.util.ArrayList;

public interface ITLVsSplitRule {
    ArrayList<byte[]> splitTLVs(byte[] data);
}
