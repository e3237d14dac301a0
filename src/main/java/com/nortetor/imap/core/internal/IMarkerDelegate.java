package com.nortetor.imap.core.internal;

import android.graphics.Bitmap;
import android.view.View;

import com.nortetor.imap.model.ILatLng;

/**
 * A marker on the map, as each wrapper adapts its SDK's marker.
 */
public interface IMarkerDelegate {

    Object getObject();

    void setObject(Object obj);

    void setIcon(Bitmap bitmap);

    void setIcon(View view);

    void remove();

    void showInfoWindow();

    void hideInfoWindow();

    void setDraggable(boolean draggable);

    boolean isVisible();

    ILatLng getPosition();

    void setPosition(ILatLng latLng);

    /**
     * Only the Mapbox marker keeps an editable flag.
     */
    default void setEditable(boolean editable) {
    }

    /**
     * Defaults to false to match the no-op setEditable above, so a wrapper that keeps the flag
     * overrides both.
     */
    default boolean getEditable() {
        return false;
    }
}
