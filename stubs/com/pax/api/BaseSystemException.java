package com.pax.api;

/**
 * Stand-in for com.pax.api.BaseSystemException (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class BaseSystemException extends Exception {
}
