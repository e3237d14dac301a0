package com.nortetor.agriculture.widget.touchbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turning handle inside the route-direction touch bar: dragging a finger around the bar's centre
 * turns the bar with it and reports the bar's angle (degrees, clockwise, 0 pointing up) to the
 * rotation listener; a touch shorter than 250 ms is a click.
 */
public class DragScaleView extends View {

    private TouchBar wrapView;
    private Runnable clickRunnable;
    private RotationListener rotationListener;
    private long downTime;
    private double startAngle;
    private float startRotation;

    public DragScaleView(Context context) {
        super(context);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWrapView(TouchBar wrapView) {
        this.wrapView = wrapView;
    }

    public void setClickListener(Runnable clickRunnable) {
        this.clickRunnable = clickRunnable;
    }

    public void setRotationListener(RotationListener rotationListener) {
        this.rotationListener = rotationListener;
    }

    /** Angle of the finger around the centre of the bar, in screen coordinates. */
    private double fingerAngle(MotionEvent event) {
        // The angle is measured around the centre of the whole bar when one is set, and around
        // this handle otherwise.
        View center = wrapView != null ? wrapView : this;
        int[] loc = new int[2];
        center.getLocationOnScreen(loc);
        // getLocationOnScreen gives the screen spot of the view's origin after its transform.
        // Mapping (0,0) and the centre through the same matrix and subtracting gives the centre's
        // offset, so the centre stays right while the bar is turned.
        float[] pts = {0f, 0f, center.getWidth() / 2f, center.getHeight() / 2f};
        center.getMatrix().mapPoints(pts);
        float cx = loc[0] + pts[2] - pts[0];
        float cy = loc[1] + pts[3] - pts[1];
        // Screen y grows downward, so atan2(dx, -dy) makes 0 straight up and clockwise positive. A
        // finger directly right of the centre gives 90.
        return Math.toDegrees(Math.atan2(event.getRawX() - cx, cy - event.getRawY()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View target = wrapView != null ? wrapView : this;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                startAngle = fingerAngle(event);
                // The bar's rotation at touch-down. Each move adds only the finger's turn since
                // then, so the bar does not jump to the finger.
                startRotation = target.getRotation();
                return true;
            case MotionEvent.ACTION_MOVE: {
                // Java % keeps the sign of the left side: -30 % 360 = -30, and adding 360 gives
                // 330. The result is in [0, 360).
                double angle = (startRotation + fingerAngle(event) - startAngle) % 360;
                if (angle < 0) {
                    angle += 360;
                }
                target.setRotation((float) angle);
                if (rotationListener != null) {
                    rotationListener.onRotation(angle);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the elapsed time decides; a cancelled touch shorter than 250 ms also runs
                // the click.
                if (System.currentTimeMillis() - downTime < 250 && clickRunnable != null) {
                    clickRunnable.run();
                }
                return true;
            default:
                // Returning true for every action keeps the rest of the gesture coming to this
                // view.
                return true;
        }
    }
}
