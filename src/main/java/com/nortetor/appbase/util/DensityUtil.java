package com.nortetor.appbase.util;

import android.content.Context;

/**
 * dp to pixels at a context's density, rounded.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds the result. 11 dp at density 1.5 is 16.5 px, which
        // gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }
}
