// Stand-in for pengrad's MapScaleView (com.github.pengrad:mapscaleview, not served): a map scale
// bar with only the members the app calls; it shows the ground length of 100 px as text.
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapScaleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(2);
    }

    /**
     * Recomputes the scale for the camera's zoom and latitude (256 px tiles, Web Mercator).
     */
    public void update(float zoom, double latitude) {
        double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
        double metres = metresPerPixel * 100;
        text = metres >= 1000 ? String.format("%.1f km", metres / 1000) : String.format("%.0f m", metres);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() - 4;
        canvas.drawLine(0, y, Math.min(getWidth(), 100), y, paint);
        canvas.drawText(text, 0, y - 6, paint);
    }
}
