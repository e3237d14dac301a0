/*
 * Stand-in for MPAndroidChart (PhilJay, not served by a Maven registry): called members only.
 * The renderer is not rebuilt: charts keep their settings and data and draw plain lines or bars.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One bar per entry, from the zero line (or the bottom) to its value, in the set's colours. */
    @Override
    protected void drawData(Canvas canvas, float[] xr, float[] yr) {
        float[] wide = {xr[0] - 0.5f, xr[1] + 0.5f};
        float barWidth = getWidth() / Math.max(1f, wide[1] - wide[0]) * 0.85f;
        float base = toY(Math.max(yr[0], Math.min(0f, yr[1])), yr);
        for (BarDataSet set : data.getDataSets()) {
            int i = 0;
            for (BarEntry e : set.getValues()) {
                float cx = toX(e.getX(), wide);
                float y = toY(e.getY(), yr);
                paint.setColor(set.getColor(i++));
                canvas.drawRect(cx - barWidth / 2, Math.min(y, base), cx + barWidth / 2, Math.max(y, base), paint);
                if (set.isDrawValuesEnabled()) {
                    // Raw value text with no value formatter, placed at the bar's left edge.
                    canvas.drawText(String.valueOf(e.getY()), cx - barWidth / 2, Math.min(y, base) - 2, paint);
                }
            }
        }
    }
}
