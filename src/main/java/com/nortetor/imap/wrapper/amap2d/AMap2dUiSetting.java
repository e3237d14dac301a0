/*
 * Forwards zoom-control and compass toggles to the SDK map's UiSettings object given at
 * construction.
 */
package com.nortetor.imap.wrapper.amap2d;

import com.amap.api.maps2d.UiSettings;
import com.nortetor.imap.core.internal.IUiSettingsDelegate;

public class AMap2dUiSetting implements IUiSettingsDelegate {

    UiSettings aAMapUiSetting;

    public AMap2dUiSetting(UiSettings aAMapUiSetting) {
        this.aAMapUiSetting = aAMapUiSetting;
    }

    @Override
    public void setZoomControlsEnabled(boolean enable) {
        // Shows or hides the SDK's on-screen zoom buttons on the map that owns this UiSettings
        // object.
        aAMapUiSetting.setZoomControlsEnabled(enable);
    }

    @Override
    public void setCompassEnabled(boolean enable) {
        aAMapUiSetting.setCompassEnabled(enable);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable) {

    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int[] getPadding() {
        return new int[0];
    }

}
