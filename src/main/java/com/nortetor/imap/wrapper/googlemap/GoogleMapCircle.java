/*
 * Adapts a Google Maps Circle to the library's ICircleDelegate. Every property read and write is
 * forwarded to the wrapped circle, and centers are converted between ILatLng and LatLng in both
 * directions. Apart from the circle, the only state kept here is the object the caller attaches.
 */
package com.nortetor.imap.wrapper.googlemap;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.nortetor.imap.core.internal.ICircleDelegate;
import com.nortetor.imap.model.ILatLng;

/**
 * 谷歌地图圆形覆盖物
 *
 */
public class GoogleMapCircle implements ICircleDelegate {

    /**
     * Arbitrary caller data attached through setObject; it lives only in this wrapper and is never
     * sent to the map circle.
     */
    private Object object;

    private Circle googleMapCircle;

    public GoogleMapCircle(Circle googleMapCircle){
        this.googleMapCircle = googleMapCircle;
    }

    @Override
    public void setRadius(float radius) {
        // The float radius widens exactly to the double the Google circle stores, so getRadius
        // gives back the same float, e.g. 150.5f in and 150.5f out.
        googleMapCircle.setRadius(radius);
    }

    @Override
    public float getRadius() {
        return (float) googleMapCircle.getRadius();
    }

    @Override
    public void setStrokeWidth(float width) {
        googleMapCircle.setStrokeWidth(width);
    }

    @Override
    public float getStrokeWidth() {
        return googleMapCircle.getStrokeWidth();
    }

    @Override
    public void setFillColor(int fillColor) {
        googleMapCircle.setFillColor(fillColor);
    }

    @Override
    public int getFillColor() {
        return googleMapCircle.getFillColor();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        googleMapCircle.setStrokeColor(strokeColor);
    }

    @Override
    public int getStrokeColor() {
        return googleMapCircle.getStrokeColor();
    }

    @Override
    public void setCenter(ILatLng iLatLng) {
        // A new LatLng is built from the ILatLng coordinates; the ILatLng itself is not kept.
        googleMapCircle.setCenter(new LatLng(iLatLng.latitude,iLatLng.longitude));
    }

    @Override
    public ILatLng getCenter() {
        LatLng latLng = googleMapCircle.getCenter();
        // Each call returns a new ILatLng built from the circle's current center.
        return new ILatLng(latLng.latitude,latLng.longitude);
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public void remove() {
        googleMapCircle.remove();
    }

    @Override
    public String getId() {
        return googleMapCircle.getId();
    }

    @Override
    public void setZIndex(float zIndex) {
        googleMapCircle.setZIndex(zIndex);
    }

    @Override
    public float getZIndex() {
        return googleMapCircle.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        googleMapCircle.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return googleMapCircle.isVisible();
    }
}
