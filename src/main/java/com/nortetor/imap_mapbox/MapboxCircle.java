/*
 * Draws a circle on a Mapbox map as a MarkerView whose icon is a rendered bitmap. Fields hold the
 * radius in meters plus the stroke and fill. Each setter stores its value and calls updateCircle,
 * which converts the radius to pixels at the marker's latitude and replaces the icon. init only
 * stores values and does not redraw, so the icon reflects them only after a setter or updateCircle
 * runs. The center is kept on the marker itself.
 */
package com.nortetor.imap_mapbox;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.nortetor.imap.core.internal.ICircleDelegate;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.utils.ViewUtils;

public class MapboxCircle implements ICircleDelegate {

	private MarkerView aMapCircle;
	private MapboxWrapper mapboxWrapper;

	private float radiusPx;

	/**
	 * Radius in meters; updateCircle divides it by the wrapper's per-pixel scale.
	 */
	private float radiusMeter;
	private float strokeWidth ;
	private int fillColor ;
	private int strokeColor;
	private Object object;

	public MapboxCircle(MarkerView aMapCircle, MapboxWrapper mapboxWrapper) {
		this.aMapCircle = aMapCircle;
		this.mapboxWrapper = mapboxWrapper;
	}
	
	public void init(float radius, float strokeWidth, int fillColor, int strokeColor) {
		this.radiusMeter = radius;
		this.strokeWidth = strokeWidth;
		this.fillColor = fillColor;
		this.strokeColor = strokeColor;
	}

	@Override
	public void setRadius(float radiusMeter) {
		this.radiusMeter = radiusMeter;
		updateCircle();
	}

	@Override
	public float getRadius() {
		return radiusMeter;
	}

	@Override
	public void setStrokeWidth(float width) {
		this.strokeWidth = width;
		updateCircle();
	}

	@Override
	public float getStrokeWidth() {
		return strokeWidth;
	}

	@Override
	public void setFillColor(int color) {
		this.fillColor = color;
		updateCircle();
	}

	@Override
	public int getFillColor() {
		return this.fillColor;
	}

	@Override
	public void setStrokeColor(int color) {
		this.strokeColor = color;
		updateCircle();
	}

	@Override
	public int getStrokeColor() {
		return this.strokeColor;
	}

	@Override
	public void setCenter(ILatLng point) {
		// Only moves the marker; the icon keeps the pixel size computed for the previous latitude
		// until a setter calls updateCircle.
		aMapCircle.setPosition(new LatLng(point.latitude, point.longitude));
	}

	@Override
	public ILatLng getCenter() {
		LatLng aMapLatlng = aMapCircle.getPosition();
		return new ILatLng(aMapLatlng.getLatitude(), aMapLatlng.getLongitude());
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
		aMapCircle.remove();
		// The entry in the wrapper's circle map is removed using the MarkerView as key.
		mapboxWrapper.getCircleHashMap().remove(aMapCircle);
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
		aMapCircle.setVisible(visible);
	}

	@Override
	public boolean isVisible() {
		return aMapCircle.isVisible();
	}

	/**
	 * Redraws the circle as a marker icon, sized from the radius in meters at the marker's latitude.
	 */
	public void updateCircle() {
		View circleLayout = View.inflate(mapboxWrapper.getMapView().getContext(), R.layout.view_circle, null);
		ImageView circleView = (ImageView) circleLayout.findViewById(R.id.circleView);

		double ScalePerPixel = mapboxWrapper.getScalePerPixel(aMapCircle.getPosition().getLatitude());
		// Example: radius 50 with a scale of 0.5 per pixel gives radiusPx 100 and a 200 by 200 px
		// view. The cast binds before the multiply, so 100.7 also gives 200.
		float radiusPx = (float)(getRadius() / ScalePerPixel);
		circleView.setLayoutParams(new LinearLayout.LayoutParams((int)radiusPx * 2, (int)radiusPx * 2));

		GradientDrawable gd = new GradientDrawable();
		// A corner radius of half the side turns the square drawable into a circle; the stroke
		// width is truncated to whole pixels.
		gd.setCornerRadius(radiusPx);
		gd.setStroke((int) strokeWidth, strokeColor);
		gd.setColor(fillColor);

		circleView.setBackgroundDrawable(gd);

		IconFactory iconFactory = IconFactory.getInstance(mapboxWrapper.getMapView().getContext());
		Bitmap bitmap = ViewUtils.getViewBitmap(circleLayout, (int)radiusPx * 2, (int)radiusPx * 2);
		// If the view could not be rendered to a bitmap, the previous icon is kept.
		if (bitmap != null) {
			aMapCircle.setIcon(iconFactory.fromBitmap(bitmap));
		}
	}

}
