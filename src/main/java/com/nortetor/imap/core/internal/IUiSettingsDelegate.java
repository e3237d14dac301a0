package com.nortetor.imap.core.internal;

/**
 * The map's own controls and gestures.
 */
public interface IUiSettingsDelegate {

    void setZoomControlsEnabled(boolean enable);

    void setCompassEnabled(boolean enable);

    void setRotateGesturesEnabled(boolean enable);

    int getWidth();

    int getHeight();

    int[] getPadding();

    /**
     * Only the Mapbox settings have a scale control switch.
     */
    default void setScaleControlsEnabled(boolean enable) {
    }
}
