/*
 * Adapts a Mapbox Projection to IProjectionDelegate, converting between ILatLng and Mapbox LatLng
 * and between screen points and coordinates.
 */
package com.nortetor.imap_mapbox;

import android.graphics.Point;
import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Projection;
import com.nortetor.imap.core.internal.IProjectionDelegate;
import com.nortetor.imap.model.ILatLng;

public class MapBoxProjection implements IProjectionDelegate {
	Projection projection;
	public MapBoxProjection(Projection projection) {
		this.projection = projection;
	}
	@Override
	public ILatLng fromScreenLocation(PointF point) {
		LatLng latLng = this.projection.fromScreenLocation(point);
		return new ILatLng(latLng.getLatitude(), latLng.getLongitude());
	}

	@Override
	public Point toScreenLocation(ILatLng latLng) {
		PointF pointF = this.projection.toScreenLocation(new LatLng(latLng.latitude, latLng.longitude));
		// Casting truncates toward zero, so a screen point of (12.9, -0.5) becomes (12, 0).
		return new Point((int) pointF.x, (int) pointF.y);
	}

	@Override
	public double calculateZoom(float scale) {
		// Zoom computation is handed to Mapbox unchanged.
		return this.projection.calculateZoom(scale);
	}
}
