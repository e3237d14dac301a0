/*
 * Adapts an AMap Circle to the ICircleDelegate interface so callers work with ILatLng instead of
 * the SDK's LatLng. Nearly every method forwards straight to the wrapped circle; the exceptions
 * are the user object, which lives in a field of this adapter, and the center, which is converted
 * between ILatLng and LatLng on each call.
 */
package com.nortetor.imap.wrapper.amap;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.nortetor.imap.core.internal.ICircleDelegate;
import com.nortetor.imap.model.ILatLng;

public class AMapCircle  implements ICircleDelegate {
    private Circle aMapCircle;
    /**
     * setObject never passes this value to the SDK circle, so only this adapter's getObject
     * returns it.
     */
    private Object object;

    public AMapCircle(Circle aMapCircle){
        this.aMapCircle = aMapCircle;
    }
    @Override
    public void setRadius(float width) {
        aMapCircle.setRadius(width);
    }

    @Override
    public float getRadius() {
        // The SDK radius is a double; the cast to float drops precision, so very large or finely
        // specified radii may not round-trip exactly.
        return (float) aMapCircle.getRadius();
    }

    @Override
    public void setStrokeWidth(float width) {
        aMapCircle.setStrokeWidth(width);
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
    public void setCenter(ILatLng latLng) {
        aMapCircle.setCenter(new LatLng(latLng.latitude, latLng.longitude));
    }

    @Override
    public ILatLng getCenter() {
        LatLng latLng = aMapCircle.getCenter();
        // Builds a new ILatLng on every call, so changing the returned value does not move the
        // circle; setCenter is needed for that.
        return new ILatLng(latLng.latitude, latLng.longitude);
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
