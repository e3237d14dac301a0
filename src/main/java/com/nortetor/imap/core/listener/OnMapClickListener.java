/*
 * Callback receiving the map coordinate that was clicked.
 */
package com.nortetor.imap.core.listener;

import com.nortetor.imap.model.ILatLng;

/**
 * @Description 地图点击监听
 */
public interface OnMapClickListener {
    void onMapClick(ILatLng latLng);
}
