package com.nortetor.agriculture.ui;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Lets one display frame (16 ms) pass each time a Scroller is asked for its offset. Under a paused
 * Robolectric looper the clock stands still while it runs, so a scroll that re-posts itself each
 * step (the pull-to-refresh header of the list pages) would never end.
 */
@Implements(Scroller.class)
public class FrameClockScroller {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        // Advances the clock before delegating, so each call sees 16 ms more. A 250 ms scroll ends
        // within 16 calls.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // The @Direct reflector reaches the real method. Calling real.computeScrollOffset() would
        // re-enter this shadow and recurse without end.
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
