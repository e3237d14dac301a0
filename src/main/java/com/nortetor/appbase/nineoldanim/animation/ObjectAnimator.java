/*
 * Wraps one platform ObjectAnimator created by ofFloat. The constructor registers a single
 * platform listener that forwards each start, end, cancel and repeat to the listeners in
 * mListeners, passing this wrapper rather than the platform animator. The setters pass straight
 * through and return this, so calls chain, e.g. ofFloat(v, "alpha", 0,
 * 1).setDuration(300).start().
 */
package com.nortetor.appbase.nineoldanim.animation;

import android.animation.AnimatorListenerAdapter;
import android.view.animation.Interpolator;

/**
 * Animates a property of a target object (e.g. a View's "translationX" or "alpha") through the
 * platform's android.animation.ObjectAnimator, telling this animator's listeners.
 */
public final class ObjectAnimator extends Animator {

    private final android.animation.ObjectAnimator mAnimator;

    private ObjectAnimator(android.animation.ObjectAnimator animator) {
        mAnimator = animator;
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                // Looping over an array copy lets a listener add listeners during the callback
                // without a ConcurrentModificationException; listeners added then are told from
                // the next event on.
                for (AnimatorListener l : mListeners.toArray(new AnimatorListener[0])) {
                    l.onAnimationStart(ObjectAnimator.this);
                }
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                for (AnimatorListener l : mListeners.toArray(new AnimatorListener[0])) {
                    l.onAnimationEnd(ObjectAnimator.this);
                }
            }

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                for (AnimatorListener l : mListeners.toArray(new AnimatorListener[0])) {
                    l.onAnimationCancel(ObjectAnimator.this);
                }
            }

            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                for (AnimatorListener l : mListeners.toArray(new AnimatorListener[0])) {
                    l.onAnimationRepeat(ObjectAnimator.this);
                }
            }
        });
    }

    public static ObjectAnimator ofFloat(Object target, String propertyName, float... values) {
        // values are the keyframes: with 0 and 1 the property moves from 0 to 1, and with a single
        // value the platform starts from the property's current value.
        return new ObjectAnimator(android.animation.ObjectAnimator.ofFloat(target, propertyName, values));
    }

    @Override
    public void start() {
        // Listeners added both before and after start are told of events, because the forwarding
        // listener reads mListeners at each event.
        mAnimator.start();
    }

    @Override
    public ObjectAnimator setDuration(long duration) {
        mAnimator.setDuration(duration);
        return this;
    }

    @Override
    public ObjectAnimator setInterpolator(Interpolator value) {
        mAnimator.setInterpolator(value);
        return this;
    }
}
