/*
 * Stand-in for MapScaleView (pengrad, not served by a Maven registry): called members only.
 * Draws a map scale bar: from the camera's zoom and latitude (Web Mercator, 256 px tiles) it
 * picks the longest round distance (1, 2 or 5 x 10^n m) that fits in the view and writes it.
 */
package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapScaleView extends View {

    private static final double EQUATOR_METERS_PER_PX_AT_ZOOM0 = 156543.03392;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float zoom = -1;
    private double latitude;

    public MapScaleView(Context context) {
        super(context);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(float zoom, double latitude) {
        this.zoom = zoom;
        this.latitude = latitude;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (100 * d), widthMeasureSpec), resolveSize((int) (24 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (zoom < 0 || getWidth() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Map SDKs give zoom for 256 dp tiles, so one dp stands for this many metres.
        double metersPerPx = EQUATOR_METERS_PER_PX_AT_ZOOM0 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom) / density;
        double maxMeters = metersPerPx * getWidth();
        double step = Math.pow(10, Math.floor(Math.log10(maxMeters)));
        double meters = step;
        if (step * 5 <= maxMeters) {
            meters = step * 5;
        } else if (step * 2 <= maxMeters) {
            meters = step * 2;
        }
        float len = (float) (meters / metersPerPx);
        float y = getHeight() - 3 * density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(0, y, len, y, paint);
        canvas.drawLine(0, y, 0, y - 6 * density, paint);
        canvas.drawLine(len, y, len, y - 6 * density, paint);
        paint.setTextSize(12 * density);
        String text = meters >= 1000 ? (long) (meters / 1000) + " km" : (long) meters + " m";
        canvas.drawText(text, 2 * density, y - 8 * density, paint);
    }
}
