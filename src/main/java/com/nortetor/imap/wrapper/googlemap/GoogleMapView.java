/*
 * Adapts a Google Maps MapView to the library's map view interface. Host lifecycle events are
 * passed straight to the MapView. When the map is requested, this waits for the Google map to be
 * ready and hands it back wrapped in a GoogleMapWrapper.
 */
package com.nortetor.imap.wrapper.googlemap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.listener.OnMapReadyCallback;

/**
 * imapview impl
 *
 */
public class GoogleMapView implements IMapViewDelegate {

    private MapView googleMapView;

    public GoogleMapView(MapView aMapView){
        this.googleMapView = aMapView;
    }

    @Override
    public void getMapAsyc(final OnMapReadyCallback callback) {
        // Each call builds a new GoogleMapWrapper once the map is ready, so two calls yield two
        // wrappers with separate marker tables. A null callback still lets the map load but
        // delivers nothing.
        googleMapView.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                IMapDelegate iMap = new GoogleMapWrapper(googleMap);
                if(callback != null) {
                    callback.onMapReady(iMap);
                }
            }
        });

    }

    @Override
    public Context getContext() {
        return googleMapView.getContext();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // MapView needs its host's lifecycle calls forwarded, starting with onCreate, to load and
        // release its resources.
        googleMapView.onCreate(bundle);
    }

    @Override
    public void onResume() {
        googleMapView.onResume();
    }

    @Override
    public void onPause() {
        googleMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        googleMapView.onSaveInstanceState(bundle);
    }

    @Override
    public void onDestroy() {
        googleMapView.onDestroy();
    }

    @Override
    public void onDestroyView() {
        googleMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        googleMapView.onLowMemory();
    }


    @Override
    public View getSelfView() {
        return googleMapView;
    }
}
