/*
 * Stand-in for MPAndroidChart (PhilJay, not served by a Maven registry): called members only.
 * The renderer is not rebuilt: charts keep their settings and data and draw plain lines or bars.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
