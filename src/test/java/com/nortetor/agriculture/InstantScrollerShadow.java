package com.nortetor.agriculture;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric's clock stands still while the main looper idles, so a scroll animation that is
 * stepped by re-posting itself until the Scroller says it is done (pull-to-refresh's scroll
 * checker) would never end. Here a scroll reaches its end at the first step. Set for every test
 * in robolectric.properties.
 */
@Implements(Scroller.class)
public class InstantScrollerShadow {

    @RealObject
    private Scroller realScroller;

    @Implementation
    protected boolean computeScrollOffset() {
        if (realScroller.isFinished()) {
            return false;
        }
        realScroller.abortAnimation();
        return true;
    }
}
