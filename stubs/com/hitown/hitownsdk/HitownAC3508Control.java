package com.hitown.hitownsdk;

/**
 * Stand-in for com.hitown.hitownsdk.HitownAC3508Control (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class HitownAC3508Control {
    private static final HitownAC3508Control INSTANCE = new HitownAC3508Control();

    public static HitownAC3508Control getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public void close() {
    }
}
