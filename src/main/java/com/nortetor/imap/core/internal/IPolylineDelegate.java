/*
 * A polyline overlay with width, color and dotted style. Its points are set as a whole list with
 * setPoints, or extended one at a time with add.
 */
package com.nortetor.imap.core.internal;

import com.nortetor.imap.model.ILatLng;

import java.util.List;

/**
 * A polyline on the map.
 */
public interface IPolylineDelegate extends IOverlayDelegate {

    void setWidth(float width);

    float getWidth();

    void setColor(int color);

    int getColor();

    void setPoints(List<ILatLng> points);

    List<ILatLng> getPoints();

    void setDottedLine(boolean dottedLine);

    boolean isDottedLine();

    void add(ILatLng point);
}
