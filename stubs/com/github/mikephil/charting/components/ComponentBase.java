/*
 * Stand-in for MPAndroidChart (PhilJay, not served by a Maven registry): called members only.
 * The renderer is not rebuilt: charts keep their settings and data and draw plain lines or bars.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSize = 10f;
    protected float yOffset = 5f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float size) {
        // Kept as given, neither clamped to 6–24 nor converted from dp.
        this.textSize = size;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }
}
