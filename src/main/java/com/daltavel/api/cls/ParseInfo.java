package com.daltavel.api.cls;

/**
 * A special sensor tag that reads its sensor data out of a tag reply (SpecialSensorTag.Tag_SCR409).
 */
public interface ParseInfo {
    /** Parses the sensor data that starts at repos. */
    Reader.READER_ERR ParseSpecialSensorInfo(byte[] re, int repos);
}
