package com.daltavel.api.cls;

/**
 * Stand-in for the SLR module SDK's smart-inventory error callback (see Reader).
 */
public interface ReadExceptionListener {
    void tagReadException(Reader r, Reader.READER_ERR re);
}
