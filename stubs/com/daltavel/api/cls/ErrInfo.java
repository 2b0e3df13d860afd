package com.daltavel.api.cls;

/**
 * Stand-in for the SLR module SDK's error detail (see Reader.GetLastDetailError).
 */
public class ErrInfo {
    public String errstr;
}
