package com.nortetor.appbase.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class ImageFactory {

    /**
     * Scales the picture down, keeping its aspect ratio, so its longer side is at most maxSize
     * pixels; a picture already that small is returned as it is.
     */
    public static Bitmap compressPicture(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxSize) {
            return bitmap;
        }
        // For example, 4000x3000 with maxSize 1000 gives scale 0.25 and a 1000x750 result. Each
        // side is kept at least 1 px for very thin pictures.
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }
}
