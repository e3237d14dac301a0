/*
 * Draws a recorded task on the map: numbered border-point markers, barrier circles, optional
 * distance and area labels, the route, and spray-region polylines whose widths are given in
 * metres. Each spray polyline carries its metre width as its tag object. The camera listener set
 * up in the constructor reads that tag to resize every polyline whenever the zoom changes, and it
 * also keeps the scale bar and compass in step. The split-route and selected-route overlays are
 * each a single polyline that is reused while points are given and removed when the list is null
 * or empty. clearSpary removes all spray polylines, while drawSparyRegionOff only drops the
 * reference to the current one.
 */
package com.nortetor.agriculture.map;

import android.view.View;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.SparyLineData;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.imap.core.internal.ICircleDelegate;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.core.listener.OnCameraChangeListener;
import com.nortetor.imap.model.IBitmapDescriptorFactory;
import com.nortetor.imap.model.ICameraPosition;
import com.nortetor.imap.model.ICircleOptions;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.model.IMarkerOptions;
import com.nortetor.imap.model.IPolylineOptions;
import com.nortetor.imap.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业记录地图
 */
public class TaskRecordMapFeature extends RouteSettingMapFeature {
    public TaskRecordMapFeature(IMapViewDelegate mapView, IMapDelegate mapDelegate) {
        super(mapView, mapDelegate);

        // The listener is registered at construction, so spray widths stay in metres on screen at
        // every zoom for the whole life of this feature.
        aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChanged(ILatLng iLatLng, float zoom, double rotate) {
                // Metres per screen pixel at the new camera state, read on every callback before
                // any width is converted.
                double scalePerPixel = TaskRecordMapFeature.this.aMap.getScalePerPixel(); // 每像素所表示的实际距离（m）
                // Resizing runs only when the zoom differs from the last one handled; mMapZoom
                // starts at 0, so the first real callback always resizes. For example, a 6 m line
                // at 0.5 m per pixel becomes 12 px, and px2dip then turns that into dp.
                if (mMapZoom != zoom) {
                    if (sparyRegionList != null && sparyRegionList.size() > 0) {
                        for (IPolylineDelegate delegate : sparyRegionList) {
                            // The tag must be a Float in metres, as both drawSparyRegion overloads
                            // store it; any other tag type would throw on this cast.
                            float width = (float) delegate.getObject();
                            width = ViewUtils.px2dip(getContext(), (float) (width / scalePerPixel)); // 将实际的宽度（m）等比例转换为实际显示的宽度（dp)
                            delegate.setWidth(width);
                        }
                    }
                    // Recording the zoom makes later callbacks at the same zoom, such as rotation
                    // only, skip the loop.
                    mMapZoom = zoom;
                }

                // The scale bar and compass are refreshed on every callback, including
                // rotation-only changes, and only when they exist.
                if (mMapScaleView != null) {
                    ICameraPosition iCameraPosition = TaskRecordMapFeature.this.aMap.getCameraPosition();
                    mMapScaleView.update((float) iCameraPosition.zoom, iCameraPosition.target.latitude);
                }
                if (compassView != null) {
                    compassView.setAngle((float) rotate);
                }
                lastRotate = rotate;
            }

            @Override
            public void onCameraChangedFinish(ILatLng iLatLng, float zoom, double rotate) {

            }
        });
    }

    @Override
    public void initZoneAndRoute(GroundItem groundItem, boolean isDrawDistanceAndArea) {
        // Called first; every list filled below is appended to after this reset.
        clearAll();

        // Border points are numbered from 1 in list order, so three points get 1, 2 and 3.
        // BorderPoint equality and hashing use this number.
        int no = 0;
        for (BorderPoint p : groundItem.getBorderPoints()) {
            // Rebuilds the point's map coordinate from its stored lat/lon with geoType 1, which is
            // required before getLatLngForMap is used.
            p.init();
            no++;
            p.no = no;

            mBorderPointList.add(p);

            ILatLng latLng = p.getLatLngForMap();
            IMarkerOptions options = new IMarkerOptions();
            options.position(latLng);
            View pointView = View.inflate(mMapView.getContext(), R.layout.view_zone_point_marker_small, null);
            options.icon(IBitmapDescriptorFactory.fromView(pointView));
            options.anchor(0.5f, 0.5f);
            options.draggable(false);
            IMarkerDelegate zonePointMaker = aMap.addMarker(options);
            // Tagging the marker with its BorderPoint lets a marker be mapped back to its point.
            zonePointMaker.setObject(p);
            zonePointMarkerList.add(zonePointMaker);
        }

        // Runs once, after every border point has been added to mBorderPointList.
        drawZoneAndLine();

        for (BarrierPoint p : groundItem.getBarrierPoints()) {
            p.init();

            ICircleOptions circleOptions = new ICircleOptions();
            circleOptions.center(p.getLatLngForMap());
            circleOptions.strokeWidth((int) OSUtil.dpToPixel(1.5f));
            circleOptions.strokeColor(getContext().getResources().getColor(R.color.color_circle_stroke));
            circleOptions.fillColor(getContext().getResources().getColor(R.color.color_circle_fill));
            // The radius comes from the BarrierPoint and is in metres; the stroke is 1.5 dp
            // converted to pixels.
            circleOptions.radius(p.getRadius());
            ICircleDelegate circle = aMap.addCircle(circleOptions);
            obstaclePointCircleList.add(circle);
        }

        if (isDrawDistanceAndArea) {
            drawZoneDistance(0.5f, 1.5f);
            drawZoneArea();
        }

        if (groundItem != null) {
            // Moves the camera to cover the zone points, passing 20 dp converted to pixels, and
            // then draws the stored route points.
            moveToPointList(zonelatLngs, (int) OSUtil.dpToPixel(20));

            drawRoute(groundItem.getRoutePoints());
        } else if (planeMarker != null) {
            moveToPlane();
        } else {
            isFocusToLocation = true;
        }
    }

    private float sparyWidth;
    public void setSparyWidth(float width) {
        sparyWidth = width;
    }

    /**
     * Every spray polyline drawn so far; the camera listener resizes these, and clearSpary empties
     * the list.
     */
    private List<IPolylineDelegate> sparyRegionList = new ArrayList<>();
    /**
     * The most recently added spray polyline.
     */
    private IPolylineDelegate curSparyRegion;
    /**
     * The zoom at which spray widths were last converted.
     */
    private double mMapZoom;
    /**
     * 在地图上画喷洒区域
     * @param sparyPoints
     * @param width 宽度（m)
     */
    public void drawSparyRegion(List<ILatLng> sparyPoints, float width) {
        IPolylineOptions sparyRegionOptions = new IPolylineOptions();
        sparyRegionOptions.color(getContext().getResources().getColor(R.color.color_spary_region_line));
        sparyRegionOptions.setDottedLine(false);
        // Metres divided by metres per pixel gives pixels, which are converted to dp. The width is
        // right for the current zoom, and the camera listener corrects it later.
        double scalePerPixel = aMap.getScalePerPixel();
        sparyRegionOptions.width(ViewUtils.px2dip(getContext(), (float) (width / scalePerPixel)));
        sparyRegionOptions.zIndex(2);
        sparyRegionOptions.addAll(sparyPoints);
        curSparyRegion = aMap.addPolyline(sparyRegionOptions);
        // The metre width is stored as a Float so the zoom listener can recompute the on-screen
        // width.
        curSparyRegion.setObject(width);
        sparyRegionList.add(curSparyRegion);
    }


    /**
     * Adds one polyline for each SparyLineData, each with its own metre width and the same
     * conversion, on the same z-level 2 as the single-line overload.
     */
    public void drawSparyRegion(List<SparyLineData> lines) {
        for (SparyLineData lineData : lines) {
            IPolylineOptions sparyRegionOptions = new IPolylineOptions();
            sparyRegionOptions.color(getContext().getResources().getColor(R.color.color_spary_region_line));
            sparyRegionOptions.setDottedLine(false);
            double scalePerPixel = aMap.getScalePerPixel();
            sparyRegionOptions.width(ViewUtils.px2dip(getContext(), (float) (lineData.sparyWidth / scalePerPixel)));
            sparyRegionOptions.zIndex(2);
            sparyRegionOptions.addAll(lineData.sparyPoints);
            curSparyRegion = aMap.addPolyline(sparyRegionOptions);
            // The tag is this line's own width in metres, stored as a Float for zoom rescaling.
            curSparyRegion.setObject((float) lineData.sparyWidth);
            sparyRegionList.add(curSparyRegion);
        }
    }

    public void drawSparyRegionOn() {

    }

    /**
     * Only forgets the current polyline; it stays on the map, in sparyRegionList, and keeps being
     * resized on zoom.
     */
    public void drawSparyRegionOff() {
        if (curSparyRegion != null) {
            curSparyRegion = null;
        }
    }

    /**
     * Removes every spray polyline from the map and empties the list, so the zoom listener has
     * nothing left to resize.
     */
    public void clearSpary() {
        for (IPolylineDelegate delegate : sparyRegionList) {
            delegate.remove();
        }
        sparyRegionList.clear();
        curSparyRegion = null;
    }

    protected IPolylineDelegate routeSelectedPolyline;
    protected IPolylineDelegate routeSplitPolyline;
    /**
     * A non-empty list replaces the points of the existing polyline, or creates one 2 wide at
     * z-level 1, below spray regions at 2. A null or empty list removes the polyline and clears
     * the field, so the next call creates a new one.
     */
    public void drawSplitRoute(List<WayPoint> points) {
        if (points != null && points.size() > 0) {
            if (routeSplitPolyline != null) {
                List<ILatLng> latLngs = new ArrayList<>();
                for (WayPoint point : points) {
                    ILatLng latLng = point.getLatLngForMap();
                    latLngs.add(latLng);
                }
                routeSplitPolyline.setPoints(latLngs);
            } else {
                IPolylineOptions options = new IPolylineOptions();
                options.color(mMapView.getContext().getResources().getColor(R.color.color_points_split_line));
                options.setDottedLine(false);
                options.width(2);
                options.zIndex(1);
                for (WayPoint point : points) {
                    options.add(point.getLatLngForMap());
                }
                routeSplitPolyline = aMap.addPolyline(options);
            }
        } else {
            if (routeSplitPolyline != null) {
                routeSplitPolyline.remove();
                routeSplitPolyline = null;
            }
        }
    }

    /**
     * Works the same way as drawSplitRoute, but on its own polyline and in the selected-points
     * colour.
     */
    public void drawSelectedRoute(List<WayPoint> points) {
        if (points != null && points.size() > 0) {
            if (routeSelectedPolyline != null) {
                List<ILatLng> latLngs = new ArrayList<>();
                for (WayPoint point : points) {
                    ILatLng latLng = point.getLatLngForMap();
                    latLngs.add(latLng);
                }
                routeSelectedPolyline.setPoints(latLngs);
            } else {
                IPolylineOptions options = new IPolylineOptions();
                options.color(mMapView.getContext().getResources().getColor(R.color.color_points_selected));
                options.setDottedLine(false);
                options.width(2);
                options.zIndex(1);
                for (WayPoint point : points) {
                    options.add(point.getLatLngForMap());
                }
                routeSelectedPolyline = aMap.addPolyline(options);
            }
        } else {
            if (routeSelectedPolyline != null) {
                routeSelectedPolyline.remove();
                routeSelectedPolyline = null;
            }
        }
    }
}
