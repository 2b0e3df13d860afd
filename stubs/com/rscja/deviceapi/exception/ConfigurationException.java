package com.rscja.deviceapi.exception;

/**
 * Stand-in for com.rscja.deviceapi.exception.ConfigurationException (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class ConfigurationException extends Exception {
}
