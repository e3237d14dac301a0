/*
 * No-argument callback signalling that the map has finished loading.
 */
package com.nortetor.imap.core.listener;

public interface OnMapLoadedListener {
    void onMapLoaded();
}
