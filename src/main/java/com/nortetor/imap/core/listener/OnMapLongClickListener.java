/*
 * Callback receiving the map coordinate that was long-pressed.
 */
package com.nortetor.imap.core.listener;

import com.nortetor.imap.model.ILatLng;

public interface OnMapLongClickListener {
    void onMapLongClick(ILatLng latLng);
}
