/*
 * Callback receiving map bounds once they have been computed.
 */
package com.nortetor.imap.core.listener;

import com.nortetor.imap.model.ILatLngBounds;

public interface OnMapBoundsCallback {
    void onMapBoundsReady(ILatLngBounds bounds);
}
