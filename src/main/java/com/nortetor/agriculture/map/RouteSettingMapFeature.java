/*
 * Draws a field boundary, its obstacles, an unplanned region and a flight route on the map, and
 * keeps the marker, polygon and polyline handles needed to move or remove them later.
 * initZoneAndRoute, drawZone and redrawZoneAndRoute turn a GroundItem's boundary points into
 * numbered markers, then build the boundary polygon from those markers' positions before adding
 * reference, barrier and polygon-barrier points through inherited helpers. mBorderPointList and
 * zonePointMarkerList hold the same points in the same order, and lineMarkerList holds one marker
 * per boundary edge, so edge index i in the start-line methods means the edge from point i to
 * point i+1. Most set or draw methods create a map object on first use and only reposition it
 * afterwards, while the clear and hide methods remove it and reset the handle to null.
 */
package com.nortetor.agriculture.map;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.ReferencePoint;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IPolygonDelegate;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.model.IBitmapDescriptor;
import com.nortetor.imap.model.IBitmapDescriptorFactory;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.model.IMarkerOptions;
import com.nortetor.imap.model.IPolygonOptions;
import com.nortetor.imap.model.IPolylineOptions;
import com.nortetor.imap.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteSettingMapFeature extends ZoneMapFeature {

    /**
     * Boundary markers, one per entry of mBorderPointList and in the same order; drawZoneAndLine
     * reads their positions to build the polygon.
     */
    protected List<IMarkerDelegate> zonePointMarkerList = new ArrayList<>();
    /**
     * Edge midpoint markers filled by drawLineMarker; the marker at index i belongs to the edge
     * that starts at boundary point i.
     */
    protected List<IMarkerDelegate> lineMarkerList = new ArrayList<>();
    /**
     * Created lazily by setBreakPoints and reused across calls, growing or shrinking to match the
     * point list.
     */
    protected ArrayList<IMarkerDelegate> breakPointsMarker;
    protected IMarkerDelegate startPointMarker;
    protected IMarkerDelegate endPointMarker;
    protected IPolygonDelegate unPlanPolygon;
    private IPolygonDelegate originGroundPolygon;
    protected IPolylineDelegate startPolyline;
    protected IPolylineDelegate routePolyline;
    /**
     * Last edge marker shown as checked; clearCheckedLineMarker resets its icon but keeps the
     * reference.
     */
    protected IMarkerDelegate checkedLineMarker;
    protected IMarkerDelegate homeMarker;

    /**
     * Live list returned by getZonePointList, so callers see and share later changes.
     */
    protected List<BorderPoint> mBorderPointList = new ArrayList<>();

    public RouteSettingMapFeature(IMapViewDelegate mMapView, IMapDelegate aMap) {
        super(mMapView, aMap);
        // Starts false here; initZoneAndRoute and drawZone set it to true when there is no ground
        // item and no plane marker.
        isFocusToLocation = false;
    }

    /**
     * Builds all layers for one field and then moves the camera to the boundary; with
     * isDrawDistanceAndArea false, edge lengths and area are skipped.
     */
    public void initZoneAndRoute(GroundItem groundItem, boolean isDrawDistanceAndArea){
        // A null item draws nothing: the view goes to the plane if its marker exists, otherwise
        // isFocusToLocation is set so focus falls back to the location.
        if(null == groundItem){
            if(null != planeMarker){
                moveToPlane();
            }else{
                isFocusToLocation = true;
            }
        }else{
            // Numbers start at 1, so three boundary points get no 1, 2 and 3; points are appended
            // to mBorderPointList and zonePointMarkerList without clearing them first.
            int no = 0;
            for(BorderPoint point : groundItem.getBorderPoints()) {
                point.init();
                no ++;
                point.no = no;
                mBorderPointList.add(point);
                ILatLng latLng= point.getLatLngForMap();
                IMarkerOptions options = new IMarkerOptions();
                options.position(latLng);
                View markerView = View.inflate(mMapView.getContext(), R.layout.view_zone_point_marker_small, null);
                options.icon(IBitmapDescriptorFactory.fromView(markerView));
                options.anchor(0.5f, 0.5f);
                options.draggable(false);
                IMarkerDelegate marker = aMap.addMarker(options);
                marker.setObject(point);
                zonePointMarkerList.add(marker);
            }

            //画面积线段
            drawZoneAndLine();
            // drawZoneAndLine has to run after every boundary marker is added, because it rebuilds
            // zonelatLngs from the markers' positions and the camera move below uses that list.
            if(groundItem.getReferencePoint()!=null) {
                ReferencePoint referencePoint = groundItem.getReferencePoint();
                referencePoint.init();
                addReferencePoint(referencePoint);
            }
            for(BarrierPoint point : groundItem.getBarrierPoints()){
                point.init();
                addBarrierPoint(point);
            }
            // Every unit is numbered before any is added: no is the 0-based polygon index and
            // index the vertex index, so the third vertex of the second polygon gets no 1, index
            // 2.
            for(int i = 0; i < groundItem.getPolygonBarrierPoints().size(); i++){
                PolygonBarrierPoint obj = groundItem.getPolygonBarrierPoints().get(i);
                for(int j = 0; j < obj.getPoly().size(); j++){
                    PolygonBarrierPointUnit unit = obj.getPoly().get(j);
                    unit.no = i;
                    unit.index = j;
                }
            }
            for(PolygonBarrierPoint obj : groundItem.getPolygonBarrierPoints()){
                for(PolygonBarrierPointUnit item : obj.getPoly()){
                    item.init();
                    addPolygonBarrierPointUnit(item);
                }
            }

            if(isDrawDistanceAndArea) {
                //画各条边的长度
                drawZoneDistance(0.5f, 1.5f);
                //画面积
                drawZoneArea();
            }

            // A null unplanned-point list removes any region left from an earlier call instead of
            // keeping it.
            if(groundItem.getUnPlanPolygonPoints() != null){
                drawUnPlanPolygon(groundItem.getUnPlanPolygonPoints());
            }else{
                clearUnPlanPolygon();
            }

            //画航线
            drawRoute(groundItem.getRoutePoints());

            // Fits the camera to the boundary coordinates gathered by drawZoneAndLine, using 60 as
            // the padding argument.
            moveToPointList(zonelatLngs, 60);
        }
    }

    /**
     * 标记点
     * @param groundItem
     */
    public void drawZone(GroundItem groundItem){
        // Same boundary and obstacle drawing as initZoneAndRoute, but it always draws edge lengths
        // and area and does not touch the route or the unplanned region.
        if(null == groundItem){
            if(null != planeMarker){
                moveToPlane();
            }else{
                isFocusToLocation = true;
            }
        }else{
            int no = 0;
            for(BorderPoint point : groundItem.getBorderPoints()) {
                point.init();
                no ++;
                point.no = no;
                mBorderPointList.add(point);
                ILatLng latLng= point.getLatLngForMap();
                IMarkerOptions options = new IMarkerOptions();
                options.position(latLng);
                View markerView = View.inflate(mMapView.getContext(), R.layout.view_zone_point_marker_small, null);
                options.icon(IBitmapDescriptorFactory.fromView(markerView));
                options.anchor(0.5f, 0.5f);
                options.draggable(false);
                IMarkerDelegate marker = aMap.addMarker(options);
                marker.setObject(point);
                zonePointMarkerList.add(marker);
            }

            //画面积线段
            drawZoneAndLine();
            if(groundItem.getReferencePoint()!=null) {
                ReferencePoint referencePoint = groundItem.getReferencePoint();
                referencePoint.init();
                addReferencePoint(referencePoint);
            }
            for(BarrierPoint point : groundItem.getBarrierPoints()){
                point.init();
                addBarrierPoint(point);
            }
            for(int i = 0; i < groundItem.getPolygonBarrierPoints().size(); i++){
                PolygonBarrierPoint obj = groundItem.getPolygonBarrierPoints().get(i);
                for(int j = 0; j < obj.getPoly().size(); j++){
                    PolygonBarrierPointUnit unit = obj.getPoly().get(j);
                    unit.no = i;
                    unit.index = j;
                }
            }
            for(PolygonBarrierPoint obj : groundItem.getPolygonBarrierPoints()){
                for(PolygonBarrierPointUnit item : obj.getPoly()){
                    item.init();
                    addPolygonBarrierPointUnit(item);
                }
            }
            //画各条边的长度
            drawZoneDistance(0.5f, 1.5f);
            //画面积
            drawZoneArea();
            moveToPointList(zonelatLngs, 60);
        }
    }

    /**
     * The superclass is cleared first, then this class's boundary markers, polygon, unplanned
     * region, route line and start marker; edge markers and break-point markers are left to
     * clearZoneLineMarker and clearBreakPoints.
     */
    @Override
    public void clearAll() {
        super.clearAll();
        mBorderPointList.clear();
        for(IMarkerDelegate marker : zonePointMarkerList){
            marker.remove();
        }
        zonePointMarkerList.clear();
        if(null != zonePointPolygon) {
            zonePointPolygon.remove();
            zonePointPolygon = null;
        }

        clearUnPlanPolygon();
        clearWayLine();
    }

    /**
     * Returns the live list rather than a copy, so the start-line methods and drawLineMarker index
     * the same points.
     */
    @Override
    public List<BorderPoint> getZonePointList(){
        return mBorderPointList;
    }

    /**
     * Safe to call repeatedly; the null reset marks that no unplanned region is on the map.
     */
    public void clearUnPlanPolygon(){
        if(null != unPlanPolygon) {
            unPlanPolygon.remove();
            unPlanPolygon = null;
        }
    }

    /**
     * Only one unplanned region exists at a time, because the old one is removed before the new
     * polygon is added; points must not be null.
     */
    public void drawUnPlanPolygon(List<BasePoint> points){
        clearUnPlanPolygon();
        IPolygonOptions polygonOptions = new IPolygonOptions();
        polygonOptions.alpha(1.0f);
        polygonOptions.fillColor(mMapView.getContext().getResources().getColor(R.color.color_unplan_polygon));
        polygonOptions.zIndex(1);
        for(BasePoint point : points){
            polygonOptions.add(point.getLatLngForMap());
        }
        unPlanPolygon = aMap.addPolygon(polygonOptions);
    }

    /**
     * Unlike initZoneAndRoute, it clears first, so repeated calls replace the layers instead of
     * stacking them, and it does not move the camera; groundItem must not be null.
     */
    public void redrawZoneAndRoute(GroundItem groundItem, boolean isDrawDistanceAndArea){

        int no = 0;
        mBorderPointList.clear();
        // clearAll also empties mBorderPointList, so after these two calls the numbering below
        // starts again at 1.
        clearAll();
        for(BorderPoint point : groundItem.getBorderPoints()) {
            point.init();
            no ++;
            point.no = no;
            mBorderPointList.add(point);
            ILatLng latLng= point.getLatLngForMap();
            IMarkerOptions options = new IMarkerOptions();
            options.position(latLng);
            View markerView = View.inflate(mMapView.getContext(), R.layout.view_zone_point_marker_small, null);
            options.icon(IBitmapDescriptorFactory.fromView(markerView));
            options.anchor(0.5f, 0.5f);
            options.draggable(false);
            IMarkerDelegate marker = aMap.addMarker(options);
            marker.setObject(point);
            zonePointMarkerList.add(marker);
        }

        //画面积线段
        drawZoneAndLine();
        if(groundItem.getReferencePoint()!=null) {
            ReferencePoint referencePoint = groundItem.getReferencePoint();
            referencePoint.init();
            addReferencePoint(referencePoint);
        }
        for(BarrierPoint point : groundItem.getBarrierPoints()){
            point.init();
            addBarrierPoint(point);
        }
        // No numbering pass runs here, so each polygon-barrier unit keeps whatever no and index it
        // already carries.
        for(PolygonBarrierPoint obj : groundItem.getPolygonBarrierPoints()){
            for(PolygonBarrierPointUnit item : obj.getPoly()){
                item.init();
                addPolygonBarrierPointUnit(item);
            }
        }

        // The route and the unplanned region are drawn before the edge lengths and area in this
        // method, the reverse of initZoneAndRoute.
        if(groundItem.getUnPlanPolygonPoints() != null){
            drawUnPlanPolygon(groundItem.getUnPlanPolygonPoints());
        }else{
            clearUnPlanPolygon();
        }

        //画航线
        drawRoute(groundItem.getRoutePoints());

        if(isDrawDistanceAndArea) {
            //画各条边的长度
            drawZoneDistance(0.5f, 1.5f);
            //画面积
            drawZoneArea();
        }
    }

    /**
     * Replaces the edge markers with one per boundary edge, including the closing edge from the
     * last point back to the first.
     */
    public void drawLineMarker(){
        clearZoneLineMarker();
        List<BorderPoint> pointList = getZonePointList();
        // With four points the edges are 0-1, 1-2, 2-3 and 3-0; a single point wraps to itself,
        // and an empty list adds no markers.
        for(int i = 0; i < pointList.size(); i++){
            BorderPoint point = pointList.get(i);
            int j = i + 1;
            if(j == pointList.size()){
                j = 0;
            }
            BorderPoint anotherPoint = pointList.get(j);
            LineMarkerView markerView = new LineMarkerView(mMapView.getContext());
            ILatLng p1 = point.getLatLngForMap();
            ILatLng p2 = anotherPoint.getLatLngForMap();
            // Midpoint by averaging: points at latitude 10 and 12 give a marker at latitude 11,
            // and the same applies to longitude.
            ILatLng latLng = new ILatLng((p1.latitude + p2.latitude)/2, (p1.longitude+p2.longitude)/2);
            IMarkerOptions options = new IMarkerOptions();
            options.position(latLng);
            IBitmapDescriptor bd = IBitmapDescriptorFactory.fromView(markerView);
            options.icon(bd);
            options.anchor(0.5f, 0.5f);
            options.zIndex(4);
            options.draggable(false);
            IMarkerDelegate marker = aMap.addMarker(options);
            LineMarkerObject object = new LineMarkerObject();
            // startLineIndex equals the list index, which lets drawStartLineAndPoint match a
            // marker to its edge by position in lineMarkerList.
            object.startLineIndex = i;// 边起始点序号
            object.startPointIndex = 0;// 起始点序号
            marker.setObject(object);
            lineMarkerList.add(marker);
        }

    }

    /**
     * Removes the markers from the map before emptying the list, so no handle is lost while its
     * marker is still shown.
     */
    public void clearZoneLineMarker(){
        for(IMarkerDelegate marker : lineMarkerList){
            marker.remove();
        }
        lineMarkerList.clear();
    }

    /**
     * 画起始线，并选中对应边的标记
     * @param index1
     */
    public void drawStartLineAndPoint(int index1, int index2){
        // index1 must be a valid index into mBorderPointList or get throws; the end point wraps,
        // so with five points index1 4 gives the edge from point 4 to point 0.
        int index3 = index1 + 1;
        if(index3 == mBorderPointList.size()){
            index3 = 0;
        }
        //画线
        BorderPoint a = mBorderPointList.get(index1);
        BorderPoint c = mBorderPointList.get(index3);
        List<ILatLng> aclatLng = new ArrayList<>();
        aclatLng.add(a.getLatLngForMap());
        aclatLng.add(c.getLatLngForMap());
        // The width of 6 applies only when the polyline is first created; if one already exists,
        // only its points change and it keeps its old width.
        if(null == startPolyline) {
            IPolylineOptions polylineOptions = new IPolylineOptions();
            polylineOptions.color(mMapView.getContext().getResources().getColor(R.color.color_start_line));
            polylineOptions.width(6);
            polylineOptions.zIndex(3);
            polylineOptions.addAll(aclatLng);
            startPolyline = aMap.addPolyline(polylineOptions);
        }else{
            startPolyline.setPoints(aclatLng);
        }

        // Every edge marker gets a fresh icon, checked for index1 and unchecked for the rest, so
        // only one edge shows as selected.
        for(int i = 0; i < lineMarkerList.size(); i++){
            IMarkerDelegate marker = lineMarkerList.get(i);
            if(i == index1){
                checkedLineMarker = marker;
                LineMarkerView markerView = new LineMarkerView(mMapView.getContext());
                markerView.check();
                marker.setIcon(ViewUtils.convertViewToBitmap(markerView));
            }else{
                LineMarkerView markerView = new LineMarkerView(mMapView.getContext());
                markerView.uncheck();
                marker.setIcon(ViewUtils.convertViewToBitmap(markerView));
            }
        }
    }

    /**
     * Same edge choice and marker checking as drawStartLineAndPoint, but a newly created line gets
     * width 2.
     */
    public void drawStartLine(int index1){
        int index3 = index1 + 1;
        if(index3 == mBorderPointList.size()){
            index3 = 0;
        }
        //画线
        BorderPoint a = mBorderPointList.get(index1);
        BorderPoint c = mBorderPointList.get(index3);
        List<ILatLng> aclatLng = new ArrayList<>();
        aclatLng.add(a.getLatLngForMap());
        aclatLng.add(c.getLatLngForMap());
        // Whichever method creates the line first sets its width, since later calls only pass new
        // points.
        if(null == startPolyline) {
            IPolylineOptions polylineOptions = new IPolylineOptions();
            polylineOptions.color(mMapView.getContext().getResources().getColor(R.color.color_start_line));
            polylineOptions.width(2);
            polylineOptions.zIndex(3);
            polylineOptions.addAll(aclatLng);
            startPolyline = aMap.addPolyline(polylineOptions);
        }else{
            startPolyline.setPoints(aclatLng);
        }

        for(int i = 0; i < lineMarkerList.size(); i++){
            IMarkerDelegate marker = lineMarkerList.get(i);
            if(i == index1){
                checkedLineMarker = marker;
                LineMarkerView markerView = new LineMarkerView(mMapView.getContext());
                markerView.check();
                marker.setIcon(ViewUtils.convertViewToBitmap(markerView));
            }else{
                LineMarkerView markerView = new LineMarkerView(mMapView.getContext());
                markerView.uncheck();
                marker.setIcon(ViewUtils.convertViewToBitmap(markerView));
            }
        }
    }

    /**
     * The icon goes back to unchecked, but checkedLineMarker still points at the marker.
     */
    public void clearCheckedLineMarker(){
        if(null != checkedLineMarker){
            LineMarkerView markerView = new LineMarkerView(mMapView.getContext());
            markerView.uncheck();
            checkedLineMarker.setIcon(ViewUtils.convertViewToBitmap(markerView));
        }
    }

    /**
     * Removes only the start polyline; the edge markers and their checked state stay.
     */
    public void clearStartLine(){
        if(null != startPolyline){
            startPolyline.remove();
            startPolyline = null;
        }
    }

    /**
     * Removes both the edge markers and the start polyline; checkedLineMarker is not reset and may
     * then refer to a removed marker.
     */
    public void hideStartLineAndPoint(){
        for(IMarkerDelegate marker : lineMarkerList){
            marker.remove();
        }
        lineMarkerList.clear();

        if(null != startPolyline){
            startPolyline.remove();
            startPolyline = null;
        }
    }

    /**
     * 画路线
     * @param wayPoints
     */
    public void drawRoute(List<WayPoint> wayPoints){
        // A null or empty list is the signal to remove the route line and its start marker.
        if(null != wayPoints && wayPoints.size() > 0) {
            // The route polyline is built once and then updated with setPoints, so its colour,
            // width and layer come from the first call.
            if(null == routePolyline) {
                IPolylineOptions polylineOptions = new IPolylineOptions();
                polylineOptions.color(mMapView.getContext().getResources().getColor(R.color.color_points_line));
                polylineOptions.setDottedLine(false);
                polylineOptions.width(1.5f);
                polylineOptions.zIndex(1);
                for (WayPoint point : wayPoints) {
                    polylineOptions.add(point.getLatLngForMap());
                }
                routePolyline = aMap.addPolyline(polylineOptions);
            }else {
                ArrayList<ILatLng> latlngs = new ArrayList<>();
                for(WayPoint point : wayPoints){
                    latlngs.add(point.getLatLngForMap());
                }
                routePolyline.setPoints(latlngs);
            }
            // The start marker always tracks the first waypoint of the current route.
            WayPoint routeStartPoint = wayPoints.get(0);
            if(null == startPointMarker) {
                IMarkerOptions options = new IMarkerOptions();
                options.position(routeStartPoint.getLatLngForMap());
                View markerView = View.inflate(mMapView.getContext(), R.layout.view_route_start_point, null);
                options.icon(IBitmapDescriptorFactory.fromView(markerView));
                options.anchor(0.5f, 0.5f);
                options.draggable(false);
                options.zIndex(3);
                startPointMarker = aMap.addMarker(options);
            }else{
                startPointMarker.setPosition(routeStartPoint.getLatLngForMap());
            }
        }else{
            // Handles are set to null so the next non-empty route creates new map objects.
            if(null != routePolyline){
                routePolyline.remove();
                routePolyline = null;
            }
            if(null != startPointMarker){
                startPointMarker.remove();
                startPointMarker = null;
            }
        }
    }

    /**
     * Shares startPointMarker with drawRoute, so either method can move the marker the other
     * created.
     */
    public void setStartPointMarker(BasePoint point){
        if(null == startPointMarker) {
            IMarkerOptions options = new IMarkerOptions();
            options.position(point.getLatLngForMap());
            View markerView = View.inflate(mMapView.getContext(), R.layout.view_route_start_point, null);
            options.icon(IBitmapDescriptorFactory.fromView(markerView));
            options.anchor(0.5f, 0.5f);
            options.draggable(false);
            options.zIndex(3);
            startPointMarker = aMap.addMarker(options);
        }else{
            startPointMarker.setPosition(point.getLatLngForMap());
        }
    }

    /**
     * The route number is written into the marker view only on creation; later calls only move the
     * marker, so it keeps showing the first number.
     */
    public void setEndPointMarker(BasePoint point, int indexForRoute){
        if(null == endPointMarker) {
            IMarkerOptions options = new IMarkerOptions();
            options.position(point.getLatLngForMap());
            View markerView = View.inflate(mMapView.getContext(), R.layout.view_route_end_point, null);
            TextView tvNo = (TextView) markerView.findViewById(R.id.view_tv_no);
            // Concatenating with an empty string turns the int into text for setText.
            tvNo.setText(""+indexForRoute);
            options.icon(IBitmapDescriptorFactory.fromView(markerView));
            options.anchor(0.5f, 0.5f);
            options.draggable(false);
            options.zIndex(3);
            endPointMarker = aMap.addMarker(options);
        }else{
            endPointMarker.setPosition(point.getLatLngForMap());
        }
    }

    /**
     * Keeps one break marker per point, reusing existing markers by index; points must not be
     * null.
     */
    public void setBreakPoints(List<WayPoint> points){
        if(null == breakPointsMarker){
            breakPointsMarker = new ArrayList<>();
        }
        // Growing case: with 3 markers and 5 points, markers 0-2 are moved and two new ones are
        // added for points 3 and 4.
        if(points.size() > breakPointsMarker.size()){
            for(int i = 0; i < points.size(); i++){
                if(i < breakPointsMarker.size()){
                    breakPointsMarker.get(i).setPosition(points.get(i).getLatLngForMap());
                }else {
                    IMarkerOptions options = new IMarkerOptions();
                    options.position(points.get(i).getLatLngForMap());
                    View markerView = View.inflate(mMapView.getContext(), R.layout.view_route_break_point, null);
                    options.icon(IBitmapDescriptorFactory.fromView(markerView));
                    options.anchor(0.5f, 0.5f);
                    options.draggable(false);
                    options.zIndex(3);
                    IMarkerDelegate marker = aMap.addMarker(options);
                    breakPointsMarker.add(marker);
                }
            }
        }else {
            // 倒序遍历，多余的标记从地图和列表中一并移除
            for(int i = breakPointsMarker.size() - 1; i >= 0; i--){
                // Shrinking or equal case: with 5 markers and 2 points, indexes 4 and 3 are
                // removed and 1 and 0 are moved; with equal sizes every marker is only moved.
                if(i < points.size()){
                    breakPointsMarker.get(i).setPosition(points.get(i).getLatLngForMap());
                }else {
                    breakPointsMarker.remove(i).remove();
                }
            }
        }
    }

    /**
     * Does nothing before the first setBreakPoints call; the list itself is kept for reuse.
     */
    public void clearBreakPoints(){
        if(breakPointsMarker != null){
            for(IMarkerDelegate marker : breakPointsMarker){
                marker.remove();
            }
            breakPointsMarker.clear();
        }
    }

    /**
     * Adds a new boundary polygon on every call and overwrites zonePointPolygon, so the handle
     * refers to the most recent one.
     */
    @Override
    public void drawZoneAndLine() {
        IPolygonOptions polygonOptions = new IPolygonOptions();
        polygonOptions.fillColor(mMapView.getContext().getResources().getColor(R.color.color_polygon_fill));
        polygonOptions.strokeColor(mMapView.getContext().getResources().getColor(R.color.color_polygon_stroke)); //线条颜色
        polygonOptions.strokeWidth(3); //线条宽度
        polygonOptions.zIndex(1);
        // zonelatLngs is refilled from marker positions rather than from the point objects, so it
        // follows any marker that has been moved.
        zonelatLngs.clear();
        for (IMarkerDelegate marker : zonePointMarkerList) {
            zonelatLngs.add(marker.getPosition());
        }
        polygonOptions.addAll(zonelatLngs);
        // The polygon uses zIndex 1, the same layer as the route and the unplanned region; the
        // start line and the point markers sit above it at 3, and edge markers at 4.
        zonePointPolygon = aMap.addPolygon(polygonOptions);
    }

    /**
     * Skipped entirely when aMap is null; otherwise the home marker is created once and then only
     * moved.
     */
    public void showHome(BasePoint point){
        if(aMap != null) {
            if (null == homeMarker) {
                IMarkerOptions options = new IMarkerOptions();
                options.position(point.getLatLngForMap());
                View markerView = View.inflate(mMapView.getContext(), R.layout.view_home_point, null);
                options.icon(IBitmapDescriptorFactory.fromView(markerView));
                options.draggable(false);
                options.anchor(0.5f, 0.5f);
                options.zIndex(2);
                homeMarker = aMap.addMarker(options);
            } else {
                homeMarker.setPosition(point.getLatLngForMap());
            }
            // The marker's attached object is updated on every call, so it always matches the
            // latest home point.
            homeMarker.setObject(point);
        }
    }

    /**
     * Removes only the route line and its start marker; the end marker and break markers stay.
     */
    public void clearWayLine() {
        if(null != routePolyline){
            routePolyline.remove();
            routePolyline = null;
        }
        if(null != startPointMarker){
            startPointMarker.remove();
            startPointMarker = null;
        }
    }

    /**
     * Delegates to the superclass without adding anything.
     */
    @Override
    public void moveToFocus() {
        super.moveToFocus();
    }
    /**
     * Set by showOriginGroundPolygon to the same list object as zonelatLngs, so it changes
     * whenever zonelatLngs is refilled.
     */
    List<ILatLng> originLatLngs;
    /**
     * Draws a polygon over the current boundary coordinates and keeps a handle to it.
     */
    public void showOriginGroundPolygon(){
        IPolygonOptions polygonOptions = new IPolygonOptions();
        polygonOptions.fillColor(Color.parseColor("#BBBCBCBC"));
        polygonOptions.strokeColor(Color.parseColor("#BCBCBC")); //线条颜色
        polygonOptions.strokeWidth(3); //线条宽度
        polygonOptions.zIndex(1);
        // Set only when still null, so repeated calls keep the first reference until
        // hideOriginGroundPolygon resets it.
        if(originLatLngs == null){
            originLatLngs = this.zonelatLngs;
        }
        polygonOptions.addAll(this.zonelatLngs);
        originGroundPolygon = aMap.addPolygon(polygonOptions);
    }

    /**
     * Both originGroundPolygon and originLatLngs are reset only when a polygon is present;
     * otherwise nothing changes.
     */
    public void hideOriginGroundPolygon(){
        if(null != originGroundPolygon) {
            originGroundPolygon.remove();
            originGroundPolygon = null;
            originLatLngs = null;
        }
    }
}
