/*
 * Converts density-independent pixels to whole pixels with the screen density, rounded to the
 * nearest one: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.nortetor.agriculture.util;

import android.content.Context;

/**
 * Unit conversion for layouts.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
