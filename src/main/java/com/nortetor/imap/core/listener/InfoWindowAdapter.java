/*
 * Supplies an Android View to display as a marker's info window.
 */
package com.nortetor.imap.core.listener;

import android.view.View;

import com.nortetor.imap.core.internal.IMarkerDelegate;

public interface InfoWindowAdapter {
    View getInfoWindow(IMarkerDelegate marker);
}
