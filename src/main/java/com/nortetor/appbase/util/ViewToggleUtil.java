/*
 * Slides a view off or onto the screen by animating its translationX or translationY with a
 * decelerating ObjectAnimator. Callers pick an edge from Orientation. Closing moves the view from
 * its resting place to one view length plus 20 px past that edge, and opening runs the reverse
 * path. The shorter overloads default to no callback and 300 ms. An optional Runnable is posted to
 * the view's queue once the animation ends.
 */
package com.nortetor.appbase.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nortetor.appbase.nineoldanim.animation.Animator;
import com.nortetor.appbase.nineoldanim.animation.ObjectAnimator;

public class ViewToggleUtil {
    /**
     * Edge constants passed as from or to; any other int produces no animator, so the call does
     * nothing and onDone never runs.
     */
    public interface Orientation {
        int Top=1;
        int Bottom=2;
        int Left=3;
        int Right=4;
    }


    public static void closeView(@NonNull final View v, final int from) {
        closeView(v, from, null, 300);
    }

    public static void closeView(@NonNull final View v, final int from, int duration) {
        closeView(v, from, null, duration);
    }

    public static void closeView(@NonNull final View v, final int from, @Nullable final Runnable onDone) {
        closeView(v, from, onDone, 300);
    }

    /**
     * Returns early for a GONE view; the method never changes visibility itself, so a closed view
     * stays VISIBLE but translated away.
     */
    public static void closeView(@NonNull final View v, final int from, @Nullable final Runnable onDone, int duration) {
        if(v.getVisibility() == View.GONE) {
            return;
        }

        ObjectAnimator oa = null;
        if(from == Orientation.Right) {
            // Offsets use the current size: a 200 px wide view slides from 0 to 220, while an
            // unmeasured view has width 0 and moves only 20 px.
            oa = ObjectAnimator.ofFloat(v, "translationX", 0, v.getWidth() + 20);
        }
        else if(from == Orientation.Left) {
            oa = ObjectAnimator.ofFloat(v, "translationX", 0, -v.getWidth() -20);
        }
        else if(from == Orientation.Bottom) {
            oa = ObjectAnimator.ofFloat(v, "translationY", 0, v.getHeight() + 20);
        }
        else if(from == Orientation.Top) {
            oa = ObjectAnimator.ofFloat(v, "translationY", 0, - v.getHeight() -20);
        }

        if(oa != null) {
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(onDone == null) {
                        return;
                    }
                    // Posting runs onDone on a later pass of the view's message queue rather than
                    // inside the animator callback.
                    v.post(onDone);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            oa.setInterpolator(new DecelerateInterpolator());
            oa.setDuration(duration).start();
        }
    }

    public static void openView(@NonNull final View v, final int to) {
        openView(v, to, null, 300);
    }

    public static void openView(@NonNull final View v, final int to, int duration) {
        openView(v, to, null, duration);
    }

    public static void openView(@NonNull final View v, final int to, @Nullable final Runnable onDone) {
        openView(v, to, onDone, 300);
    }

    /**
     * Unlike closeView there is no visibility check; a GONE view is made VISIBLE only once an
     * animator exists, just before it slides from the offset back to 0.
     */
    public static void openView(@NonNull final View v, final int to, @Nullable final Runnable onDone, int duration) {
        ObjectAnimator oa = null;
        if(to == Orientation.Right) {
            oa = ObjectAnimator.ofFloat(v, "translationX", v.getWidth() + 20, 0);
        }
        else if(to == Orientation.Left) {
            oa = ObjectAnimator.ofFloat(v, "translationX", -v.getWidth() -20, 0);
        }
        else if(to == Orientation.Bottom) {
            oa = ObjectAnimator.ofFloat(v, "translationY", v.getHeight() + 20, 0);
        }
        else if(to == Orientation.Top) {
            oa = ObjectAnimator.ofFloat(v, "translationY", -v.getHeight()-20, 0);
        }
        if(oa != null) {
            // Made visible before start, so the slide-in is drawn from its first frame.
            v.setVisibility(View.VISIBLE);
            oa.setInterpolator(new DecelerateInterpolator());
            oa.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(onDone == null) {
                        return;
                    }
                    v.post(onDone);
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
}
