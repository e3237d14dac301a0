package com.nortetor.imap.model;

import android.graphics.Bitmap;

/**
 * A marker icon as a bitmap, handed to each SDK's own descriptor factory by the wrappers.
 */
public class IBitmapDescriptor {

    private final Bitmap bitmap;

    /**
     * Not public, so code outside this package goes through IBitmapDescriptorFactory.
     */
    IBitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
