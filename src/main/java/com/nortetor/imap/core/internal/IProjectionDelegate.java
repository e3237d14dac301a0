package com.nortetor.imap.core.internal;

import android.graphics.Point;
import android.graphics.PointF;

import com.nortetor.imap.model.ILatLng;

/**
 * Turns screen pixels into coordinates and back.
 */
public interface IProjectionDelegate {

    ILatLng fromScreenLocation(PointF point);

    Point toScreenLocation(ILatLng latLng);

    double calculateZoom(float scale);
}
