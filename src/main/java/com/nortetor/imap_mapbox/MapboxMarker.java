/*
 * Wraps a Mapbox Marker behind IMarkerDelegate, adding screen hit tests, touch dragging and icon
 * replacement. Hit tests project a LatLng to screen pixels and check it against the hit rect of
 * the MarkerView's view. drag turns touch coordinates back into a LatLng and moves the marker
 * there. Each icon change recycles the bitmap of the icon set before it. remove recycles the
 * current bitmaps and clears the marker, so the wrapper is unusable afterwards apart from
 * setPosition.
 */
package com.nortetor.imap_mapbox;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Projection;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.listener.OnMarkerDragListener;
import com.nortetor.imap.model.IBitmapDescriptor;
import com.nortetor.imap.model.IBitmapDescriptorFactory;
import com.nortetor.imap.model.ILatLng;

public class MapboxMarker implements IMarkerDelegate {

	private Marker marker;
	private Icon lastBitmapDescriptor;
	private int zIndex;
	private Object object;
	private boolean editable = true;
	private boolean draggable;

	private MapboxWrapper mapboxWrapper;
	public MapboxMarker(Marker marker,  MapboxWrapper mapboxWrapper) {
		this.marker = marker;
		this.mapboxWrapper = mapboxWrapper;
	}

	public Marker getMarker() {
		return marker;
	}

	/**
	 * Returns true only for a MarkerView whose rendered view's hit rect contains the projected
	 * point; plain markers always give false.
	 */
	public boolean islickOn(LatLng latLng){
		Projection pj = mapboxWrapper.getMapboxMap().getProjection();
		PointF pointF = pj.toScreenLocation(latLng);
		View view = this.marker instanceof MarkerView ? mapboxWrapper.getMapboxMap().getMarkerViewManager().getView((MarkerView)this.marker) : null;
		if (view != null) {
			view.getHitRect(mTempRect);
			if (mTempRect.contains((int) pointF.x, (int)pointF.y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same hit test as islickOn, gated on draggable. The marker is cast to MarkerView without a
	 * type check, so it must be one.
	 */
	public boolean canDrag(LatLng latLng) {
		if (!draggable) {
			return false;
		}
		boolean find = false;
		Projection pj = mapboxWrapper.getMapboxMap().getProjection();
		PointF pointF = pj.toScreenLocation(latLng);
		View view = mapboxWrapper.getMapboxMap().getMarkerViewManager().getView((MarkerView)this.marker);
		if (view != null) {
			view.getHitRect(mTempRect);
			if (mTempRect.contains((int) pointF.x, (int)pointF.y)) {
				return true;
			}
		}
		return find;
	}

	private float mDx;
	private float mDy;
	private float mLastTouchX;
	private float mLastTouchY;
	private boolean mIsDragged;
	private long lastTime;
	/**
	 * Static, so all markers share one Rect; each hit test overwrites it before reading.
	 */
	private static final Rect mTempRect = new Rect();
	private static final PointF mTempPoint = new PointF();
	public void drag(View v, MotionEvent event, OnMarkerDragListener dragListener) {
		long curTime = SystemClock.elapsedRealtime();
		// Events are throttled: lastTime starts at 0, so the first event passes. Of events 50 and
		// 120 ms after it, only the one at 120 is handled.
		if (!draggable || curTime - lastTime< 100) {
			return;
		}
		lastTime = curTime;
		Projection pj = mapboxWrapper.getMapboxMap().getProjection();
		// getX and getY are relative to the view that received the event and are passed unchanged
		// to the projection as map screen points.
		LatLng newPos = pj.fromScreenLocation(new PointF( event.getX(), event.getY()));
		setPosition(new ILatLng(newPos.getLatitude(), newPos.getLongitude()));
		Log.d("mapboxmap", "marker drag pos=" + getPosition().toString());
		if (dragListener != null) {
			dragListener.onMarkerDrag(this);
		}
		mLastTouchX = event.getX();
		mLastTouchY = event.getY();
	}

	public int getZIndex() {
		return zIndex;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	@Override
	public Object getObject() {
		return this.object;
	}

	@Override
	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public void setIcon(Bitmap bitmap) {
		IconFactory iconFactory = IconFactory.getInstance(mapboxWrapper.getMapView().getContext());
		Icon icon = iconFactory.fromBitmap(bitmap);
		marker.setIcon(icon);
		// The new icon is set first, then the previous icon's bitmap is recycled and the new icon
		// is remembered for the next change.
		if (lastBitmapDescriptor != null) {
			lastBitmapDescriptor.getBitmap().recycle();
			lastBitmapDescriptor = null;
		}
		lastBitmapDescriptor = icon;
	}

	@Override
	public void setIcon(View view) {
		long startTime = System.currentTimeMillis();
		// The view is rendered to a bitmap through IBitmapDescriptorFactory, and the elapsed
		// milliseconds are logged.
		IBitmapDescriptor bitmapDescriptor = IBitmapDescriptorFactory.fromView(view);

		IconFactory iconFactory = IconFactory.getInstance(mapboxWrapper.getMapView().getContext());
		Icon icon = iconFactory.fromBitmap(bitmapDescriptor.getBitmap());
		marker.setIcon(icon);

		Log.d("Marker", " set icon cost time" + (System.currentTimeMillis()-startTime));

		if (lastBitmapDescriptor != null) {
			lastBitmapDescriptor.getBitmap().recycle();
			lastBitmapDescriptor = null;
		}
		lastBitmapDescriptor = icon;
	}

	@Override
	public void remove() {
		// The wrapper's marker map is keyed by the Mapbox marker, so its entry is removed while
		// the reference is still set.
		mapboxWrapper.getMapMarkerHashMap().remove(this.marker);
		this.marker.remove();
		this.marker.getIcon().getBitmap().recycle();
		if (lastBitmapDescriptor != null) {
			lastBitmapDescriptor.getBitmap().recycle();
			lastBitmapDescriptor = null;
		}
		// After this, setPosition is ignored, and other methods that read marker must not be
		// called.
		this.marker = null;
	}

	@Override
	public void showInfoWindow() {
		mapboxWrapper.getMapboxMap().selectMarker(this.marker);
	}

	@Override
	public void hideInfoWindow() {
		mapboxWrapper.getMapboxMap().deselectMarker(this.marker);
	}

	@Override
	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public boolean isDraggable() {
		return this.draggable;
	}

	@Override
	public boolean isVisible() {
		if (marker instanceof MarkerView) {
			return ((MarkerView)marker).isVisible();
		}
		// Plain markers have no visibility flag here, so they always report visible.
		return true;
	}

	@Override
	public ILatLng getPosition() {
		LatLng aMapPoint = marker.getPosition();
		return new ILatLng(aMapPoint.getLatitude(), aMapPoint.getLongitude());
	}

	@Override
	public void setPosition(ILatLng position) {
		if (marker != null) {
			marker.setPosition(new LatLng(position.latitude, position.longitude));
		}
	}

	/**
	 * 校正infoWindow位置
	 */
	public void updateInfoWindow() {
		if (this.marker.getInfoWindow() != null) {
			this.marker.getInfoWindow().update();
		}
	}

	public boolean isInfoWindowShown() {
		return marker.isInfoWindowShown();
	}

	@Override
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public boolean getEditable() {
		return this.editable;
	}

}
