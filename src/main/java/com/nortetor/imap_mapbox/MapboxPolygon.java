/*
 * Shows a polygon as a Mapbox Polygon for the fill plus a separate Polyline for the outline, whose
 * width comes only from the polyline. The polyline is kept closed by repeating the first point at
 * its end. A List of ILatLng mirrors the vertices for getPoints. setPoints keeps the caller's
 * list, so later addPoint calls append to that same list.
 */
package com.nortetor.imap_mapbox;

import com.mapbox.mapboxsdk.annotations.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.nortetor.imap.core.internal.IPolygonDelegate;
import com.nortetor.imap.model.ILatLng;

import java.util.ArrayList;
import java.util.List;

public class MapboxPolygon implements IPolygonDelegate {
	private com.mapbox.mapboxsdk.annotations.Polygon mPolygon;
	private List<ILatLng> points = new ArrayList<>();
	private Polyline mPolyline;
	private Object object;

	public MapboxPolygon(Polygon aMapPolygon, Polyline polyline) {
		this.mPolygon = aMapPolygon;
		this.mPolyline = polyline;
	}

	@Override
	public void setStrokeWidth(float width) {
		this.mPolyline.setWidth(width);
	}

	@Override
	public float getStrokeWidth() {
		return this.mPolyline.getWidth();
	}

	@Override
	public void setFillColor(int color) {
		this.mPolygon.setFillColor(color);
	}

	@Override
	public int getFillColor() {
		return this.mPolygon.getFillColor();
	}

	@Override
	public void setStrokeColor(int color) {
		// Stroke color is applied to both the polygon and the outline polyline.
		this.mPolygon.setStrokeColor(color);
		this.mPolyline.setColor(color);
	}

	@Override
	public void setPoints(List<ILatLng> point) {
		this.points = point;

		List<LatLng> aMapPoints = new ArrayList<>();
		for (ILatLng iLatLng : point) {
			aMapPoints.add(new LatLng(iLatLng.latitude, iLatLng.longitude));
		}

		this.mPolygon.setPoints(aMapPoints);
		this.mPolyline.setPoints(aMapPoints);
		// Closing the outline: points A, B, C give polygon A, B, C and polyline A, B, C, A, while
		// an empty list leaves both empty.
		if (aMapPoints.size() > 0) {
			this.mPolyline.addPoint(aMapPoints.get(0));
		}
	}
	

	@Override
	public void addPoint(ILatLng point) {
		// Inserted before the closing point, so the outline stays closed.
		this.points.add(point);
		LatLng mapboxLatlng = new LatLng(point.latitude, point.longitude);
		List<LatLng> outline = new ArrayList<>(this.mPolyline.getPoints());
		// With no outline yet, the new point is added twice, giving D, D, so the insert below
		// still has a closing point. Otherwise A, B, C, A becomes A, B, C, D, A.
		if (outline.isEmpty()) {
			outline.add(mapboxLatlng);
		}
		outline.add(outline.size() - 1, mapboxLatlng);
		this.mPolyline.setPoints(outline);
		this.mPolygon.addPoint(mapboxLatlng);

	}

	@Override
	public List<ILatLng> getPoints() {
		return this.points;
	}

	@Override
	public int getStrokeColor() {
		return this.mPolygon.getStrokeColor();
	}

	@Override
	public boolean contains(ILatLng point) {
		// Matches a vertex or a point inside the area.
		List<LatLng> ring = this.mPolygon.getPoints();
		boolean inside = false;
		// Ray casting along longitude: each edge (j, i) whose ends straddle the point's longitude,
		// and whose latitude there lies above the point, flips inside. An odd number of crossings
		// therefore means inside.
		for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
			LatLng a = ring.get(i);
			LatLng b = ring.get(j);
			if ((a.getLongitude() > point.longitude) != (b.getLongitude() > point.longitude)
					&& point.latitude < (b.getLatitude() - a.getLatitude()) * (point.longitude - a.getLongitude())
							/ (b.getLongitude() - a.getLongitude()) + a.getLatitude()) {
				inside = !inside;
			}
		}
		return inside || ring.contains(new LatLng(point.latitude, point.longitude));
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
		this.mPolygon.remove();
		this.mPolyline.remove();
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
