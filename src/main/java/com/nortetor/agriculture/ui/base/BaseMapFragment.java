package com.nortetor.agriculture.ui.base;

import android.os.Bundle;
import android.view.View;

import com.nortetor.imap.core.MapView;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.listener.OnMapReadyCallback;

/**
 * Base of fragments that hold a map: the subclass's initView finds its MapView into mMapView; the
 * map implementation of the map setting is put in it, driven through the fragment's lifecycle,
 * and onBaseMapLoaded() is called once the map (mIMap) is ready.
 */
public abstract class BaseMapFragment extends BaseAgriFragment {

    protected MapView mMapView;
    protected IMapViewDelegate mIMapViewDelegate;
    protected IMapDelegate mIMap;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mMapView != null) {
            mIMapViewDelegate = mMapView.setMapImpType(BaseMapActivity.getMapImpType());
            mIMapViewDelegate.onCreate(savedInstanceState);
            mIMapViewDelegate.getMapAsyc(new OnMapReadyCallback() {
                @Override
                public void onMapReady(IMapDelegate map) {
                    mIMap = map;
                    mIMap.getUiSettings().setZoomControlsEnabled(false);
                    mIMap.getUiSettings().setCompassEnabled(false);
                    onBaseMapLoaded();
                }
            });
        }
    }

    /**
     * Called once the map is ready: the place to build the fragment's map feature.
     */
    protected void onBaseMapLoaded() {
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onStop();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onLowMemory();
        }
    }

    @Override
    public void onDestroyView() {
        if (mIMapViewDelegate != null) {
            mIMapViewDelegate.onDestroyView();
            mIMapViewDelegate = null;
        }
        super.onDestroyView();
    }
}
