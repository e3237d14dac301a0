package com.nortetor.agriculture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Attitude indicator of the drone: sky over ground, the horizon tilted by the roll and moved by
 * the pitch, and the heading written in the middle. Angles in degrees.
 */
public class AttitudeView extends View {

    private int pitch;
    private int roll;
    private int yaw;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AttitudeView(Context context) {
        super(context);
    }

    public AttitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttitude(int pitch, int roll, int yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The rectangles reach twice the larger side in every direction, so they still cover the
        // corners after rotation.
        float size = Math.max(w, h) * 2;
        canvas.save();
        // restore() below undoes this turn, so the yellow marker and the heading stay level.
        canvas.rotate(-roll, w / 2, h / 2);
        // 90 degrees of pitch moves the horizon by half the view's height.
        float horizon = h / 2 + pitch * (h / 2) / 90f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#4FA3E0"));
        canvas.drawRect(-size, -size, size, horizon, paint);
        paint.setColor(Color.parseColor("#8D6E3F"));
        canvas.drawRect(-size, horizon, size, size, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawLine(-size, horizon, size, horizon, paint);
        canvas.restore();
        paint.setColor(Color.YELLOW);
        canvas.drawLine(w / 4, h / 2, w * 3 / 4, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The text is 12 dp converted to pixels.
        paint.setTextSize(getResources().getDisplayMetrics().density * 12);
        paint.setTextAlign(Paint.Align.CENTER);
        // The heading sits one text height above the centre line.
        canvas.drawText(yaw + "°", w / 2, h / 2 - paint.getTextSize(), paint);
    }
}
