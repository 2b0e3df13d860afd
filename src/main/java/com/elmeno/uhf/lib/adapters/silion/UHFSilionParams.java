package com.elmeno.uhf.lib.adapters.silion;

import android.view.KeyEvent;

/**
 * Settings helpers for the emulated-key output of tag results.
 */
public class UHFSilionParams {

    /**
     * The character a custom emulate key stands for when it is a control key the virtual keyboard map
     * gives no character for; '\0' for any other key.
     */
    public static char getSpecialKeyChar(int keyCode) {
        // Both enter keys give a newline, so either one chosen as the emulate key ends a line the
        // same way.
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                return '\n';
            case KeyEvent.KEYCODE_TAB:
                return '\t';
            default:
                return '\0';
        }
    }
}
