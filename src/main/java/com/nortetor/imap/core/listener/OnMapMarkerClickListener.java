/*
 * Callback given a clicked marker delegate, returning a boolean result.
 */
package com.nortetor.imap.core.listener;

import com.nortetor.imap.core.internal.IMarkerDelegate;

/**
 * @Description 标注点击监听
 */
public interface OnMapMarkerClickListener {
    boolean onMapMarkerClick(IMarkerDelegate marker);
}
