/*
 * Draws a full grey ring, then an arc clockwise from the top covering progress out of
 * totalProgress, with a whole-number percentage in the middle. Drawing uses the top-left square
 * whose side is the smaller of width and height. setProgress clamps its value and uses
 * postInvalidate, which can be called from a thread other than the UI thread.
 */
package com.nortetor.agriculture.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: an arc of progress / totalProgress of the circle with the percentage written
 * in the middle.
 */
public class CircleProgressBar extends View {

    private int totalProgress = 100;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..totalProgress, so 150 with a total of 100 becomes 100.
        this.progress = Math.max(0, Math.min(totalProgress, progress));
        postInvalidate();
    }

    public int getRealProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 6;
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by the stroke width so the ring stays inside the square.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#1E88E5"));
        // Starting at -90 degrees puts zero at the top; 30 out of 120 sweeps 90 degrees, and a
        // total of 0 draws no arc.
        canvas.drawArc(oval, -90, totalProgress == 0 ? 0 : 360f * progress / totalProgress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(size / 5);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division rounds down, so 2 out of 3 shows 66%.
        int percent = totalProgress == 0 ? 0 : progress * 100 / totalProgress;
        canvas.drawText(percent + "%", size / 2, size / 2 + paint.getTextSize() / 3, paint);
    }
}
