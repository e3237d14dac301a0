package com.nortetor.imap.core.internal;

/**
 * What every map overlay (marker, polyline, polygon, circle) has: an id, a z-index, visibility,
 * an attached object and removal.
 */
public interface IOverlayDelegate {

    String getId();

    Object getObject();

    void setObject(Object obj);

    void remove();

    void setZIndex(float zIndex);

    float getZIndex();

    void setVisible(boolean visible);

    boolean isVisible();
}
