/*
 * Wraps an SDK 2D MapView as an IMapViewDelegate, handing out map delegates and forwarding host
 * lifecycle events to the view.
 */
package com.nortetor.imap.wrapper.amap2d;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.MapView;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.listener.OnMapReadyCallback;

/**
 * 高德地图 2D MapView
 */
public class AMap2dView implements IMapViewDelegate  {

    private MapView aMapView;

    public AMap2dView(MapView aMapView) {
        this.aMapView = aMapView;
    }

    public AMap2dWrapper getMap() {
        // Creates a new wrapper on every call, so two calls return distinct wrapper objects.
        return new AMap2dWrapper(aMapView.getMap());
    }

    @Override
    public void getMapAsyc(OnMapReadyCallback callback) {
        // The callback runs synchronously on the caller's thread before this method returns; with
        // a null callback the wrapper is simply discarded.
        IMapDelegate aMapDelegate = new AMap2dWrapper(aMapView.getMap());
        if (callback != null) {
            callback.onMapReady(aMapDelegate);
        }
    }

    @Override
    public Context getContext() {
        return aMapView.getContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        aMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        aMapView.onResume();
    }

    @Override
    public void onPause() {
        aMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        aMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        aMapView.onDestroy();
    }

    @Override
    public void onDestroyView() {
        aMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        aMapView.onLowMemory();
    }

    @Override
    public View getSelfView() {
        // The MapView itself is returned so the host can place it in its layout.
        return aMapView;
    }
}
