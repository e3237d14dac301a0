/*
 * Wraps a Mapbox MapView so it can be used through the IMapViewDelegate interface. Each lifecycle
 * call is passed straight to the wrapped view. getMapAsyc waits for Mapbox to deliver its
 * MapboxMap, wraps that map and the same view in a MapboxWrapper, and hands the result to the
 * caller's callback as an IMapDelegate. The map reaches the callback only after
 * MapView.getMapAsync completes.
 */
package com.nortetor.imap_mapbox;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.listener.OnMapReadyCallback;

public class MapboxView implements IMapViewDelegate {

    private MapView aMapView;


    public MapboxView(MapView mapView) {
        this.aMapView = mapView;
    }

    @Override
    public void getMapAsyc(final OnMapReadyCallback callback) {
        aMapView.getMapAsync(new com.mapbox.mapboxsdk.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                // Passing the view along with the map gives the IMapDelegate access to both.
                IMapDelegate iMap = new MapboxWrapper(mapboxMap, aMapView);

                // A null callback is tolerated: the wrapper is still built but goes nowhere.
                if (callback != null) {
                    callback.onMapReady(iMap);
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return aMapView.getContext();
    }

    @Override
    public void onCreate(Bundle save) {
        aMapView.onCreate(save);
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
        // Tearing down the host's view destroys the map view just as onDestroy does.
        aMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        aMapView.onLowMemory();
    }

    @Override
    public void onStart() {
        aMapView.onStart();
    }

    @Override
    public void onStop() {
        aMapView.onStop();
    }

    @Override
    public View getSelfView() {
        // Returns the wrapped MapView itself, so the host can place it in a layout.
        return aMapView;
    }

}
