/*
 * Callback given a clicked overlay delegate, returning a boolean result.
 */
package com.nortetor.imap.core.listener;

import com.nortetor.imap.core.internal.IOverlayDelegate;

public interface OnMapOverlayClickListener {
    boolean onMapOverlayClick(IOverlayDelegate overlay);
}
