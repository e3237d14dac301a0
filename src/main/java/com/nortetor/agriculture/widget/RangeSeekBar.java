/*
 * Maps values in [rangeMin, rangeMax] to x positions along a track inset by the thumb radius at
 * both ends, and maps touch positions back to values. A press picks the nearer thumb, and the same
 * event and later moves drag it, rounding to whole numbers and never letting the left thumb pass
 * the right one. Both setValue and user drags report through the listener, with isFromUser telling
 * them apart. The current touch index also chooses which thumb is drawn filled with the accent
 * colour.
 */
package com.nortetor.agriculture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs that pick a range [min, max] inside [rangeMin, rangeMax], e.g. the
 * first and last route point of a sub-task. The thumb last touched (0 left, 1 right) is kept as
 * the current touch index; callers use it as the direction of the range.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }

    /**
     * setRange keeps rangeMax at or above rangeMin, so the span used by toX and toValue is never
     * negative.
     */
    private float rangeMin = 0;
    private float rangeMax = 100;
    private float valueMin = 0;
    private float valueMax = 100;
    private int curTouchIndex = 0;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels (10dp). It also sets how far the track is inset from each edge and,
     * through onMeasure, the default height.
     */
    private final float radius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = getResources().getDisplayMetrics().density * 10;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Existing values are clamped into the new bounds without calling the listener: values 20..80
     * after setRange(30, 50) become 30..50.
     */
    public void setRange(float min, float max) {
        rangeMin = min;
        rangeMax = Math.max(min, max);
        valueMin = clamp(valueMin);
        valueMax = clamp(valueMax);
        invalidate();
    }

    /**
     * Arguments in either order are sorted, so setValue(70, 10) gives 10..70; the listener is told
     * with isFromUser false.
     */
    public void setValue(float min, float max) {
        valueMin = clamp(Math.min(min, max));
        valueMax = clamp(Math.max(min, max));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, valueMin, valueMax, false);
        }
    }

    public float getMin() {
        return valueMin;
    }

    public float getMax() {
        return valueMax;
    }

    public int getCurTouchIndex() {
        return curTouchIndex;
    }

    public void setCurTouchIndex(int curTouchIndex) {
        this.curTouchIndex = curTouchIndex;
        invalidate();
    }

    private float clamp(float v) {
        return Math.max(rangeMin, Math.min(rangeMax, v));
    }

    /**
     * Linear map onto the inset track; with a zero span every value sits at the left inset, which
     * avoids dividing by zero. Example: width 220, radius 10, range 0..100 gives usable 200, so
     * value 25 lands at x 60.
     */
    private float toX(float value) {
        float span = rangeMax - rangeMin;
        float usable = getWidth() - 2 * radius;
        return radius + (span == 0 ? 0 : (value - rangeMin) / span * usable);
    }

    /**
     * Inverse of toX, clamped and then rounded to a whole value: with the same numbers, x 61 gives
     * 25.5, which rounds to 26.
     */
    private float toValue(float x) {
        float usable = getWidth() - 2 * radius;
        float v = rangeMin + (usable <= 0 ? 0 : (x - radius) / usable * (rangeMax - rangeMin));
        return Math.round(clamp(v));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb nearer the touch is chosen, and a tie goes to the left thumb.
                curTouchIndex = Math.abs(x - toX(valueMin)) <= Math.abs(x - toX(valueMax)) ? 0 : 1;
                // When both thumbs share one spot the distance test would always pick the left
                // one, so here the side of the touch decides instead.
                if (valueMin == valueMax) {
                    curTouchIndex = x < toX(valueMin) ? 0 : 1;
                }
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: a tap moves the nearer thumb there
            case MotionEvent.ACTION_MOVE: {
                float v = toValue(x);
                // Each thumb is capped by the other: dragging the left thumb past the right one
                // leaves it at the right one's value.
                if (curTouchIndex == 0) {
                    valueMin = Math.min(v, valueMax);
                } else {
                    valueMax = Math.max(v, valueMin);
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeChanged(this, valueMin, valueMax, true);
                }
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to three radii and width to the suggested minimum; the measure specs can
        // override both.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize((int) (radius * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, cy, getWidth() - radius, cy, paint);
        paint.setColor(Color.parseColor("#1E88E5"));
        canvas.drawLine(toX(valueMin), cy, toX(valueMax), cy, paint);
        // Each thumb is a filled circle with a grey outline; the style goes back to FILL so the
        // next thumb and the next frame start filled.
        for (int i = 0; i < 2; i++) {
            float x = toX(i == 0 ? valueMin : valueMax);
            paint.setColor(i == curTouchIndex ? Color.parseColor("#1E88E5") : Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, cy, radius, paint);
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x, cy, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }
}
