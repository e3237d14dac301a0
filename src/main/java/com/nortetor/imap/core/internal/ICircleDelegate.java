/*
 * Adds to the common overlay contract a circle's center and radius, plus its stroke width, stroke
 * color and fill color, each with a getter.
 */
package com.nortetor.imap.core.internal;

import com.nortetor.imap.model.ILatLng;

/**
 * A circle on the map; radius in metres.
 */
public interface ICircleDelegate extends IOverlayDelegate {

    void setRadius(float radius);

    float getRadius();

    void setStrokeWidth(float width);

    float getStrokeWidth();

    void setFillColor(int color);

    int getFillColor();

    void setStrokeColor(int color);

    int getStrokeColor();

    void setCenter(ILatLng center);

    ILatLng getCenter();
}
