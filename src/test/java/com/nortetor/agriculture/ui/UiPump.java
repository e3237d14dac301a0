package com.nortetor.agriculture.ui;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits in a Robolectric test for answers that arrive from other threads (REST, drone link).
 */
public final class UiPump {
    private UiPump() {
    }

    public static void pump() {
        // Lets 50 ms pass, so delayed posts (a list's refresh request) come due as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The limit is 60 s of wall-clock time, because the answers come from real threads that
        // the looper clock does not drive.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ", dialog: " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
            }
            pump();
            // The real sleep gives those threads time to post their answers.
            Thread.sleep(20);
        }
        // One more pump runs whatever the answer posted after the condition turned true.
        pump();
    }
}
