package com.nortetor.agriculture.ui;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Waits in a Robolectric test for answers that arrive from other threads (REST, drone link).
 */
public final class UiPump {
    private UiPump() {
    }

    public static void pump() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pump();
            Thread.sleep(20);
        }
        pump();
    }
}
