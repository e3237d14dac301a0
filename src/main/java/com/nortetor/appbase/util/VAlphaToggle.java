package com.nortetor.appbase.util;

import android.view.View;
import android.view.animation.Interpolator;

import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;

/**
 * Fades a view in (openView: made VISIBLE, alpha 0 to 1) or out (closeView: alpha 1 to 0, then
 * GONE); onDone (may be null) runs after the fade.
 */
public class VAlphaToggle {

    public static void openView(View v, int duration, Interpolator interpolator, Runnable onDone) {
        // Made visible before the fade, so the fade is seen from alpha 0.
        v.setVisibility(View.VISIBLE);
        VTransToggle.run(ObjectAnimator.ofFloat(v, "alpha", 0, 1), v, duration, interpolator, onDone, false);
    }

    public static void closeView(View v, int duration, Interpolator interpolator, Runnable onDone) {
        // A view that is already GONE is not faded, and onDone does not run.
        if (v.getVisibility() == View.GONE) {
            return;
        }
        // true sets the view to GONE once the fade ends.
        VTransToggle.run(ObjectAnimator.ofFloat(v, "alpha", 1, 0), v, duration, interpolator, onDone, true);
    }
}
