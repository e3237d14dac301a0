/*
 * Stand-in for MPAndroidChart (PhilJay, not served by a Maven registry): called members only.
 * The renderer is not rebuilt: charts keep their settings and data and draw plain lines or bars.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> dataSets;
    protected int valueTextColor = Color.BLACK;
    protected float valueTextSize = 9f;

    @SafeVarargs
    public ChartData(T... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /**
     * Scans all entries on each call, whereas MPAndroidChart returns a bound cached at the last
     * data change.
     */
    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) for (Entry e : set.getValues()) max = Math.max(max, e.getX());
        return max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) for (Entry e : set.getValues()) min = Math.min(min, e.getX());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) for (Entry e : set.getValues()) max = Math.max(max, e.getY());
        return max;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) for (Entry e : set.getValues()) min = Math.min(min, e.getY());
        return min;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) set.setDrawValues(enabled);
    }

    /**
     * Kept only on this object, whereas MPAndroidChart passes value text color and size on to each
     * data set.
     */
    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }
}
