/*
 * Callback given a long-pressed marker delegate, returning a boolean to its caller.
 */
package com.nortetor.imap.core.listener;

import com.nortetor.imap.core.internal.IMarkerDelegate;

/**
 * @Description 标注长按监听
 */
public interface OnMapMarkerLongClickListener {
    boolean onMapMarkerLongClick(IMarkerDelegate marker);
}
