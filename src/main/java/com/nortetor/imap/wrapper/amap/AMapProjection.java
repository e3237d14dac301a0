package com.nortetor.imap.wrapper.amap;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.nortetor.imap.core.internal.IProjectionDelegate;
import com.nortetor.imap.model.ILatLng;

/**
 * Converts between screen pixels and ILatLng by forwarding to the AMap Projection.
 */
public class AMapProjection implements IProjectionDelegate {
    Projection projection;

    public  AMapProjection(Projection projection){
        this.projection = projection;
    }

    @Override
    public ILatLng fromScreenLocation(PointF point) {
        // The float coordinates are cast to int, which truncates toward zero: (10.9, -0.5) becomes
        // (10, 0), so sub-pixel positions are dropped before the lookup.
        LatLng latLng = projection.fromScreenLocation(new Point((int)point.x, (int)point.y));
        return new ILatLng(latLng.latitude, latLng.longitude);
    }

    @Override
    public Point toScreenLocation(ILatLng latLng) {
        return projection.toScreenLocation(new LatLng(latLng.latitude, latLng.longitude));
    }

    @Override
    public double calculateZoom(float scale) {
        return 0;
    }
}
