package com.nortetor.agriculture.ui;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper of a Robolectric test a bounded number of steps with the clock moving, so
 * that animations which re-post themselves at once (pull-to-refresh headers) come to an end.
 */
public final class UiPump {
    private UiPump() {
    }

    public static void pump() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && !looper.isIdle(); i++) {
            looper.runOneTask();
            if (i % 10 == 9) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            }
        }
    }

    /** Pumps until the condition holds (REST and drone answers arrive from other threads). */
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
