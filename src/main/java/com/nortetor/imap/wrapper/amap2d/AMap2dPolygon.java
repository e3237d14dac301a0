/*
 * Adapts a polygon from the 2D map SDK to IPolygonDelegate. Styling, z-index, visibility, id and
 * removal calls are forwarded as they are. setPoints records the caller's ILatLng list and also
 * pushes a converted LatLng copy to the SDK polygon. getPoints answers from the recorded list
 * rather than reading back from the SDK.
 */
package com.nortetor.imap.wrapper.amap2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polygon;
import com.nortetor.imap.core.internal.IPolygonDelegate;
import com.nortetor.imap.model.ILatLng;

import java.util.ArrayList;
import java.util.List;

public class AMap2dPolygon implements IPolygonDelegate {

    private Polygon aMapPolygon;

    /**
     * Holds the list last given to setPoints by reference, not a copy; it starts empty, so
     * getPoints returns an empty list until the first setPoints, whatever the SDK polygon was
     * created with.
     */
    private List<ILatLng> points = new ArrayList<>();

    private Object object;


    public AMap2dPolygon(Polygon aMapPolygon) {
        this.aMapPolygon = aMapPolygon;
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        aMapPolygon.setStrokeWidth(strokeWidth);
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
    public void setPoints(List<ILatLng> points) {
        this.points = points;

        // The SDK only sees the converted list built here, so later edits to the caller's list are
        // not drawn until setPoints is called again.
        List<LatLng> aMapPoints = new ArrayList<>();
        for (ILatLng latLng: points) {
            aMapPoints.add(new LatLng(latLng.latitude, latLng.longitude));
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
    public boolean contains(ILatLng point) {
        // The hit test is done by the SDK polygon on a converted copy of the point.
        return aMapPolygon.contains(new LatLng(point.latitude, point.longitude));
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
