/*
 * Callback receiving the screen Point computed for a coordinate.
 */
package com.nortetor.imap.core.listener;

import android.graphics.Point;

public interface OnLatLngScreenLocationCallback {
    void onLatLngScreenLocationReady(Point point);
}
