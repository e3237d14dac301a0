/*
 * No-argument callback signalling that map initialization has finished.
 */
package com.nortetor.imap.core.listener;

/**
 * @Description 地图初始化监听
 */
public interface OnMapInitializedListener {
    void onMapInitialized();
}
