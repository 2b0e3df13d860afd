/*
 * Holds the four parts of a module version as strings, set one by one through the setters and read
 * back either singly or joined by toString.
 */
package com.elmeno.uhf.lib.serialport.bean;

/**
 * A four-part version as the module reports it, each part hex text; toString joins them.
 */
public class VersionNumber {
    String major;
    String minor;
    String micro;
    String nano;

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getMicro() {
        return micro;
    }

    public void setMicro(String micro) {
        this.micro = micro;
    }

    public String getNano() {
        return nano;
    }

    public void setNano(String nano) {
        this.nano = nano;
    }

    @Override
    public String toString() {
        // Parts are joined with no separator, so "1","2","0","3" gives "1203"; an unset part
        // prints as "null".
        return major + minor + micro + nano;
    }
}
