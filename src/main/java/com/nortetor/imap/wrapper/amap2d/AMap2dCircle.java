/*
 * Adapts a circle drawn by the 2D map SDK to ICircleDelegate, so callers use ILatLng and plain
 * numbers instead of SDK types. Style, visibility, z-index, id and removal calls go unchanged to
 * the wrapped circle. Coordinates are copied field by field between ILatLng and the SDK LatLng in
 * both directions.
 */
package com.nortetor.imap.wrapper.amap2d;

import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.nortetor.imap.core.internal.ICircleDelegate;
import com.nortetor.imap.model.ILatLng;

public class AMap2dCircle implements ICircleDelegate {

    private Circle aMapCircle;

    /**
     * Caller-attached data kept only in this wrapper and never handed to the SDK circle; it stays
     * null until setObject is called.
     */
    private Object object;

    public AMap2dCircle(Circle aMapCircle) {
        this.aMapCircle = aMapCircle;
    }

    @Override
    public void setRadius(float radius) {
        aMapCircle.setRadius(radius);
    }

    @Override
    public float getRadius() {
        // The SDK value is narrowed to float, which keeps about seven significant digits, so a
        // radius of 1234.56789 comes back as roughly 1234.568.
        return (float) aMapCircle.getRadius();
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        aMapCircle.setStrokeWidth(strokeWidth);
    }

    @Override
    public float getStrokeWidth() {
        return aMapCircle.getStrokeWidth();
    }

    @Override
    public void setFillColor(int fillColor) {
        aMapCircle.setFillColor(fillColor);
    }

    @Override
    public int getFillColor() {
        return aMapCircle.getFillColor();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        aMapCircle.setStrokeColor(strokeColor);
    }

    @Override
    public int getStrokeColor() {
        return aMapCircle.getStrokeColor();
    }

    @Override
    public void setCenter(ILatLng center) {
        // A new SDK LatLng is built from the two fields, so later changes to the passed ILatLng do
        // not move the circle.
        aMapCircle.setCenter(new LatLng(center.latitude, center.longitude));
    }

    @Override
    public ILatLng getCenter() {
        LatLng latLng = aMapCircle.getCenter();
        // A fresh ILatLng is built on every call.
        ILatLng result = new ILatLng(latLng.latitude, latLng.longitude);
        return result;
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
    public void remove() {
        aMapCircle.remove();
    }

    @Override
    public String getId() {
        return aMapCircle.getId();
    }

    @Override
    public void setZIndex(float zIndex) {
        aMapCircle.setZIndex(zIndex);
    }

    @Override
    public float getZIndex() {
        return aMapCircle.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        aMapCircle.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return aMapCircle.isVisible();
    }
}
