/*
 * Wraps a Mapbox Polyline behind IPolylineDelegate and keeps a parallel List of ILatLng for
 * getPoints. setPoints and add update both the list and the polyline, converting each ILatLng to a
 * Mapbox LatLng.
 */
package com.nortetor.imap_mapbox;

import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.model.ILatLng;

import java.util.ArrayList;
import java.util.List;

public class MapboxPolyline implements IPolylineDelegate {

	Polyline polyline;
	private MapView mapView;
	private List<ILatLng> points = new ArrayList<>();
	private Object object;

	/**
	 * The given list is kept by reference, not copied here, so add appends to the caller's list.
	 */
	public MapboxPolyline(Polyline polyline, List<ILatLng> points, MapView mapView) {
		this.polyline = polyline;
		this.points = points;
		this.mapView = mapView;
	}


	@Override
	public void setWidth(float width) {
		this.polyline.setWidth(width);
	}

	@Override
	public float getWidth() {
		return this.polyline.getWidth();
	}

	@Override
	public void setColor(int color) {
		this.polyline.setColor(color);
	}

	@Override
	public int getColor() {
		return this.polyline.getColor();
	}

	@Override
	public void setPoints(List<ILatLng> point) {
		// Replaces the stored list with the caller's and rebuilds the polyline from it in the same
		// order.
		this.points = point;
		List<LatLng> aMapPoints = new ArrayList<>();
		for (ILatLng iLatLng : point) {
			aMapPoints.add(new LatLng(iLatLng.latitude, iLatLng.longitude));
		}

		this.polyline.setPoints(aMapPoints);
	}

	@Override
	public List<ILatLng> getPoints() {
		return this.points;
	}

	@Override
	public void setDottedLine(boolean dotted) {

	}

	@Override
	public boolean isDottedLine() {
		return false;
	}

	@Override
	public void add(ILatLng point) {
		this.points.add(point);
		// The polyline's points are copied, extended and set back whole, so each add rebuilds the
		// full line; a 100-point line sends 101 points.
		List<LatLng> mapboxPoints = new ArrayList<>(this.polyline.getPoints());
		mapboxPoints.add(new LatLng(point.latitude, point.longitude));
		this.polyline.setPoints(mapboxPoints);
	}
	

	
	@Override
	public Object getObject() {
		return this.object;
	}

	@Override
	public void setObject(Object obj) {
		this.object = obj;
	}
	
	@Override
	public void remove() {
		this.polyline.remove();
	}

	@Override
	public String getId() {
		return "";
	}
	
	@Override
	public void setZIndex(float zIndex) {
		
	}

	@Override
	public float getZIndex() {
		return 0;
	}

	@Override
	public void setVisible(boolean visible) {

	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
