/*
 * Three callbacks, each receiving the dragged marker delegate, for drag start, progress and end.
 */
package com.nortetor.imap.core.listener;

import com.nortetor.imap.core.internal.IMarkerDelegate;

/**
 * @Description 标注拖动监听
 */
public interface OnMarkerDragListener {
    void onMarkerDrag(IMarkerDelegate marker);

    void onMarkerDragEnd(IMarkerDelegate marker);

    void onMarkerDragStart(IMarkerDelegate marker);
}
