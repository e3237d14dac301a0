/*
 * Forwards the zoom-control, compass and rotate-gesture switches to the Google map's UiSettings
 * object that GoogleMapWrapper passes in, so each switch acts on the map that UiSettings came
 * from.
 */
package com.nortetor.imap.wrapper.googlemap;

import com.google.android.gms.maps.UiSettings;
import com.nortetor.imap.core.internal.IUiSettingsDelegate;

/**
 * 设置与地图ui相关的配置
 *
 */
public class GoogleMapUiSetting implements IUiSettingsDelegate {

    /**
     * Obtained from GoogleMap.getUiSettings() when GoogleMapWrapper is constructed, and held for
     * the life of that wrapper.
     */
    UiSettings googleMapUiSetting;

    public GoogleMapUiSetting(UiSettings aAMapUiSetting){
        this.googleMapUiSetting = aAMapUiSetting;
    }

    @Override
    public void setZoomControlsEnabled(boolean enable) {
        googleMapUiSetting.setZoomControlsEnabled(enable);
    }

    @Override
    public void setCompassEnabled(boolean enable) {
        googleMapUiSetting.setCompassEnabled(enable);
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable) {
        googleMapUiSetting.setRotateGesturesEnabled(enable);
    }

    @Override
    public int getWidth() {
        //TODO the width and height dont know how to get?講不通也無法實現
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
