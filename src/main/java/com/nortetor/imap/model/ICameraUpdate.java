/*
 * Strategy that derives a camera position from a non-null map delegate.
 */
package com.nortetor.imap.model;

import android.support.annotation.NonNull;

import com.nortetor.imap.core.internal.IMapDelegate;

public interface ICameraUpdate {
    ICameraPosition getCameraPosition(@NonNull IMapDelegate map);
}
