/*
 * Wraps an SDK map view so the host can pass it Activity or Fragment lifecycle calls and receive
 * its map asynchronously through OnMapReadyCallback.
 */
package com.nortetor.imap.core.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.nortetor.imap.core.listener.OnMapReadyCallback;

/**
 * The SDK's map view, driven through the host's lifecycle.
 */
public interface IMapViewDelegate {

    void getMapAsyc(OnMapReadyCallback callback);

    Context getContext();

    View getSelfView();

    void onCreate(Bundle savedInstanceState);

    /**
     * onStart and onStop default to no-ops, so a wrapper only overrides them when it has work to
     * do there.
     */
    default void onStart() {
    }

    void onResume();

    void onPause();

    default void onStop() {
    }

    void onSaveInstanceState(Bundle outState);

    void onDestroy();

    void onDestroyView();

    void onLowMemory();
}
