package com.elmeno.uhf.lib;

/**
 * The library's version, reported among the settings (version_code; version_name is "v3.5").
 */
public class UHFSDK {
    public static class VERSION {
        /**
         * Integer form of the library version, reported as version_code.
         */
        public static final int VERSION_CODE = 35;
    }
}
