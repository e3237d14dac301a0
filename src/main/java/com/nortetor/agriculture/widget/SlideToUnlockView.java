/*
 * Draws a rounded track with a round thumb as wide as the view is tall, whose left edge sits at
 * thumbX, between 0 and width minus height. A drag must begin at or left of the thumb's right
 * edge; moves slide the thumb, and release either locks it at the end and calls onUnlock or snaps
 * it back to 0. While unlocked every touch is swallowed.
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
 * Slide-to-confirm bar: the thumb must be dragged all the way to the right end to unlock; let go
 * earlier and it springs back. After an unlock it stays at the end until reset().
 */
public class SlideToUnlockView extends View {

    public interface OnUnlockListener {
        void onUnlock();
    }

    private OnUnlockListener listener;
    /**
     * Left edge of the thumb in pixels, kept between 0 and width minus the thumb size.
     */
    private float thumbX;
    private boolean dragging;
    private boolean unlocked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideToUnlockView(Context context) {
        super(context);
    }

    public SlideToUnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    public void reset() {
        unlocked = false;
        dragging = false;
        thumbX = 0;
        invalidate();
    }

    private float thumbSize() {
        return getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed while unlocked or disabled, so views beneath never receive them.
        if (unlocked || !isEnabled()) {
            return true;
        }
        float end = getWidth() - thumbSize();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false for a press right of the thumb lets the rest of that gesture go
                // elsewhere.
                dragging = event.getX() <= thumbX + thumbSize();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Centres the thumb under the finger and clamps it to the track. Example:
                    // width 480, height 96 gives end 384; a finger at 300 puts thumbX at 252.
                    thumbX = Math.max(0, Math.min(end, event.getX() - thumbSize() / 2));
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The thumb must be within one pixel of the end; end > 0 rules out a view no wider
                // than it is tall, where the thumb cannot travel.
                if (dragging && end > 0 && thumbX >= end - 1) {
                    thumbX = end;
                    unlocked = true;
                    invalidate();
                    if (listener != null) {
                        listener.onUnlock();
                    }
                } else {
                    thumbX = 0;
                    invalidate();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Default size is 48dp tall and five times that wide.
        int h = (int) (getResources().getDisplayMetrics().density * 48);
        setMeasuredDimension(resolveSize(h * 5, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = thumbSize();
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(0, 0, getWidth(), s, s / 2, s / 2, paint);
        paint.setColor(Color.parseColor("#43A047"));
        // The filled part runs from the left edge to the thumb's right edge, showing how far it
        // has been dragged.
        canvas.drawRoundRect(0, 0, thumbX + s, s, s / 2, s / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX + s / 2, s / 2, s / 2 - 4, paint);
        paint.setColor(Color.parseColor("#555555"));
        paint.setTextSize(s / 3);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(">>>", getWidth() / 2f, s / 2 + s / 9, paint);
    }
}
