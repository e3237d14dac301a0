/*
 * Stand-in for MPAndroidChart (PhilJay, not served by a Maven registry): called members only.
 * The renderer is not rebuilt: charts keep their settings and data and draw plain lines or bars.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase extends ComponentBase {
    protected int gridColor = Color.GRAY;
    protected int axisLineColor = Color.GRAY;
    protected boolean drawLabels = true;
    protected boolean drawAxisLine = true;
    protected Float axisMaximum;
    protected Float axisMinimum;
    protected IAxisValueFormatter valueFormatter;

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public void setAxisLineColor(int color) {
        this.axisLineColor = color;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setAxisMaximum(float max) {
        // Only the left axis's limits are read here; the x axis's limits never narrow the drawn
        // range.
        this.axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public Float getAxisMinimum() {
        return axisMinimum;
    }

    public Float getAxisMaximum() {
        return axisMaximum;
    }

    public void setValueFormatter(IAxisValueFormatter f) {
        this.valueFormatter = f;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
