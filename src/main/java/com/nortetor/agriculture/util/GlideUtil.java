package com.nortetor.agriculture.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image loading helpers.
 */
public class GlideUtil {

    /**
     * Options for field snapshots: cropped to the view, kept in the disk cache.
     */
    public static RequestOptions getGroundRequestOptions() {
        // DiskCacheStrategy.ALL keeps both the downloaded data and the cropped result on disk.
        return new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * Decodes an image shipped in the assets; null if it cannot be read.
     */
    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
        // The stream closes on every path. A file that BitmapFactory cannot decode also returns
        // null, with no exception.
        try (InputStream in = context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
