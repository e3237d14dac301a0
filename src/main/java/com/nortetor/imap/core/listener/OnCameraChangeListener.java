/*
 * Two callbacks that each receive camera target, zoom and bearing values.
 */
package com.nortetor.imap.core.listener;

import com.nortetor.imap.model.ILatLng;

public interface OnCameraChangeListener {
    void onCameraChanged(ILatLng target, float zoom, double bearing);

    void onCameraChangedFinish(ILatLng target, float zoom, double bearing);
}
