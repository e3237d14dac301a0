/*
 * Forwards map UI toggles to Mapbox UiSettings for IUiSettingsDelegate.
 */
package com.nortetor.imap_mapbox;

import com.mapbox.mapboxsdk.maps.UiSettings;
import com.nortetor.imap.core.internal.IUiSettingsDelegate;

public class MapboxUiSetting implements IUiSettingsDelegate {
	UiSettings aAMapUiSetting;
	/**
	 * Holds the UiSettings this adapter controls; each call forwards to it immediately.
	 */
	public MapboxUiSetting(UiSettings aAMapUiSetting) {
		this.aAMapUiSetting = aAMapUiSetting;
	}
	
	@Override
	public void setZoomControlsEnabled(boolean enabled) {
		this.aAMapUiSetting.setZoomControlsEnabled(enabled);
	}

	@Override
	public void setCompassEnabled(boolean enabled) {
		this.aAMapUiSetting.setCompassEnabled(enabled);
	}

	@Override
	public void setRotateGesturesEnabled(boolean bool) {
		// One switch drives both gestures: disabling rotation also disables tilt, and enabling it
		// enables tilt.
		this.aAMapUiSetting.setRotateGesturesEnabled(bool);
		this.aAMapUiSetting.setTiltGesturesEnabled(bool);
	}

	@Override
	public void setScaleControlsEnabled(boolean bool) {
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
