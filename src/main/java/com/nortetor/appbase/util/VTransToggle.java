/*
 * Moves a view along one axis with a translation animation. openView and closeView get the
 * off-edge distance from offset, animate translationX for the left and right edges and
 * translationY otherwise, and hand the animator to run. run sets the duration and interpolator,
 * attaches the end listener and starts the animation; VAlphaToggle uses run for fades too. The
 * short overloads use 300 ms and a DecelerateInterpolator.
 */
package com.nortetor.appbase.util;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.nortetor.appbase.nineoldanim.animation.Animator;
import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;

/**
 * Slides a view in from (openView) or out to (closeView) an edge, like ViewToggleUtil, with a
 * chosen duration and interpolator. Edges: ViewToggleUtil.Orientation (1 top, 2 bottom, 3 left,
 * 4 right). A closed view stays VISIBLE, moved off past the edge; onDone (may be null) runs
 * after the slide.
 */
public class VTransToggle {

    public static void openView(View v, int to, Runnable onDone) {
        openView(v, to, onDone, 300, new DecelerateInterpolator());
    }

    public static void closeView(View v, int from, Runnable onDone) {
        closeView(v, from, onDone, 300, new DecelerateInterpolator());
    }

    public static void openView(final View v, int to, final Runnable onDone, int duration, Interpolator interpolator) {
        // The offset comes from the view's current size, so a view that has not been laid out yet
        // (size 0) moves only 20 px.
        float[] offset = offset(v, to);
        if (offset == null) {
            return;
        }
        // The view is made visible before animating, so a GONE view can be seen sliding in from
        // the offset to 0.
        v.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, isHorizontal(to) ? "translationX" : "translationY",
                offset[0], 0);
        run(oa, v, duration, interpolator, onDone, false);
    }

    public static void closeView(final View v, int from, final Runnable onDone, int duration, Interpolator interpolator) {
        float[] offset = offset(v, from);
        // A GONE view is not animated, and onDone does not run.
        if (offset == null || v.getVisibility() == View.GONE) {
            return;
        }
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, isHorizontal(from) ? "translationX" : "translationY",
                0, offset[0]);
        run(oa, v, duration, interpolator, onDone, false);
    }

    private static boolean isHorizontal(int edge) {
        return edge == ViewToggleUtil.Orientation.Left || edge == ViewToggleUtil.Orientation.Right;
    }

    /**
     * The off-screen offset past the given edge (size plus 20 px); null for an unknown edge.
     */
    private static float[] offset(View v, int edge) {
        switch (edge) {
            case ViewToggleUtil.Orientation.Top:
                // For the top edge, a view 100 px high starts or ends at translationY -120.
                return new float[]{-v.getHeight() - 20};
            case ViewToggleUtil.Orientation.Bottom:
                return new float[]{v.getHeight() + 20};
            case ViewToggleUtil.Orientation.Left:
                return new float[]{-v.getWidth() - 20};
            case ViewToggleUtil.Orientation.Right:
                return new float[]{v.getWidth() + 20};
            default:
                return null;
        }
    }

    /**
     * Package-private so VAlphaToggle can share it; hideAtEnd sets the view to GONE once the
     * animation ends, and only the alpha close passes true.
     */
    static void run(ObjectAnimator oa, final View v, int duration, Interpolator interpolator,
                    final Runnable onDone, final boolean hideAtEnd) {
        oa.setInterpolator(interpolator);
        oa.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideAtEnd) {
                    v.setVisibility(View.GONE);
                }
                if (onDone != null) {
                    // onDone is posted rather than called, so it runs after this end callback
                    // returns. The platform also sends end after a cancel, so onDone runs then
                    // too.
                    v.post(onDone);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        oa.setDuration(duration).start();
    }
}
