/*
 * Stand-in for Boxing (bilibili media picker, not served by a Maven registry): called members
 * only. The picker is the platform's own (ACTION_GET_CONTENT for images); the preview is a
 * plain list of the chosen pictures.
 */
package com.bilibili.boxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    /** Shows the picture at path scaled down to about width x height. */
    public void displayThumbnail(ImageView img, String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= width && bounds.outHeight / (opts.inSampleSize * 2) >= height) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path, opts);
        img.setImageBitmap(bitmap);
    }
}
