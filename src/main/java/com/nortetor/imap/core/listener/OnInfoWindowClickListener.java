/*
 * Callback given the marker delegate whose info window was clicked.
 */
package com.nortetor.imap.core.listener;

import com.nortetor.imap.core.internal.IMarkerDelegate;

public interface OnInfoWindowClickListener {
    void onInfoWindowClick(IMarkerDelegate marker);
}
