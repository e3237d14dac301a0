/*
 * Extends the route-setting map with split-task drawing. It loads a ground item's border points,
 * point and polygon obstacles, unplanned area and route onto the map. It also draws spray-region
 * polylines, one split-route polyline and any number of selected-route polylines. Spray-region
 * lines keep their width in map units as the polyline object, and the camera listener set in the
 * constructor turns that into a screen width again whenever the zoom changes. setSparyWidth must
 * be called before drawSparyRegion, because drawSparyRegion reads the stored width.
 */
package com.nortetor.agriculture.map;

import android.view.View;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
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

public class SplitTaskMapFeature extends RouteSettingMapFeature {

    /**
     * Every polyline in this list carries a Float width as its object; the camera listener casts
     * it back, so any other object type would fail there.
     */
    private List<IPolylineDelegate> sparyRegionList = new ArrayList<>();

    private float sparyWidth;

    /**
     * Points at the last polyline drawSparyRegion created; clearSpary and drawSparyRegionOff reset
     * it to null.
     */
    private IPolylineDelegate curSparyRegion;
    /**
     * Last zoom the spray widths were scaled for; it starts at 0, so the first camera change with
     * a nonzero zoom rescales them.
     */
    private double mMapZoom;

    protected IPolylineDelegate routeSplitPolyline;

    protected List<IPolylineDelegate> routeSelectedPolylineList = new ArrayList<>();

    public SplitTaskMapFeature(IMapViewDelegate mapView, IMapDelegate mapDelegate) {
        super(mapView, mapDelegate);
        // 视角变化监听
        this.aMap.setOnCameraChangeListener(new OnCameraChangeListener() {

            @Override
            public void onCameraChanged(ILatLng target, float zoom, double angle) {
                // 缩放级别改变
                double secPerPixel = aMap.getScalePerPixel();
                // Rescaling runs only when the zoom changes, not on pure pans or rotations.
                if (mMapZoom != zoom){
                    if (sparyRegionList != null && sparyRegionList.size() > 0){
                        for (IPolylineDelegate l : sparyRegionList){
                            float sw = (float) l.getObject();
                            // Map-unit width divided by map units per pixel gives pixels, then
                            // px2dip converts to the unit setWidth takes; a width of 5 at 0.5
                            // units per pixel gives 10 px before conversion.
                            float cp = ViewUtils.px2dip(getContext(), (float) (sw / secPerPixel));
                            l.setWidth(cp);
                        }
                    }
                    mMapZoom = zoom;
                }
                //改变地图角度时候，要修改的
                if (mMapScaleView != null) {
                    ICameraPosition position = aMap.getCameraPosition();
                    mMapScaleView.update((float) position.zoom, position.target.latitude);
                }
                if(compassView!=null){
                    compassView.setAngle((float) angle);
                }
                // The rotation is kept in the base-class field even when no compass view is
                // attached.
                lastRotate = angle;
            }

            @Override
            public void onCameraChangedFinish(ILatLng latLng, float zoom, double rotate) {

            }
        });
    }

    @Override
    public void initZoneAndRoute(GroundItem groundItem, boolean isDrawDistanceAndArea) {
        int curIndex = 0;
        // Border points are numbered from 1 in list order and added to mBorderPointList, each with
        // a fixed, non-draggable small marker centred on the point.
        for (BorderPoint borderPoint : groundItem.getBorderPoints()) {
            borderPoint.init();
            curIndex++;
            borderPoint.no = curIndex;
            mBorderPointList.add(borderPoint);
            ILatLng latlng = borderPoint.getLatLngForMap();
            //1.添加点坐标marker
            IMarkerOptions markerOptions = new IMarkerOptions();
            markerOptions.position(latlng);
            View view = View.inflate(mMapView.getContext(), R.layout.view_zone_point_marker_small, null);
            markerOptions.icon(IBitmapDescriptorFactory.fromView(view));
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.draggable(false);
            IMarkerDelegate pointMarker = aMap.addMarker(markerOptions);
            pointMarker.setObject(borderPoint);
            zonePointMarkerList.add(pointMarker);
        }

        // Runs only once every border point has been collected.
        drawZoneAndLine();

        for (BarrierPoint barrierPoint: groundItem.getBarrierPoints()){
            barrierPoint.init();

            ICircleOptions circleOptions = new ICircleOptions();
            circleOptions.center(barrierPoint.getLatLngForMap());
            circleOptions.strokeWidth((int)OSUtil.dpToPixel(1.5f));
            circleOptions.strokeColor(getContext().getResources().getColor(R.color.color_circle_stroke));
            circleOptions.fillColor(getContext().getResources().getColor(R.color.color_circle_fill));
            circleOptions.radius(barrierPoint.getRadius());

            ICircleDelegate circleDelegate = aMap.addCircle(circleOptions);
            obstaclePointCircleList.add(circleDelegate);
        }

        // Before any unit is initialized or drawn, each polygon obstacle unit gets no = its
        // polygon's 0-based index and index = its position inside that polygon, so the second unit
        // of the third polygon gets no 2, index 1.
        for (int i = 0; i < groundItem.getPolygonBarrierPoints().size(); i++) {
            PolygonBarrierPoint polygonBarrierPoint = groundItem.getPolygonBarrierPoints().get(i);
            for (int j = 0; j < polygonBarrierPoint.getPoly().size(); j++) {
                PolygonBarrierPointUnit polygonBarrierPointUnit = polygonBarrierPoint.getPoly().get(j);
                polygonBarrierPointUnit.no = i;
                polygonBarrierPointUnit.index = j;
            }
        }

        for (PolygonBarrierPoint polygonBarrierPoint : groundItem.getPolygonBarrierPoints()) {
            for (PolygonBarrierPointUnit polygonBarrierPointUnit : polygonBarrierPoint.getPoly()) {
                polygonBarrierPointUnit.init();
                addPolygonBarrierPointUnit(polygonBarrierPointUnit);
            }

        }

        // Edge lengths and area are drawn only when the caller asks for them.
        if (isDrawDistanceAndArea) {
            // 地块画完，计算并显示地块边长
            drawZoneDistance(0.5f, 0.5f);
            // 地块画完，根据经纬度坐标，计算面积
            drawZoneArea();
        }

        if (groundItem != null) {
            moveToPointList(zonelatLngs, 50);

            //画未规划区域
            if (groundItem.getUnPlanPolygonPoints() != null) {
                // A missing unplanned polygon clears any one already drawn, so none is left from
                // an earlier ground item.
                drawUnPlanPolygon(groundItem.getUnPlanPolygonPoints());
            } else {
                clearUnPlanPolygon();
            }

            //画航线
            drawRoute(groundItem.getRoutePoints());
        } else {
            if (planeMarker != null) {
                // Without a ground item the view centres on the plane, or else it flags that the
                // camera should go to the location later.
                moveToPlane();
            } else {
                isFocusToLocation = true;
            }
        }
    }

    public void setSparyWidth(float sparyWidth) {
        this.sparyWidth = sparyWidth;
    }

    /**
     * Each inner list becomes its own polyline, with its width computed at the current scale, so a
     * zoom change before the next camera callback keeps the right width; an empty outer list draws
     * nothing.
     */
    public void drawSparyRegion(List<List<ILatLng>> pointsList) {
        for (List<ILatLng> points : pointsList){
            IPolylineOptions options = new IPolylineOptions();
            options.color(getContext().getResources().getColor(R.color.color_spary_region_line));
            options.setDottedLine(false);
            double secPerPixel = aMap.getScalePerPixel();
            float cp = ViewUtils.px2dip(getContext(), (float)(sparyWidth / secPerPixel));
            options.width(cp);
            options.zIndex(2);
            options.addAll(points);
            curSparyRegion = aMap.addPolyline(options);
            // The map-unit width is stored here so the camera listener can recompute the screen
            // width later.
            curSparyRegion.setObject(sparyWidth);
            sparyRegionList.add(curSparyRegion);
        }
    }

    public void drawSparyRegionOn() {}

    public void drawSparyRegionOff() {
        // Only drops the reference; the drawn lines stay until clearSpary.
        curSparyRegion = null;
    }

    public void clearSpary(){
        for (IPolylineDelegate l : sparyRegionList){
            l.remove();
        }
        sparyRegionList.clear();
        curSparyRegion = null;
    }

    /**
     * The split route is one polyline: if it exists its points are replaced, otherwise it is
     * created with width 2 at z-index 1.
     */
    public void drawSplitRoute(List<WayPoint> routePoints, int startDirect){
        if(routePoints != null && routePoints.size() > 0) {
            if (routeSplitPolyline != null) {
                ArrayList<ILatLng> iLatLngList = new ArrayList<>();
                for (WayPoint wayPoint : routePoints) {
                    iLatLngList.add(wayPoint.getLatLngForMap());
                }
                routeSplitPolyline.setPoints(iLatLngList);
            } else {
                IPolylineOptions options = new IPolylineOptions();
                options.color(mMapView.getContext().getResources().getColor(R.color.color_points_split_line));
                options.setDottedLine(false);
                options.width(2);
                options.zIndex(1);
                for (WayPoint wayPoint : routePoints) {
                    options.add(wayPoint.getLatLngForMap());
                }
                routeSplitPolyline = aMap.addPolyline(options);
            }

            WayPoint startWp;
            // startDirect 0 puts the start marker on the first point; any other value puts it on
            // the last, so with 5 points and startDirect 1 it goes on index 4.
            if(startDirect == 0){
                startWp = routePoints.get(0);
            } else {
                startWp = routePoints.get(routePoints.size()-1);
            }
            setStartPointMarker(startWp);
        } else if(routeSplitPolyline != null){
            routeSplitPolyline.remove();
            routeSplitPolyline = null;
        }
    }

    public void clearSelectedRoute(){
        for(IPolylineDelegate polyline : routeSelectedPolylineList){
            polyline.remove();
        }
        routeSelectedPolylineList.clear();
    }

    /**
     * Each call adds another polyline to the list, so selections pile up until clearSelectedRoute;
     * null or empty input adds nothing.
     */
    public void drawSelectedRoute(List<WayPoint> routePoints){
        if(routePoints != null && routePoints.size() > 0) {
            IPolylineOptions options = new IPolylineOptions();
            options.color(mMapView.getContext().getResources().getColor(R.color.color_points_selected));
            options.setDottedLine(false);
            options.width(2);
            options.zIndex(1);
            for (WayPoint wayPoint : routePoints) {
                options.add(wayPoint.getLatLngForMap());
            }
            IPolylineDelegate routeSelectedPolyline = aMap.addPolyline(options);
            routeSelectedPolylineList.add(routeSelectedPolyline);
        }
    }
}
