package com.daltavel.api.cls;

/**
 * Stand-in for the SLR module SDK's smart-inventory callback (see Reader): tags read by AsyncStartReading_IT.
 */
public interface ReadListener {
    void tagRead(Reader r, Reader.TAGINFO[] tags);
}
