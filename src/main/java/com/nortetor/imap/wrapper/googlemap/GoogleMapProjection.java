/*
 * Converts between screen pixels and map coordinates for the library's projection interface by
 * wrapping a Google Maps Projection, which GoogleMapWrapper creates once in its constructor.
 */
package com.nortetor.imap.wrapper.googlemap;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.nortetor.imap.core.internal.IProjectionDelegate;
import com.nortetor.imap.model.ILatLng;

/**
 * google 经纬度经转换屏幕位置
 *
 */
public class GoogleMapProjection implements IProjectionDelegate {
    Projection projection;

    public GoogleMapProjection(Projection projection){
        this.projection = projection;
    }


    @Override
    public ILatLng fromScreenLocation(PointF pt) {
        // The float screen point is truncated toward zero to whole pixels, so (12.7, 5.9) is
        // looked up as (12, 5).
        LatLng latLng = projection.fromScreenLocation(new Point((int)pt.x, (int)pt.y));
        return new ILatLng(latLng.latitude,latLng.longitude);
    }

    @Override
    public Point toScreenLocation(ILatLng iLatLng) {
        Point p = projection.toScreenLocation(new LatLng(iLatLng.latitude, iLatLng.longitude));
        return p;
    }

    @Override
    public double calculateZoom(float ruledisOnScreen) {
        //TODO 不知道怎么样使用
        return 0;
    }
}
