/*
 * Adapts a polyline from the 2D map SDK to IPolylineDelegate and keeps an ILatLng list beside the
 * SDK's LatLng points. Width, color, dash style, z-index, visibility and removal go straight to
 * the SDK line. setPoints replaces both lists, and add appends the new point to both.
 */
package com.nortetor.imap.wrapper.amap2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Polyline;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.model.ILatLng;

import java.util.ArrayList;
import java.util.List;

public class AMap2dPolyline implements IPolylineDelegate {

    Polyline polyline;

    /**
     * Mirror of the vertices as ILatLng, held by reference; the constructor and setPoints replace
     * it with the caller's list, and add appends to that list, so it must allow adding.
     */
    private List<ILatLng> points = new ArrayList<>();

    private Object object;

    public AMap2dPolyline(Polyline polyline, List<ILatLng> points) {
        this.polyline = polyline;
        this.points = points;
    }

    @Override
    public void setWidth(float width) {
        polyline.setWidth(width);
    }

    @Override
    public float getWidth() {
        return polyline.getWidth();
    }

    @Override
    public void setColor(int color) {
        polyline.setColor(color);
    }

    @Override
    public int getColor() {
        return polyline.getColor();
    }

    @Override
    public void setPoints(List<ILatLng> points) {
        this.points = points;

        List<LatLng> aMapPoints = new ArrayList<>();
        for (ILatLng latLng: points) {
            aMapPoints.add(new LatLng(latLng.latitude, latLng.longitude));
        }
        polyline.setPoints(aMapPoints);
    }

    @Override
    public List<ILatLng> getPoints() {
        return points;
    }

    @Override
    public void setDottedLine(boolean dottedLine) {
        polyline.setDottedLine(dottedLine);
    }

    @Override
    public boolean isDottedLine() {
        return polyline.isDottedLine();
    }

    @Override
    public void add(ILatLng point) {
        points.add(point);

        // The SDK's current points are copied before appending, and then the whole list is set
        // back; with three points on the line, the SDK receives a new four-point list.
        List<LatLng> aMapPoints = new ArrayList<>(polyline.getPoints());
        aMapPoints.add(new LatLng(point.latitude, point.longitude));
        polyline.setPoints(aMapPoints);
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
        polyline.remove();
    }

    @Override
    public String getId() {
        return polyline.getId();
    }

    @Override
    public void setZIndex(float zIndex) {
        polyline.setZIndex(zIndex);
    }

    @Override
    public float getZIndex() {
        return polyline.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        polyline.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return polyline.isVisible();
    }

}
