package com.urovo.uhf;

/**
 * Stand-in for com.urovo.uhf.UhfSwitchLib (a handheld vendor's power/GPIO SDK that cannot be had here; only RfidPower calls it):
 * called members only; there is no hardware behind it, so each power call reports success.
 */
public class UhfSwitchLib {
    public int uhf_switch_init() {
        return 0;
    }

    public int uhf_switch_exit() {
        return 0;
    }
}
