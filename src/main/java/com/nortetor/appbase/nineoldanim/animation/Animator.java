/*
 * Abstract animator that holds a listener list. Subclasses implement start, duration and
 * interpolator, and use mListeners to tell listeners of each stage. addListener returns the
 * animator so calls can be chained.
 */
package com.nortetor.appbase.nineoldanim.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the library's animators (the NineOldAndroids API), run by the platform animation
 * framework: see ObjectAnimator.
 */
public abstract class Animator {

    protected final List<AnimatorListener> mListeners = new ArrayList<>();

    public abstract void start();

    public abstract Animator setDuration(long duration);

    public abstract Animator setInterpolator(Interpolator value);

    /**
     * Adding the same listener twice keeps it twice, and it is told of each event twice.
     */
    public Animator addListener(AnimatorListener listener) {
        mListeners.add(listener);
        return this;
    }

    public interface AnimatorListener {
        void onAnimationStart(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);

        void onAnimationRepeat(Animator animation);
    }
}
