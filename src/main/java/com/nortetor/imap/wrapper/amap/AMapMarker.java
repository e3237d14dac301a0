/*
 * Adapts an AMap Marker to IMarkerDelegate, forwarding each call and converting positions between
 * ILatLng and LatLng. Unlike the circle and polygon adapters, the user object is stored on the SDK
 * marker itself.
 */
package com.nortetor.imap.wrapper.amap;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.model.ILatLng;

public class AMapMarker implements IMarkerDelegate {
    private Marker marker;
    private BitmapDescriptor lastBitmapDescriptor;

    public  AMapMarker(Marker marker){
        this.marker = marker;
    }
    @Override
    public Object getObject() {
        // Reads the object back from the marker, so a value set on the SDK Marker directly is
        // returned here too.
        return marker.getObject();
    }

    @Override
    public void setObject(Object object) {
           marker.setObject(object);
    }

    @Override
    public void setIcon(Bitmap bitmap) {

        // Each call makes a fresh descriptor from the bitmap; unlike the View overload it leaves
        // lastBitmapDescriptor untouched.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        marker.setIcon(bitmapDescriptor);
    }

    @Override
    public void setIcon(View view) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(view);
        marker.setIcon(bitmapDescriptor);
        this.lastBitmapDescriptor = bitmapDescriptor;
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
        // Returns a new ILatLng each time; moving the marker needs setPosition.
        return new ILatLng(latLng.latitude, latLng.longitude);
    }

    @Override
    public void setPosition(ILatLng latLng) {
        marker.setPosition(new LatLng(latLng.latitude, latLng.longitude));
    }
}
