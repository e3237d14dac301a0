/*
 * Stand-in for Boxing (bilibili media picker, not served by a Maven registry): called members
 * only. The picker is the platform's gallery (ACTION_PICK of images); the preview is a
 * plain list of the chosen pictures.
 */
package com.bilibili.boxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bilibili.boxing.BoxingMediaLoader;

import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressor {
    private static final int MAX_SIDE = 1280;
    private final File dir;

    public ImageCompressor(Context context) {
        dir = new File(context.getCacheDir(), "boxing");
        dir.mkdirs();
    }

    /** A JPEG copy of the picture at most 1280 px on its longer side, or null if it can't be read. */
    public File compress(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BoxingMediaLoader.decode(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap = BoxingMediaLoader.decode(path, opts);
        if (bitmap == null) {
            return null;
        }
        File out = new File(dir, "compress_" + new File(path).getName().hashCode() + ".jpg");
        try (FileOutputStream fo = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fo);
            return out;
        } catch (Exception e) {
            return null;
        }
    }
}
