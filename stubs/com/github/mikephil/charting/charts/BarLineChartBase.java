/*
 * Stand-in for MPAndroidChart (PhilJay, not served by a Maven registry): called members only.
 * The renderer is not rebuilt: charts keep their settings and data and draw plain lines or bars.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T data;
    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected final Legend legend = new Legend();
    protected Description description = new Description();
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private boolean drawBorders;
    private boolean drawGridBackground;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private float scaleMinX = 1f;
    private float centerX = Float.NaN;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    /**
     * The touch, drag, scale and pinch flags are only stored; this view handles no gestures,
     * unlike the library.
     */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    /**
     * scaleY is ignored and only scaleX narrows the window in visibleX; the library zooms both
     * axes.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
        this.scaleMinX = scaleX;
    }

    /**
     * Only redraws; the library animates the values in over the given durations.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    /** Moves the visible window so that xValue is in its middle. */
    public void centerViewTo(float xValue, float yValue, YAxis.AxisDependency axis) {
        // yValue and axis are ignored; only x is centred.
        this.centerX = xValue;
        invalidate();
    }

    /** The x range shown: all of it, or a window of 1/scaleMinX of it around centerViewTo's x. */
    protected float[] visibleX() {
        float min = data.getXMin();
        float max = data.getXMax();
        if (!Float.isNaN(centerX) && scaleMinX > 1f) {
            float half = (max - min) / scaleMinX / 2f;
            return new float[]{centerX - half, centerX + half};
        }
        return new float[]{min, max};
    }

    /**
     * Only the left axis limits are read, so the right axis's settings change nothing here.
     */
    protected float[] visibleY() {
        Float axisMin = axisLeft.getAxisMinimum();
        Float axisMax = axisLeft.getAxisMaximum();
        float min = axisMin != null ? axisMin : Math.min(0f, data.getYMin());
        float max = axisMax != null ? axisMax : data.getYMax();
        if (max <= min) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    protected abstract void drawData(Canvas canvas, float[] xr, float[] yr);

    /**
     * Draws no axes, labels, grid lines or legend, which the library does; only background, zero
     * line, data, description and border appear.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (drawGridBackground) {
            canvas.drawColor(gridBackgroundColor);
        }
        if (data == null || data.getDataSets().isEmpty() || data.getXMax() < data.getXMin()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] yr = visibleY();
        if (axisLeft.isDrawZeroLineEnabled() && yr[0] < 0 && yr[1] > 0) {
            paint.setColor(axisLeft.getZeroLineColor());
            float y = toY(0, yr);
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        drawData(canvas, visibleX(), yr);
        if (description.isEnabled() && description.getText() != null) {
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - 8, getHeight() - 8, paint);
        }
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    protected float toX(float x, float[] xr) {
        float span = xr[1] - xr[0];
        return span == 0 ? getWidth() / 2f : (x - xr[0]) / span * getWidth();
    }

    protected float toY(float y, float[] yr) {
        return getHeight() - (y - yr[0]) / (yr[1] - yr[0]) * getHeight();
    }
}
