package com.elmeno.uhf.lib;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

/**
 * Test support: the library's service outlives each test, and its state and result threads broadcast
 * through the app. Robolectric resets the app between tests, so what they still have queued is delivered
 * here, before the reset; a broadcast during it would end the thread for every later test.
 */
public final class Settle {
    public static void threads() {
        // Only live threads with these two names are run, so their queued broadcasts land before
        // the app reset.
        for (Looper l : ShadowLooper.getAllLoopers()) {
            String name = l.getThread().getName();
            if (l.getThread().isAlive() && (name.equals("StateHandler") || name.equals("SenderHandler"))) {
                shadowOf(l).idle();
            }
        }
    }
}
