/*
 * Stand-in for ExpandableLayout (cachapa, not served by a Maven registry): called members only.
 * A frame whose height animates between 0 (collapsed, the start state) and its content's height
 * (expanded), telling the listener the fraction at each step.
 */
package net.cachapa.expandablelayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction);
    }

    private static final int DURATION = 300;
    private float expansion = 0f;
    private float targetExpansion = 0f;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    /** True once expand() was called (also while it is still opening). */
    public boolean isExpanded() {
        return targetExpansion == 1f;
    }

    public void toggle() {
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    public void expand() {
        animateTo(1f);
    }

    public void collapse() {
        animateTo(0f);
    }

    private void animateTo(float to) {
        if (animator != null) {
            animator.cancel();
        }
        targetExpansion = to;
        animator = ValueAnimator.ofFloat(expansion, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpansion((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setExpansion(float fraction) {
        expansion = fraction;
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(fraction);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
