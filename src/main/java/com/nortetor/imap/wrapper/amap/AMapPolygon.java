package com.nortetor.imap.wrapper.amap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.nortetor.imap.core.internal.IPolygonDelegate;
import com.nortetor.imap.model.ILatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts an AMap Polygon to IPolygonDelegate. Styling, visibility, z-index, hit testing and
 * removal forward to the SDK polygon, while the vertex list given to setPoints is also kept here
 * so getPoints can return it without converting back from LatLng.
 */
public class AMapPolygon implements IPolygonDelegate {
    private Polygon aMapPolygon;
    private Object object;
    /**
     * Starts empty, so getPoints returns an empty list until setPoints is called, even if the SDK
     * polygon was created with vertices.
     */
    private List<ILatLng> points = new ArrayList<>();

    public AMapPolygon(Polygon aMapPolygon){
        this.aMapPolygon = aMapPolygon;
    }

    @Override
    public void setStrokeWidth(float width) {
        aMapPolygon.setStrokeWidth(width);
    }

    @Override
    public float getStrokeWidth() {
        return aMapPolygon.getStrokeWidth();
    }

    @Override
    public void setFillColor(int fillColor) {
        aMapPolygon.setFillColor(fillColor);
    }

    @Override
    public int getFillColor() {
        return aMapPolygon.getFillColor();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        aMapPolygon.setStrokeColor(strokeColor);
    }

    @Override
    public void setPoints(List<ILatLng> latLngs) {
        // The caller's list itself is stored, not a copy, so later changes to it show up in
        // getPoints but not on the map until setPoints runs again. A null list is stored before
        // the loop throws NullPointerException.
        this.points = latLngs;
        List<LatLng> aMapPoints = new ArrayList<>();
        for (ILatLng ilatLng:latLngs){
            aMapPoints.add(new LatLng(ilatLng.latitude, ilatLng.longitude));
        }
        aMapPolygon.setPoints(aMapPoints);

    }

    @Override
    public List<ILatLng> getPoints() {
        return points;
    }

    @Override
    public int getStrokeColor() {
        return aMapPolygon.getStrokeColor();
    }

    @Override
    public boolean contains(ILatLng latLng) {
        // The point is converted to a LatLng and the containment test is done by the SDK polygon.
        return aMapPolygon.contains(new LatLng(latLng.latitude, latLng.longitude));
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
        aMapPolygon.remove();
    }

    @Override
    public String getId() {
        return aMapPolygon.getId();
    }

    @Override
    public void setZIndex(float zIndex) {
        aMapPolygon.setZIndex(zIndex);
    }

    @Override
    public float getZIndex() {
        return aMapPolygon.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        aMapPolygon.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return aMapPolygon.isVisible();
    }
}
