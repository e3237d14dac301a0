/*
 * Adapts a Google Maps Marker to the library's marker interface, forwarding position, visibility,
 * dragging, info window and removal calls to the wrapped marker. Icons can be set from a Bitmap,
 * or from a View rendered to a Bitmap. The wrapper also keeps the descriptor set last and an
 * object the caller attaches.
 */
package com.nortetor.imap.wrapper.googlemap;

import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.ViewUtils;

/**
 * imarker impl
 *
 */
public class GoogleMarker implements IMarkerDelegate {

    private Marker marker;
    /**
     * Caller data attached via setObject. GoogleMapWrapper hands this same wrapper to its marker
     * callbacks, so for markers it added the object can be read there.
     */
    private Object object;
    /**
     * Holds the descriptor set by the most recent call to either setIcon overload.
     */
    private BitmapDescriptor lastBitmapDescriptor;

    public GoogleMarker(Marker aMapMarker){
        marker = aMapMarker;
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public void setObject(Object obj) {
        this.object = obj;
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        marker.setIcon(bitmapDescriptor);
        if(lastBitmapDescriptor != null){
            lastBitmapDescriptor = null;
        }
        lastBitmapDescriptor = bitmapDescriptor;
    }

    @Override
    public void setIcon(View view) {
        // The View is first rendered to a Bitmap by ViewUtils.convertViewToBitmap, then handled as
        // in the Bitmap overload.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(ViewUtils.convertViewToBitmap(view));
        marker.setIcon(bitmapDescriptor);
        if(lastBitmapDescriptor != null){
            lastBitmapDescriptor = null;
        }
        lastBitmapDescriptor = bitmapDescriptor;
    }

    @Override
    public void remove() {
        marker.remove();
    }

    @Override
    public void showInfoWindow() {
        marker.showInfoWindow();
    }

    @Override
    public void hideInfoWindow() {
        marker.hideInfoWindow();
    }

    @Override
    public void setDraggable(boolean draggable) {
        marker.setDraggable(draggable);
    }

    @Override
    public boolean isVisible() {
        return marker.isVisible();
    }

    @Override
    public ILatLng getPosition() {
        LatLng latLng = marker.getPosition();
        // Each call returns a new ILatLng built from the marker's current position.
        return new ILatLng(latLng.latitude,latLng.longitude);
    }

    @Override
    public void setPosition(ILatLng iLatLng) {
        marker.setPosition(new LatLng(iLatLng.latitude, iLatLng.longitude));
    }
}
