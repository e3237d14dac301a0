/*
 * Adapts an ArcGIS MapView to the map view delegate interface. The constructor builds the view
 * with the Esri logo hidden. Resume and pause are forwarded to unpause and pause, and the other
 * lifecycle calls do nothing. getMapAsyc calls the callback right away with a wrapper around the
 * same view.
 */
package com.nortetor.imap_arcgis;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.esri.android.map.MapView;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.listener.OnMapReadyCallback;

public class ArcgisMapView implements IMapViewDelegate {
	MapView mMapView;

	public ArcgisMapView(Context ctx) {
		mMapView = new MapView(ctx);
		mMapView.setEsriLogoVisible(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		mMapView.unpause();
	}

	@Override
	public void onPause() {
		mMapView.pause();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onDestroyView() {

	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void getMapAsyc(final OnMapReadyCallback callback) {
		if(callback!=null ){
			// Each call builds a new wrapper, so separate calls give separate wrapper objects over
			// the one MapView.
			ArcgisMapWrapper maoWrapp = new ArcgisMapWrapper(mMapView);
			callback.onMapReady(maoWrapp);
		}
	}

	@Override
	public Context getContext() {
		return mMapView.getContext();
	}

    @Override
    public View getSelfView() {
        return mMapView;
    }

}
