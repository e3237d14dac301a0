package com.nortetor.imap.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nortetor.imap.utils.ViewUtils;

/**
 * Makes IBitmapDescriptor from a bitmap, a drawable resource or a view (drawn at its measured size).
 */
public class IBitmapDescriptorFactory {

    public static IBitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new IBitmapDescriptor(bitmap);
    }

    public static IBitmapDescriptor fromResource(Context context, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            // not a bitmap file (a shape or vector drawable): draw it at its own size
            Drawable drawable = context.getResources().getDrawable(resId);
            // getIntrinsicWidth and getIntrinsicHeight are -1 for drawables with no size, and
            // createBitmap throws for 0 or less, so each side is at least 1 pixel.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Without bounds the drawable draws nothing. These bounds fill the whole bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return new IBitmapDescriptor(bitmap);
    }

    public static IBitmapDescriptor fromView(View view) {
        return new IBitmapDescriptor(ViewUtils.convertViewToBitmap(view));
    }
}
