/*
 * Callback receiving a map snapshot bitmap, which may be null.
 */
package com.nortetor.imap.core.listener;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

/**
 * @Description 地图快照监听
 */
public interface OnSnapshotReadyListener {
    void onSnapshotReady(@Nullable Bitmap snapshot);
}
