/*
 * Adapts an AMap UiSettings to IUiSettingsDelegate; each of the three enable switches passes its
 * flag unchanged to the wrapped UiSettings.
 */
package com.nortetor.imap.wrapper.amap;

import com.amap.api.maps.UiSettings;
import com.nortetor.imap.core.internal.IUiSettingsDelegate;

/**
 * A 地图 UiSettings
 */
public class AMapUiSetting implements IUiSettingsDelegate {
    /**
     * Package-private and set only in the constructor; every setter here dereferences it, so a
     * null UiSettings fails on the first call.
     */
    UiSettings aAMapUiSetting;
    public AMapUiSetting(UiSettings aAMapUiSetting){
        this.aAMapUiSetting =aAMapUiSetting;
    }

    @Override
    public void setZoomControlsEnabled(boolean enable) {
        aAMapUiSetting.setZoomControlsEnabled(enable);
    }

    @Override
    public void setCompassEnabled(boolean enable) {
          aAMapUiSetting.setCompassEnabled(enable);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable) {
         aAMapUiSetting.setRotateGesturesEnabled(enable);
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
