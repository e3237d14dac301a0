/*
 * No-argument callback signalling that the map camera is moving.
 */
package com.nortetor.imap.core.listener;

/**
 * @Description 地图移动监听
 */
public interface OnCameraMoveListener {
    void onCameraMove();
}
