/*
 * Stand-in for MPAndroidChart (PhilJay, not served by a Maven registry): called members only.
 * The renderer is not rebuilt: charts keep their settings and data and draw plain lines or bars.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {
    private final Matrix touchMatrix = new Matrix();
    private final float[] values = new float[9];

    public float getTransX() {
        touchMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    public float getScaleX() {
        touchMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        touchMatrix.set(newMatrix);
        if (invalidate) {
            chart.invalidate();
        }
        return touchMatrix;
    }
}
