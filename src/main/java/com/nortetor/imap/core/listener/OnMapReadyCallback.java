/*
 * Callback that hands over the map delegate once it is ready.
 */
package com.nortetor.imap.core.listener;

import com.nortetor.imap.core.internal.IMapDelegate;

public interface OnMapReadyCallback {
    void onMapReady(IMapDelegate map);
}
