package com.nortetor.imap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * View and unit helpers for drawing marker icons from views.
 */
public class ViewUtils {

    /**
     * Measures and lays the view out at its wanted size, then draws it into a new bitmap.
     */
    public static Bitmap convertViewToBitmap(View view) {
        // UNSPECIFIED lets the view take its own wanted size. Measure and layout must both run
        // before draw, or the view draws at zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Bitmap.createBitmap rejects a zero width or height, so an empty view still yields a 1x1
        // bitmap.
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Lays the view out at exactly width x height pixels and draws it into a new bitmap.
     */
    public static Bitmap getViewBitmap(View view, int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static float px2dip(Context context, float pxValue) {
        // Returns the exact quotient with no rounding, unlike dip2px.
        return pxValue / context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25,
        // which becomes 3.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Splits a colour into {alpha, red, green, blue}, each 0..255.
     */
    public static int[] getARGB(int color) {
        return new int[]{Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
    }
}
