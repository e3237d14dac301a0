/*
 * Adapts an AMap MapView to IMapViewDelegate: lifecycle callbacks forward to the view, and map
 * access wraps the view's map in an AMapWrapper.
 */
package com.nortetor.imap.wrapper.amap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.MapView;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.listener.OnMapReadyCallback;

public class AMapView implements IMapViewDelegate {
    private MapView aMapView;

    public AMapView(MapView mapView){
        this.aMapView = mapView;
    }

    public AMapWrapper getMap(){
        // A new AMapWrapper is made on each call; wrappers are not cached, so two calls give two
        // distinct objects over the same map.
        return new AMapWrapper(aMapView.getMap());
    }

    @Override
    public void getMapAsyc(OnMapReadyCallback callback) {
        // The callback runs at once on the calling thread, before this method returns; a null
        // callback is skipped, though the wrapper is still built.
        IMapDelegate iMap = new AMapWrapper(aMapView.getMap());
        if (callback != null) {
            callback.onMapReady(iMap);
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
        // Returns the wrapped MapView itself, so it can be placed in a layout.
        return aMapView;
    }
}
