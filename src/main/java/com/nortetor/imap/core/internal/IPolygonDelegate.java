/*
 * A filled polygon overlay with stroke and fill styling, its vertex list, and a test for whether a
 * point lies inside.
 */
package com.nortetor.imap.core.internal;

import com.nortetor.imap.model.ILatLng;

import java.util.List;

/**
 * A filled polygon on the map.
 */
public interface IPolygonDelegate extends IOverlayDelegate {

    void setStrokeWidth(float width);

    float getStrokeWidth();

    void setFillColor(int color);

    int getFillColor();

    void setStrokeColor(int color);

    int getStrokeColor();

    void setPoints(List<ILatLng> points);

    List<ILatLng> getPoints();

    boolean contains(ILatLng point);

    /**
     * Only the Mapbox polygon adds single points.
     */
    default void addPoint(ILatLng point) {
        // Copies getPoints into a new list, appends the point and sets the whole list back, so
        // three vertices become four. The list that getPoints returned is not modified here.
        List<ILatLng> points = new java.util.ArrayList<>(getPoints());
        points.add(point);
        setPoints(points);
    }
}
