/*
 * Converts between screen pixels and map coordinates through the SDK map projection, translating
 * PointF and ILatLng to and from the SDK's Point and LatLng types.
 */
package com.nortetor.imap.wrapper.amap2d;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.LatLng;
import com.nortetor.imap.core.internal.IProjectionDelegate;
import com.nortetor.imap.model.ILatLng;

public class AMap2dProjection implements IProjectionDelegate {

    Projection projection;

    public AMap2dProjection(Projection projection) {
        this.projection = projection;
    }

    @Override
    public ILatLng fromScreenLocation(PointF point) {
        // The casts drop the fractional pixel, so a PointF of (10.7, 20.2) is looked up as screen
        // point (10, 20).
        LatLng latLng = projection.fromScreenLocation(new Point((int)point.x, (int)point.y));
        ILatLng result = new ILatLng(latLng.latitude, latLng.longitude);
        return result;
    }

    @Override
    public Point toScreenLocation(ILatLng iLatLng) {
        return projection.toScreenLocation(new LatLng(iLatLng.latitude, iLatLng.longitude));
    }

    @Override
    public double calculateZoom(float distance) {
        return 0;
    }

}
