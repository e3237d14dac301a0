/*
 * Adapts a marker from the 2D map SDK to IMarkerDelegate. Android bitmaps or views become SDK icon
 * descriptors, and ILatLng positions become SDK LatLng values. Info window, dragging, visibility
 * and removal calls pass straight through.
 */
package com.nortetor.imap.wrapper.amap2d;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.model.ILatLng;

public class AMap2dMarker implements IMarkerDelegate {

    private Marker marker;
    private BitmapDescriptor lastBitmapDescriptor;

    public AMap2dMarker(Marker aMapMarker) {
        this.marker = aMapMarker;
    }


    @Override
    public Object getObject() {
        // Unlike the other wrappers here, the attached object is stored on the SDK marker itself
        // rather than in a wrapper field, so any wrapper around the same marker sees it.
        return marker.getObject();
    }

    @Override
    public void setObject(Object obj) {
        marker.setObject(obj);
    }

    @Override
    public void setIcon(Bitmap bitmap) {
        // The bitmap has to become an SDK descriptor before it can serve as the marker's icon.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                .fromBitmap(bitmap);

        marker.setIcon(bitmapDescriptor);
    }

    @Override
    public void setIcon(View view) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        marker.setIcon(bitmapDescriptor);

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
        // Copies the SDK position into a new ILatLng on every call.
        LatLng latLng = marker.getPosition();
        ILatLng result = new ILatLng(latLng.latitude, latLng.longitude);
        return result;
    }

    @Override
    public void setPosition(ILatLng iLatLng) {
        LatLng latLng = new LatLng(iLatLng.latitude, iLatLng.longitude);
        marker.setPosition(latLng);
    }
}
