package com.nortetor.agriculture.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps2d.AMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the AMap 2D renderer's screenshot: the map's tiles can't be drawn under Robolectric
 * (drawing the map view overflows the stack), so the screenshot the app asks for when it saves a
 * field is a plain picture. Set for every test and the program's start in robolectric.properties,
 * with AMap instrumented there.
 */
@Implements(AMap.class)
public class MapScreenShotShadow {

    /**
     * The listener is called at once, on the caller's thread, before this method returns.
     */
    @Implementation
    protected void getMapScreenShot(AMap.OnMapScreenShotListener listener) {
        // 256 × 256 ARGB_8888 is 262,144 bytes; filling it light grey keeps the picture from being
        // blank.
        Bitmap picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        listener.onMapScreenShot(picture);
    }
}
