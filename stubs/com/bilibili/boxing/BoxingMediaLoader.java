/*
 * Stand-in for Boxing (bilibili media picker, not served by a Maven registry): called members
 * only. The picker is the platform's gallery (ACTION_PICK of images); the preview is a
 * plain list of the chosen pictures.
 */
package com.bilibili.boxing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FileInputStream;

public class BoxingMediaLoader {
    private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

    public static BoxingMediaLoader getInstance() {
        return INSTANCE;
    }

    /** Shows the picture at path scaled down to about width x height. */
    public void displayThumbnail(ImageView img, String path, int width, int height) {
        // This stub decodes on the calling thread, whereas Boxing hands the call to the loader
        // given to init.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (bounds.outWidth / (opts.inSampleSize * 2) >= width && bounds.outHeight / (opts.inSampleSize * 2) >= height) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = path == null ? null : decode(path, opts);
        img.setImageBitmap(bitmap);
    }

    /** BitmapFactory.decodeFile through a stream of its own (decodeFile's closing fails under Robolectric's native graphics). */
    public static Bitmap decode(String path, BitmapFactory.Options opts) {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            return null;
        }
    }
}
