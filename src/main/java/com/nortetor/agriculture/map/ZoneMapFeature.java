/*
 * Draws and maintains the map overlays for one field. Border points become numbered markers joined
 * into a polygon, with a distance label on every edge and an area label at the centre. Barrier
 * points become a marker plus a circle, polygon barriers become marker groups that each form a
 * polygon, and fence points become markers joined into a polygon. A single reference point gets
 * its own marker. Each marker keeps its model point through setObject, and the marker lists, in
 * their order, are what every redraw reads. A polygon's stroke colour changes when its
 * Mercator-projected outline crosses itself.
 */
package com.nortetor.agriculture.map;

import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.EFencePoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.ReferencePoint;
import com.nortetor.agriculture.sdk.TXGSdkManager;
import com.nortetor.agriculture.util.CommonUtil;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.util.TimeLogUtil;
import com.nortetor.appbase.util.OSUtil;
import com.nortetor.imap.core.internal.ICircleDelegate;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IPolygonDelegate;
import com.nortetor.imap.model.IBitmapDescriptor;
import com.nortetor.imap.model.IBitmapDescriptorFactory;
import com.nortetor.imap.model.ICircleOptions;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.model.ILatLngBounds;
import com.nortetor.imap.model.IMarkerOptions;
import com.nortetor.imap.model.IPolygonOptions;
import com.nortetor.imap.utils.IMapUtils;
import com.nortetor.imap.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 地图地块图层
 */
public class ZoneMapFeature extends BaseMapFeature {
    /**
     * Kept index-aligned with obstaclePointCircleList: entry i in both belongs to the same
     * BarrierPoint, and add, remove and clear change both lists together.
     */
    protected List<IMarkerDelegate> obstaclePointMarkerList = new ArrayList<>();
    protected List<ICircleDelegate> obstaclePointCircleList = new ArrayList<>();
    /**
     * Border markers in vertex order; this order sets polygon vertex order and which neighbours
     * each distance label measures. Each marker's object is its BorderPoint, which
     * getZonePointList reads back.
     */
    protected List<IMarkerDelegate> zoneNoPointMarkerList = new ArrayList<>();
    /**
     * Fence markers in vertex order, each holding its EFencePoint; drawZoneAndLineForEFence builds
     * the fence polygon from their positions.
     */
    protected List<IMarkerDelegate> efencePointMarkerList = new ArrayList<>();
    /**
     * Created by drawZoneAndLine once three border markers exist, then updated in place; set back
     * to null when fewer than three remain or the zone is cleared.
     */
    protected IPolygonDelegate zonePointPolygon;//地块绘制多边形对象
    protected IPolygonDelegate efencePointPolygon;//电子围栏绘制多边形对象
    /**
     * Null while no reference point is shown; addReferencePoint reuses it instead of adding a
     * second marker.
     */
    protected IMarkerDelegate referencePointMarker = null;
    /**
     * One inner list per polygon barrier, marker order being vertex order; outer index i pairs
     * with zonePointPolygonForBarriers and zonelatLngsForBarrier entry i.
     */
    protected List<List<IMarkerDelegate>> barrierZoneNoPointMarkerList = new ArrayList<>();
    /**
     * Edge distance labels keyed by the BorderPoint.no of the edge's end point, so redrawing an
     * edge replaces the old label for that key.
     */
    protected HashMap<Integer, IMarkerDelegate> zonePointDistanceMarkerMap = new HashMap<>();
    /**
     * Single area label; drawZoneArea moves it and swaps its icon rather than adding a new marker
     * each time.
     */
    protected IMarkerDelegate zoneAreaMarker;
    /**
     * Barrier polygons by barrier index; an entry is set to null when its barrier drops below
     * three points, so later indices keep lining up.
     */
    protected List<IPolygonDelegate> zonePointPolygonForBarriers = new ArrayList<>();

    /**
     * Vertex list last handed to the zone polygon; also what moveToPointList fits the camera to,
     * so it stays empty until a polygon has been drawn.
     */
    protected ArrayList<ILatLng> zonelatLngs = new ArrayList<>();
    protected ArrayList<ILatLng> efenceLatLngs = new ArrayList<>();
    /**
     * Per-barrier vertex lists, created on demand and reused on every redraw so each polygon's
     * list object stays the same.
     */
    protected ArrayList<ArrayList<ILatLng>> zonelatLngsForBarrier = new ArrayList<>();
    /**
     * Formatted area from the last drawZoneArea run with three or more points; null before that.
     */
    private String areaFormat;
    /**
     * Read only when a marker is created, so setDragAble changes nothing on markers already on the
     * map.
     */
    private boolean dragAble = true;

    public ZoneMapFeature(IMapViewDelegate mapView, IMapDelegate aMap) {
        super(mapView, aMap);
    }

    /**
     * Draws a whole ground item in one pass: border points, then circular barriers, then polygon
     * barrier vertices, then moves the camera. Only the last border point triggers the polygon,
     * distance and area redraw, so a field of n points redraws once instead of n times.
     */
    public void drawGround(GroundItem groundItem){
        // The counter runs from 0 while each point gets no + 1, so four points are numbered 1 to 4
        // and the index-3 point is the one that triggers drawing.
        int no = 0;
        for(BorderPoint borderPoint:groundItem.getBorderPoints()){
            borderPoint.init();
            borderPoint.no = no +1;
            // When the border list is empty no point reaches this branch, so no polygon, distance
            // or area label is drawn.
            if(no == groundItem.getBorderPoints().size() -1){
                addBorderPoint(borderPoint);
            }else{
                addBorderPoint(borderPoint,false);
            }
            no++;
        }
        for(BarrierPoint barrierPoint:groundItem.getBarrierPoints()){
            barrierPoint.init();
            addBarrierPoint(barrierPoint);
        }
        // Stamps each vertex with its barrier index (no) and vertex index before any marker
        // exists; updatePointCheckState later finds a vertex's marker through these two values.
        for(int i = 0;i<groundItem.getPolygonBarrierPoints().size();i++){
            PolygonBarrierPoint polygonBarrierPoint = groundItem.getPolygonBarrierPoints().get(i);
            for(int j = 0;j<polygonBarrierPoint.getPoly().size();j++){
                PolygonBarrierPointUnit polygonBarrierPointUnit = polygonBarrierPoint.getPoly().get(j);
                polygonBarrierPointUnit.no = i;
                polygonBarrierPointUnit.index = j;
            }
        }
        // Each vertex is added with drawing on, so every barrier polygon is recomputed once per
        // vertex added.
        for(PolygonBarrierPoint polygonBarrierPoint :groundItem.getPolygonBarrierPoints()){
            for(PolygonBarrierPointUnit polygonBarrierPointUnit:polygonBarrierPoint.getPoly()){
                polygonBarrierPointUnit.init();
                addPolygonBarrierPointUnit(polygonBarrierPointUnit);
            }
        }
        // zonelatLngs is filled only by drawZoneAndLine, so with fewer than three border points
        // the camera target list is empty.
        moveToPointList(zonelatLngs, 60);
    }

    /**
     * 添加障碍点
     *
     * @param point
     */
    public void addBarrierPoint(BarrierPoint point) {
        // Adds a marker and a circle of the point's radius at the same position, appending both at
        // the same index and tagging both with the point.
        ILatLng latLng = point.getLatLngForMap();
        IMarkerOptions markerOptions = new IMarkerOptions();
        markerOptions.position(latLng);
        PointMarkerView markerView = new PointMarkerView(mMapView.getContext());
        markerView.setPointType(1);

        markerOptions.icon(IBitmapDescriptorFactory.fromBitmap(ViewUtils.convertViewToBitmap(markerView)));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.draggable(dragAble);
        // Border markers use zIndex 4, so a barrier marker at the same spot draws beneath a border
        // marker.
        markerOptions.zIndex(2);
        IMarkerDelegate pointMarker = aMap.addMarker(markerOptions);

        pointMarker.setObject(point);
        obstaclePointMarkerList.add(pointMarker);

        ICircleOptions circleOptions = new ICircleOptions();
        circleOptions.center(latLng);
        circleOptions.zIndex(2);
        circleOptions.strokeWidth(2);
        circleOptions.strokeColor(getContext().getResources().getColor(R.color.color_circle_stroke));
        circleOptions.fillColor(getContext().getResources().getColor(R.color.color_circle_fill));
        circleOptions.radius(point.getRadius());
        circleOptions.setDraggable(dragAble);
        ICircleDelegate pointCircle = aMap.addCircle(circleOptions);
        pointCircle.setObject(point);
        obstaclePointCircleList.add(pointCircle);
    }

    /**
     * The bound is checked against the circle list, which is the same size as the marker list
     * while both are changed together; -1 is rejected as a not-found index. Removal shifts later
     * entries down, e.g. removing index 1 of three makes old index 2 the new index 1, so the
     * caller's model list must drop the same index.
     */
    public void removeBarrierPoint(int index){
        if (index!=-1&&index<=obstaclePointCircleList.size() -1) {
            IMarkerDelegate  marker = obstaclePointMarkerList.remove(index);
            if(marker!=null){
                marker.remove();
            }
            ICircleDelegate circle = obstaclePointCircleList.remove(index);
            if(circle!=null){
                circle.remove();
            }
        }
    }

    /**
     * Moves the marker and circle of one barrier in place and applies the point's current radius;
     * an index out of range does nothing.
     */
    public void updateBarrierPoint(int index,BarrierPoint obstaclePoint) {
        if (index!=-1&&index<=obstaclePointCircleList.size() -1) {
            ILatLng latLng = obstaclePoint.getLatLngForMap();

            IMarkerDelegate marker = obstaclePointMarkerList.get(index);
            if(marker!=null){
                marker.setPosition(latLng);
            }
            ICircleDelegate circle = obstaclePointCircleList.get(index);
            if(circle!=null){
                circle.setCenter(latLng);
                circle.setRadius(obstaclePoint.getRadius());
            }
        }
    }

    /**
     * Rebuilds the marker icon: type 5 when the point is checked, otherwise type 1, the type
     * addBarrierPoint starts with.
     */
    public void updateBarrierPointIcon(int index,BarrierPoint obstaclePoint){
        if (index!=-1&&index<=obstaclePointCircleList.size() -1){
            IMarkerDelegate marker = obstaclePointMarkerList.get(index);
            if(marker!=null){
                PointMarkerView markerView = new PointMarkerView(mMapView.getContext());
                if(obstaclePoint.isChecked()){
                    markerView.setPointType(5);
                }else{
                    markerView.setPointType(1);
                }
                marker.setIcon(markerView);
            }
        }
    }

    /**
     * 添加地块点
     *
     * @param borderPoint
     */
    public void addBorderPoint(BorderPoint borderPoint) {
        // Single-point form that always redraws the polygon, distance labels and area.
        addBorderPoint(borderPoint,true);
    }

    /**
     * With isDrawZone false only the marker is added; polygon, distances and area stay as they
     * were until a later call redraws them, which is how drawGround batches its points.
     */
    public void addBorderPoint(BorderPoint borderPoint,boolean isDrawZone){
        ILatLng latLng = borderPoint.getLatLngForMap();

        IMarkerOptions markerOptions = new IMarkerOptions();
        markerOptions.position(latLng);
        PointMarkerView markerView = new PointMarkerView(mMapView.getContext());
        // The marker shows borderPoint.no, so the point must be numbered before this call.
        markerView.setPointNo(borderPoint.no);

        markerOptions.icon(IBitmapDescriptorFactory.fromBitmap(ViewUtils.convertViewToBitmap(markerView)));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.draggable(dragAble);
        markerOptions.zIndex(4);
        IMarkerDelegate pointMarker = aMap.addMarker(markerOptions);
        pointMarker.setObject(borderPoint);
        zoneNoPointMarkerList.add(pointMarker);

        if(isDrawZone) {
            drawZoneAndLine();
            drawZoneDistance(0.5f, 0.5f);
            drawZoneArea();
        }
    }

    /**
     * 删除地块点
     * @param index 删除点位置
     * @param borderPoints 剩余的点列表
     */
    public void removeBorderPoint(int index,List<BorderPoint> borderPoints) {
        // Rebuilds every border marker from borderPoints instead of removing a single one, so
        // marker order and numbering follow the passed list exactly.
        for(IMarkerDelegate marker:zoneNoPointMarkerList){
            marker.remove();
        }
        zoneNoPointMarkerList.clear();
        for(BorderPoint borderPoint:borderPoints){
            ILatLng latLng = borderPoint.getLatLngForMap();

            IMarkerOptions markerOptions = new IMarkerOptions();
            markerOptions.position(latLng);
            PointMarkerView markerView = new PointMarkerView(mMapView.getContext());
            markerView.setPointNo(borderPoint.no);

            markerOptions.icon(IBitmapDescriptorFactory.fromBitmap(ViewUtils.convertViewToBitmap(markerView)));
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.draggable(dragAble);
            markerOptions.zIndex(4);
            IMarkerDelegate pointMarker = aMap.addMarker(markerOptions);
            pointMarker.setObject(borderPoint);
            zoneNoPointMarkerList.add(pointMarker);
        }

        // Full redraw after the rebuild, since one removed vertex changes the polygon, two edges
        // and the area.
        drawZoneAndLine();
        drawZoneDistance(0.5f, 0.5f);
        drawZoneArea();

    }

    /**
     * 更新地块点位置
     * @param index
     * @param borderPoint
     */
    public void updateBorderPoint(int index, BorderPoint borderPoint) {
        // Moves the marker and replaces its object so getZonePointList returns the new point, then
        // redraws all three overlays because the vertex touches the polygon, both adjacent edges
        // and the area.
        if (index!=-1&&index<=zoneNoPointMarkerList.size() -1) {

            IMarkerDelegate marker = zoneNoPointMarkerList.get(index);
            marker.setPosition(borderPoint.getLatLngForMap());
            marker.setObject(borderPoint);

            drawZoneAndLine();
            drawZoneDistance(0.5f, 0.5f);
            drawZoneArea();
        }
    }

    /**
     * 更新地块点icon
     * @param index
     * @param borderPoint
     */
    public void updateBorderPointIcon(int index,BorderPoint borderPoint){
        // Icon type 4 when checked, otherwise 0; the number is set again because the icon is
        // rebuilt from a fresh view.
        if (index!=-1&&index<=zoneNoPointMarkerList.size() -1){
            IMarkerDelegate marker = zoneNoPointMarkerList.get(index);
            PointMarkerView markerView = new PointMarkerView(mMapView.getContext());
            markerView.setPointNo(borderPoint.no);
            if(borderPoint.isChecked()){
                markerView.setPointType(4);
            }else{
                markerView.setPointType(0);
            }
            marker.setIcon(markerView);
        }
    }

    /**
     * 添加参考点
     *
     * @param referencePoint
     */
    public void addReferencePoint(ReferencePoint referencePoint) {
        // Only one reference marker exists: the first call creates it, and later calls move it and
        // replace its object.
        if (referencePointMarker == null) {
            ILatLng latLng = referencePoint.getLatLngForMap();

            IMarkerOptions markerOptions = new IMarkerOptions();
            markerOptions.position(latLng);
            PointMarkerView markerView = new PointMarkerView(mMapView.getContext());
            markerView.setPointType(3);

            markerOptions.icon(IBitmapDescriptorFactory.fromBitmap(ViewUtils.convertViewToBitmap(markerView)));
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.draggable(dragAble);
            markerOptions.zIndex(2);
            IMarkerDelegate pointMarker = aMap.addMarker(markerOptions);
            pointMarker.setObject(referencePoint);
            referencePointMarker = pointMarker;
        } else {
            referencePointMarker.setPosition(referencePoint.getLatLngForMap());
            referencePointMarker.setObject(referencePoint);
        }
    }

    /**
     * 清除参考点
     */
    public void clearReferencePoint() {
        if (referencePointMarker != null) {
            referencePointMarker.remove();
            // Nulling the field makes the next addReferencePoint create a fresh marker.
            referencePointMarker = null;
        }
    }

    /**
     * 添加电子围栏点
     *
     * @param eFencePoint
     */
    public void addEFencePoint(EFencePoint eFencePoint) {
         // Single-point form that always redraws the fence polygon.
         addEFencePoint(eFencePoint,true);
    }

    /**
     * add efence
     * @param eFencePointList
     */
    public void drawEFencePoints(List<EFencePoint> eFencePointList){
        // While the SDK reports no connection the fence is cleared and nothing is drawn.
        if(!TXGSdkManager.getInstance().hasConnected()) {
            clearEFencePoints();
            return ;
        }
        // Clearing first means repeated calls replace the fence instead of stacking markers.
        clearEFencePoints();
        int no = 0;
        for(EFencePoint eFencePoint:eFencePointList){
            eFencePoint.init();
            eFencePoint.no = no +1;
            // As in drawGround, only the last point triggers the polygon redraw, so a list of n
            // points draws the polygon once.
            if(no == eFencePointList.size() -1){
                addEFencePoint(eFencePoint);
            }else{
                addEFencePoint(eFencePoint,false);
            }
            no++;
        }
    }

    /**
     * Fence markers carry no number, only type 2; with isDrawZone false the polygon is left for a
     * later call to redraw.
     */
    public void addEFencePoint(EFencePoint eFencePoint,boolean isDrawZone){
        ILatLng latLng = eFencePoint.getLatLngForMap();

        IMarkerOptions markerOptions = new IMarkerOptions();
        markerOptions.position(latLng);
        PointMarkerView markerView = new PointMarkerView(mMapView.getContext());
        markerView.setPointType(2);

        markerOptions.icon(IBitmapDescriptorFactory.fromBitmap(ViewUtils.convertViewToBitmap(markerView)));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.draggable(dragAble);
        markerOptions.zIndex(2);
        IMarkerDelegate pointMarker = aMap.addMarker(markerOptions);
        pointMarker.setObject(eFencePoint);
        efencePointMarkerList.add(pointMarker);
        if(isDrawZone) {
            drawZoneAndLineForEFence();
        }
    }

    /**
     * Fewer than three fence markers removes the polygon. Otherwise an existing polygon gets new
     * points and a stroke colour, or a new polygon is created with fill, width and zIndex 1.
     * Simplicity is tested on Mercator-projected coordinates, not on raw latitude and longitude.
     */
    public void drawZoneAndLineForEFence(){
        //不允许自相交
        if (efencePointMarkerList.size() < 3) {
            if (efencePointPolygon != null) {
                efencePointPolygon.remove();
                efencePointPolygon = null;
            }
        } else {
            //首先判断多边形是否自相交，不允许自相交
            OrderedListPolygon polygon = new OrderedListPolygon();
            if (efencePointPolygon != null) {
                efenceLatLngs.clear();
                //地理位置相同的点集合
                if (efencePointMarkerList.size() >= 3) {
                    // Projected points that compare equal are added once, so the simplicity test
                    // sees each position once, in marker order.
                    LinkedList<Point> linkedList = new LinkedList<>();
                    for (IMarkerDelegate marker : efencePointMarkerList) {
                        ILatLng ilatlng = marker.getPosition();
                        double x = MercatorProjection.longitudeToX(ilatlng.longitude);
                        double y = MercatorProjection.latitudeToY(ilatlng.latitude);
                        Point point = new Point(x, y);
                        if (!linkedList.contains(point)) {
                            linkedList.add(point);
                            polygon.addPoint(point);
                        }
                    }
                    //地理位置相同的点反向列举
                    int index = linkedList.size();
                    for (int i = index - 1; i >= 0; i--) {
                        Point point = linkedList.get(i);
                        for (IMarkerDelegate marker : efencePointMarkerList) {
                            if (i < linkedList.size()) {
                                ILatLng ilatlng = marker.getPosition();
                                double x = MercatorProjection.longitudeToX(ilatlng.longitude);
                                double y = MercatorProjection.latitudeToY(ilatlng.latitude);
                                Point point2 = new Point(x, y);
                                if (point.x == point2.x && point.y == point2.y) {
                                    efenceLatLngs.add(marker.getPosition());
                                }
                            }

                        }
                    }
                } else {
                    for (IMarkerDelegate marker : efencePointMarkerList) {
                        efenceLatLngs.add(marker.getPosition());
                    }
                }
                efencePointPolygon.setPoints(efenceLatLngs);
                if (polygon.isSimple()) {
                    efencePointPolygon.setStrokeColor(Color.parseColor("#FF4646"));
                } else {
                    efencePointPolygon.setStrokeColor(Color.YELLOW);
                }

            } else {
                // The creation path adds every marker position in forward order, duplicates
                // included, to both the vertex list and the simplicity test.
                IPolygonOptions options = new IPolygonOptions();
                options.fillColor(Color.parseColor("#55FF4646"));
                options.strokeWidth(3);
                options.zIndex(1);
                efenceLatLngs.clear();
                for (IMarkerDelegate marker : efencePointMarkerList) {
                    efenceLatLngs.add(marker.getPosition());

                    ILatLng ilatlng = marker.getPosition();
                    double x = MercatorProjection.longitudeToX(ilatlng.longitude);
                    double y = MercatorProjection.latitudeToY(ilatlng.latitude);
                    Point markerPoint = new Point(x, y);
                    polygon.addPoint(markerPoint);

                }
                if (polygon.isSimple()) {
                    options.strokeColor(Color.parseColor("#FF4646"));
                } else {
                    options.strokeColor(Color.YELLOW);
                }
                options.addAll(efenceLatLngs);
                efencePointPolygon = aMap.addPolygon(options);
            }

        }
    }

    /**
     * 清除电子围栏点
     */
    public void clearEFencePoints() {
        // Removes every fence marker and the polygon; the null reset makes the next draw take the
        // creation path.
        for (IMarkerDelegate marker : efencePointMarkerList) {
            marker.remove();
        }
        efencePointMarkerList.clear();
        if (efencePointPolygon != null) {
            efencePointPolygon.remove();
        }
        efencePointPolygon = null;
    }

    public void addPolygonBarrierPointUnit(PolygonBarrierPointUnit polygonBarrierPointUnit){
        // Single-unit form that always redraws the barrier polygons.
        addPolygonBarrierPointUnit(polygonBarrierPointUnit,true);
    }
    /**
     * add PolygonBarrierPointUnit
     * @param polygonBarrierPointUnit
     */
    public void addPolygonBarrierPointUnit(PolygonBarrierPointUnit polygonBarrierPointUnit,boolean isDrawZone){
        ILatLng latLng = polygonBarrierPointUnit.getLatLngForMap();

        IMarkerOptions markerOptions = new IMarkerOptions();
        markerOptions.position(latLng);
        PointMarkerView markerView = new PointMarkerView(mMapView.getContext());
        markerView.setPointType(1);

        markerOptions.icon(IBitmapDescriptorFactory.fromBitmap(ViewUtils.convertViewToBitmap(markerView)));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.draggable(dragAble);
        markerOptions.zIndex(2);
        IMarkerDelegate pointMarker = aMap.addMarker(markerOptions);
        pointMarker.setObject(polygonBarrierPointUnit);
        int zoneNo = polygonBarrierPointUnit.no;
        // Grows the outer list until index no exists, e.g. no = 2 on an empty list adds three
        // empty groups.
        while(!(barrierZoneNoPointMarkerList.size() > zoneNo)){
            barrierZoneNoPointMarkerList.add(new ArrayList<IMarkerDelegate>());
        }
        // The marker goes into the last group; when units arrive in ascending no, as in
        // drawGround, that last group is the one for no.
        List<IMarkerDelegate> curList = barrierZoneNoPointMarkerList.get(barrierZoneNoPointMarkerList.size() -1);

        curList.add(pointMarker);
        if(isDrawZone) {
            drawZoneAndLineForBarrier();
        }

    }

    /**
     * Both indices are bounds-checked; a match moves the marker, replaces its object and redraws
     * every barrier polygon.
     */
    public void updatePolygonBarrierPointUnit(int no,int index,PolygonBarrierPointUnit polygonBarrierPointUnit){
        if(no < barrierZoneNoPointMarkerList.size()) {
            List<IMarkerDelegate> iMarkerDelegates = barrierZoneNoPointMarkerList.get(no);
            if (index < iMarkerDelegates.size()) {
                iMarkerDelegates.get(index).setPosition(polygonBarrierPointUnit.getLatLngForMap());
                iMarkerDelegates.get(index).setObject(polygonBarrierPointUnit);
                drawZoneAndLineForBarrier();
            }
        }
    }

    /**
     * Same checked/unchecked icon rule as circular barriers: type 5 when checked, type 1
     * otherwise.
     */
    public void updatePolygonBarrierPointUnitIcon(int no,int index,PolygonBarrierPointUnit polygonBarrierPointUnit){
        if(no < barrierZoneNoPointMarkerList.size()) {
            List<IMarkerDelegate> iMarkerDelegates = barrierZoneNoPointMarkerList.get(no);
            if (index < iMarkerDelegates.size()) {
                PointMarkerView markerView = new PointMarkerView(mMapView.getContext());
                if(polygonBarrierPointUnit.isChecked()){
                    markerView.setPointType(5);
                }else{
                    markerView.setPointType(1);
                }
                iMarkerDelegates.get(index).setIcon(markerView);
            }
        }
    }

    /**
     * isEdit is unboxed by the negation, so a null value throws NullPointerException when the
     * group drops below three markers.
     */
    public void removePolyonBarrierPointUnit(int no,int index,Boolean isEdit){
        if(no < barrierZoneNoPointMarkerList.size()) {
            List<IMarkerDelegate> iMarkerDelegates = barrierZoneNoPointMarkerList.get(no);
            if (index < iMarkerDelegates.size()) {
                IMarkerDelegate iMarkerDelegate = iMarkerDelegates.get(index);

                iMarkerDelegates.remove(index);
                iMarkerDelegate.remove();

                // Below three markers the group can no longer form a polygon. Outside edit mode
                // its remaining markers and the group itself are dropped, shifting later groups
                // down by one. In both modes the polygon at index no, if present, is removed from
                // the map and the list.
                if(iMarkerDelegates.size()<3){
                    if(!isEdit){
                        for(IMarkerDelegate marker:iMarkerDelegates){
                            marker.remove();
                        }
                        barrierZoneNoPointMarkerList.remove(no);
                    }
                    if(no < zonePointPolygonForBarriers.size()) {
                        zonePointPolygonForBarriers.get(no).remove();
                        zonePointPolygonForBarriers.remove(no);
                    }
                }
                drawZoneAndLineForBarrier();
            }
        }
    }

    /**
     * Keeps at most one point selected across border, polygon-barrier and circular-barrier
     * markers. The passed point (matched by identity) gets its icon refreshed from its own checked
     * flag, and every other checked point is unchecked and redrawn. Each marker's object is cast
     * to the type its list holds, and barrier vertices are located by their stored no and index,
     * which must still match their marker position.
     */
    public void updatePointCheckState(BasePoint basePoint){
        for(IMarkerDelegate markerDelegate:zoneNoPointMarkerList){
            BorderPoint borderPoint = (BorderPoint)markerDelegate.getObject();
            if(borderPoint == basePoint){
                int index = zoneNoPointMarkerList.indexOf(markerDelegate);
                updateBorderPointIcon(index,borderPoint);
            }else if(borderPoint.isChecked()){
                borderPoint.setChecked(false);
                int index = zoneNoPointMarkerList.indexOf(markerDelegate);
                updateBorderPointIcon(index,borderPoint);
            }
        }
        for(List<IMarkerDelegate> markerDelegates:barrierZoneNoPointMarkerList){
            for(IMarkerDelegate markerDelegate:markerDelegates){
                PolygonBarrierPointUnit polygonBarrierPointUnit = (PolygonBarrierPointUnit)markerDelegate.getObject();
                if(polygonBarrierPointUnit == basePoint){
                    updatePolygonBarrierPointUnitIcon(polygonBarrierPointUnit.no,polygonBarrierPointUnit.index,polygonBarrierPointUnit);
                }else if(polygonBarrierPointUnit.isChecked()){
                    polygonBarrierPointUnit.setChecked(false);
                    updatePolygonBarrierPointUnitIcon(polygonBarrierPointUnit.no,polygonBarrierPointUnit.index,polygonBarrierPointUnit);
                }
            }
        }
        for(IMarkerDelegate markerDelegate:obstaclePointMarkerList){
            BarrierPoint barrierPoint = (BarrierPoint)markerDelegate.getObject();
            if(barrierPoint == basePoint){
                int index = obstaclePointMarkerList.indexOf(markerDelegate);
                updateBarrierPointIcon(index,barrierPoint);
            }else if(barrierPoint.isChecked()){
                barrierPoint.setChecked(false);
                int index = obstaclePointMarkerList.indexOf(markerDelegate);
                updateBarrierPointIcon(index,barrierPoint);
            }
        }
    }

    /**
     * 清除所有点和线
     */
    public void clearAll() {
        // Clears border, reference and barrier overlays plus labels; fence overlays stay and are
        // removed by clearEFencePoints.
        for (IMarkerDelegate marker : zoneNoPointMarkerList) {
            marker.remove();
        }
        zoneNoPointMarkerList.clear();
        zonelatLngs.clear();
        if (zonePointPolygon != null) {
            zonePointPolygon.remove();
            zonePointPolygon = null;
        }
        clearReferencePoint();
        clearBarrierPoints();
        clearZoneDistanceMarker();
        clearZoneArea();
    }

    /**
     * Circle and marker lists are cleared together so their indices stay aligned, and barrier
     * groups, polygons and vertex lists are all emptied so new barriers start from index 0.
     */
    public void clearBarrierPoints() {
        for (IMarkerDelegate marker : obstaclePointMarkerList) {
            marker.remove();
        }
        for (ICircleDelegate obstaclemarker : obstaclePointCircleList) {
            obstaclemarker.remove();
        }
        obstaclePointMarkerList.clear();
        obstaclePointCircleList.clear();
        for(List<IMarkerDelegate> iMarkerDelegates:barrierZoneNoPointMarkerList){
            for(IMarkerDelegate iMarkerDelegate:iMarkerDelegates){
                iMarkerDelegate.remove();
            }
        }
        barrierZoneNoPointMarkerList.clear();
        for(IPolygonDelegate iPolygonDelegate:zonePointPolygonForBarriers){
            iPolygonDelegate.remove();
        }
        zonePointPolygonForBarriers.clear();
        zonelatLngsForBarrier.clear();
    }

    /**
     * 清除地块点
     */
    public void clearBorderPoints() {
        // Like clearAll but leaves the reference point and barriers on the map.
        for (IMarkerDelegate marker : zoneNoPointMarkerList) {
            marker.remove();
        }
        zoneNoPointMarkerList.clear();
        zonelatLngs.clear();

        if (zonePointPolygon != null) {
            zonePointPolygon.remove();
            zonePointPolygon = null;
        }

        clearZoneDistanceMarker();
        clearZoneArea();
    }

    public void clearZoneDistanceMarker() {
        // Removes every edge label from the map before emptying the map of keys, so no orphan
        // label stays visible.
        for (Map.Entry<Integer, IMarkerDelegate> entry : zonePointDistanceMarkerMap.entrySet()) {
            entry.getValue().remove();
        }
        zonePointDistanceMarkerMap.clear();
    }

    public void clearZoneArea() {
        if (zoneAreaMarker != null) {
            zoneAreaMarker.remove();
            zoneAreaMarker = null;
        }
    }

    /**
     * Fewer than three border markers removes the polygon. Otherwise it updates or creates the
     * polygon and picks the normal or error stroke colour from whether the projected outline is
     * simple. TimeLogUtil start/end pairs time the loop, setPoints, the simplicity test and the
     * colour change.
     */
    public void drawZoneAndLine() {
        //不允许自相交
        if (zoneNoPointMarkerList.size() < 3) {
            if (zonePointPolygon != null) {
                zonePointPolygon.remove();
                zonePointPolygon = null;
            }
        } else {
            //首先判断多边形是否自相交，不允许自相交
            OrderedListPolygon polygon = new OrderedListPolygon();
            if (zonePointPolygon != null) {
                TimeLogUtil.start();
                zonelatLngs.clear();
                //地理位置相同的点集合
                if (zoneNoPointMarkerList.size() >= 3) {
                    LinkedList<Point> linkedList = new LinkedList<>();
                    for (IMarkerDelegate marker : zoneNoPointMarkerList) {
                        ILatLng ilatlng = marker.getPosition();
                        double x = MercatorProjection.longitudeToX(ilatlng.longitude);
                        double y = MercatorProjection.latitudeToY(ilatlng.latitude);
                        Point point = new Point(x, y);
                        // In the update path only the first marker at each projected position is
                        // kept, in forward order, so zonelatLngs and the simplicity test hold the
                        // same unique points.
                        if (!linkedList.contains(point)) {
                            linkedList.add(point);
                            zonelatLngs.add(marker.getPosition());
                            polygon.addPoint(point);
                        }
                    }
                } else {
                    for (IMarkerDelegate marker : zoneNoPointMarkerList) {
                        zonelatLngs.add(marker.getPosition());
                    }
                }
                TimeLogUtil.end("drawZoneAndLine for it");
                TimeLogUtil.start();
                zonePointPolygon.setPoints(zonelatLngs);
                TimeLogUtil.end("drawZoneAndLine setPoints");
                TimeLogUtil.start();
                if (polygon.isSimple()) {
                    TimeLogUtil.end("drawZoneAndLine isSimple");
                    TimeLogUtil.start();
                    zonePointPolygon.setStrokeColor(mMapView.getContext().getResources().getColor(R.color.color_polygon_stroke));
                    TimeLogUtil.end("drawZoneAndLine setStrokeColor");
                } else {
                    zonePointPolygon.setStrokeColor(mMapView.getContext().getResources().getColor(R.color.color_polygon_stroke_error));
                }

            } else {
                IPolygonOptions options = new IPolygonOptions();
                options.fillColor(mMapView.getContext().getResources().getColor(R.color.color_polygon_fill));
                options.strokeWidth(3);
                options.zIndex(1);
                zonelatLngs.clear();
                // The creation path keeps every marker position, duplicates included, in marker
                // order.
                for (IMarkerDelegate marker : zoneNoPointMarkerList) {
                    zonelatLngs.add(marker.getPosition());

                    ILatLng ilatlng = marker.getPosition();
                    double x = MercatorProjection.longitudeToX(ilatlng.longitude);
                    double y = MercatorProjection.latitudeToY(ilatlng.latitude);
                    Point markerPoint = new Point(x, y);
                    polygon.addPoint(markerPoint);

                }
                if (polygon.isSimple()) {
                    options.strokeColor(mMapView.getContext().getResources().getColor(R.color.color_polygon_stroke));
                } else {
                    options.strokeColor(mMapView.getContext().getResources().getColor(R.color.color_polygon_stroke_error));
                }
                options.addAll(zonelatLngs);
                zonePointPolygon = aMap.addPolygon(options);
            }

        }
    }

    /**
     * Redraws every barrier polygon by index, reusing the polygon and vertex list at the same
     * index when present. A group under three markers loses its polygon and its slot is set to
     * null. A new polygon is appended to the end of zonePointPolygonForBarriers.
     */
    public void drawZoneAndLineForBarrier() {
        for(int i = 0;i<barrierZoneNoPointMarkerList.size();i++){
            List<IMarkerDelegate> iMarkerDelegates = barrierZoneNoPointMarkerList.get(i);
            IPolygonDelegate iPolygonDelegate = null;
            if(i<zonePointPolygonForBarriers.size()){
                iPolygonDelegate = zonePointPolygonForBarriers.get(i);
            }
            ArrayList<ILatLng> iLatLngs = null;
            if(i<zonelatLngsForBarrier.size()){
                iLatLngs = zonelatLngsForBarrier.get(i);
            }else{
                iLatLngs = new ArrayList<>();
                zonelatLngsForBarrier.add(iLatLngs);
            }
            //不允许自相交
            if (iMarkerDelegates.size() < 3) {
                if (i<zonePointPolygonForBarriers.size()&&zonePointPolygonForBarriers.get(i) != null) {
                    zonePointPolygonForBarriers.get(i).remove();
                    zonePointPolygonForBarriers.set(i,null);
                }
            } else {
                //首先判断多边形是否自相交，不允许自相交
                OrderedListPolygon polygon = new OrderedListPolygon();
                if (iPolygonDelegate != null) {
                    iLatLngs.clear();
                    //地理位置相同的点集合
                    if (iMarkerDelegates.size() >= 3) {
                        LinkedList<Point> linkedList = new LinkedList<>();
                        for (IMarkerDelegate marker : iMarkerDelegates) {
                            ILatLng ilatlng = marker.getPosition();
                            double x = MercatorProjection.longitudeToX(ilatlng.longitude);
                            double y = MercatorProjection.latitudeToY(ilatlng.latitude);
                            Point point = new Point(x, y);
                            if (!linkedList.contains(point)) {
                                linkedList.add(point);
                                polygon.addPoint(point);
                            }
                        }
                        //地理位置相同的点反向列举
                        int index = linkedList.size();
                        // As in the fence polygon, unique points are listed from last to first and
                        // every marker at each position is appended, so vertices are in reverse
                        // marker order.
                        for (int j = index - 1; j >= 0; j--) {
                            Point point = linkedList.get(j);
                            for (IMarkerDelegate marker : iMarkerDelegates) {
                                if (j < linkedList.size()) {
                                    ILatLng ilatlng = marker.getPosition();
                                    double x = MercatorProjection.longitudeToX(ilatlng.longitude);
                                    double y = MercatorProjection.latitudeToY(ilatlng.latitude);
                                    Point point2 = new Point(x, y);
                                    if (point.x == point2.x && point.y == point2.y) {
                                        iLatLngs.add(marker.getPosition());
                                    }
                                }

                            }
                        }
                    } else {
                        for (IMarkerDelegate marker : iMarkerDelegates) {
                            iLatLngs.add(marker.getPosition());
                        }
                    }
                    iPolygonDelegate.setPoints(iLatLngs);
                    if (polygon.isSimple()) {
                        iPolygonDelegate.setStrokeColor(Color.parseColor("#FFB046"));
                    } else {
                        iPolygonDelegate.setStrokeColor(mMapView.getContext().getResources().getColor(R.color.color_polygon_stroke_error));
                    }

                } else {
                    IPolygonOptions options = new IPolygonOptions();
                    options.fillColor(Color.parseColor("#88FFB046"));
                    options.strokeWidth(3);
                    options.zIndex(1);
                    iLatLngs.clear();
                    // The creation path uses forward marker order with duplicates, matching what
                    // the simplicity test sees.
                    for (IMarkerDelegate marker : iMarkerDelegates) {
                        iLatLngs.add(marker.getPosition());

                        ILatLng ilatlng = marker.getPosition();
                        double x = MercatorProjection.longitudeToX(ilatlng.longitude);
                        double y = MercatorProjection.latitudeToY(ilatlng.latitude);
                        Point markerPoint = new Point(x, y);
                        polygon.addPoint(markerPoint);

                    }
                    if (polygon.isSimple()) {
                        options.strokeColor(Color.parseColor("#FFB046"));
                    } else {
                        options.strokeColor(mMapView.getContext().getResources().getColor(R.color.color_polygon_stroke_error));
                    }
                    options.addAll(iLatLngs);
                    iPolygonDelegate = aMap.addPolygon(options);
                    zonePointPolygonForBarriers.add(iPolygonDelegate);
                }

            }
        }

    }

    /**
     * @param no 地块编号
     * @param x
     * @param y
     */
    public void drawZoneDistance(int no, float x, float y) {
        // Redraws the label of one edge, reading no as a position in the border list. An
        // out-of-range value wraps to 0, and position 0 pairs with the last point, e.g. four
        // points and no = 0 measure the edge from index 3 to index 0. An empty border list makes
        // get(0) throw.
        List<BorderPoint> zonePointList = getZonePointList();
        if (no >= zonePointList.size()) {
            no = 0;
        }
        int j = no - 1;
        if (j == -1) {
            j = zonePointList.size() - 1;
        }
        BorderPoint beforeWayPoint = zonePointList.get(j);
        BorderPoint zonePoint = zonePointList.get(no);

        // The old label for this end point's number is removed before a new one is stored under
        // the same key.
        IMarkerDelegate beforeDistanceMarker = zonePointDistanceMarkerMap.get(zonePoint.no);
        if (beforeDistanceMarker != null) {
            beforeDistanceMarker.remove();
        }

        DistanceMarkerView markerView = new DistanceMarkerView(mMapView.getContext());
        double distance = IMapUtils.computeDistanceBetween(zonePoint.getLatLngForMap(), beforeWayPoint.getLatLngForMap());
        markerView.showDistanceView(distance);

        ILatLng latLng = zonePoint.getLatLngForMap();
        ILatLng beforeLatLng = beforeWayPoint.getLatLngForMap();
        // The label sits at the plain average of the two ends' latitude and longitude.
        ILatLng centerLatLng = new ILatLng((latLng.latitude + beforeLatLng.latitude) / 2, (latLng.longitude + beforeLatLng.longitude) / 2);
        IMarkerOptions markerOptions = new IMarkerOptions();
        markerOptions.position(centerLatLng);
        IBitmapDescriptor bd = IBitmapDescriptorFactory.fromView(markerView);

        markerOptions.icon(bd);
        markerOptions.anchor(x, y);
        markerOptions.draggable(dragAble);
        markerOptions.visible(true);
        markerOptions.zIndex(3);
        // setEnable(false) is applied to the label marker, unlike the point markers.
        markerOptions.setEnable(false);
        beforeDistanceMarker = aMap.addMarker(markerOptions);
        zonePointDistanceMarkerMap.put(zonePoint.no, beforeDistanceMarker);
    }

    /**
     * Two or fewer points only clear the labels, since there is no closed outline yet. Otherwise
     * it draws one label per edge of the closed outline; three points give edges 2→0, 0→1 and 1→2.
     */
    public void drawZoneDistance(float x, float y) {
        List<BorderPoint> zonePointList = getZonePointList();
        if (zonePointList.size() <= 2) {
            clearZoneDistanceMarker();
        } else {
            clearZoneDistanceMarker();
            for (int i = 0; i < zonePointList.size(); i++) {
                BorderPoint zonePoint = zonePointList.get(i);
                int j = i - 1;
                if (j == -1) {
                    j = zonePointList.size() - 1;
                }
                BorderPoint beforeWayPoint = zonePointList.get(j);

                // After the clear above, this lookup only finds a label put earlier in the same
                // loop, which happens when two points share a number.
                IMarkerDelegate beforeDistanceMarker = zonePointDistanceMarkerMap.get(zonePoint.no);
                if (beforeDistanceMarker != null) {
                    beforeDistanceMarker.remove();
                }

                DistanceMarkerView markerView = new DistanceMarkerView(mMapView.getContext());
                double distance = IMapUtils.computeDistanceBetween(zonePoint.getLatLngForMap(), beforeWayPoint.getLatLngForMap());
                markerView.showDistanceView(distance);

                ILatLng latLng = zonePoint.getLatLngForMap();
                ILatLng beforeLatLng = beforeWayPoint.getLatLngForMap();
                ILatLng centerLatLng = new ILatLng((latLng.latitude + beforeLatLng.latitude) / 2, (latLng.longitude + beforeLatLng.longitude) / 2);
                IMarkerOptions markerOptions = new IMarkerOptions();
                markerOptions.position(centerLatLng);
                IBitmapDescriptor bd = IBitmapDescriptorFactory.fromView(markerView);

                markerOptions.icon(bd);
                markerOptions.anchor(x, y);
                markerOptions.draggable(dragAble);
                markerOptions.visible(true);
                markerOptions.zIndex(3);
                markerOptions.setEnable(false);
                beforeDistanceMarker = aMap.addMarker(markerOptions);
                zonePointDistanceMarkerMap.put(zonePoint.no, beforeDistanceMarker);
            }
        }
    }

    /**
     * Two or fewer points remove the area label. Otherwise it builds a padded TextView, places it
     * at the polygon centre from map coordinates, and shows the area computed from WGS
     * coordinates, truncated to whole units and formatted by CommonUtil. The result is also cached
     * in areaFormat.
     */
    public void drawZoneArea() {
        List<BorderPoint> zonePointList = getZonePointList();
        if (zonePointList.size() <= 2) {
            if (zoneAreaMarker != null) {
                zoneAreaMarker.remove();
                zoneAreaMarker = null;
            }
        } else {

            TextView areaTv = new TextView(getContext());
            int hPading = (int) OSUtil.dpToPixel(11);
            int vPading = (int) OSUtil.dpToPixel(2);
            areaTv.setPadding(hPading, vPading, hPading, vPading);
            areaTv.setBackgroundResource(R.drawable.bg_zone_area);
            areaTv.setTextColor(getContext().getResources().getColor(R.color.text_area_color));

            List<ILatLng> zoneAreaPointList = new ArrayList<>();
            ILatLngBounds.Builder builder = new ILatLngBounds.Builder();
            for (BorderPoint wayPoint : zonePointList) {
                builder.include(wayPoint.getLatLngForMap());
                zoneAreaPointList.add(wayPoint.getWgsLatLng());
                // Logs each vertex number in polygon order under the tag polygon point.
                Log.d("polygon point", "no:" + wayPoint.no);
            }

            // 计算中心点
            ILatLng centerLatLng = IMapUtils.calPolygonCenterPoint(builder.getLatLngList());
            int area = (int) IMapUtils.computeArea(zoneAreaPointList);
            areaFormat = CommonUtil.getAreaFormat(getContext(), area);
            areaTv.setText(areaFormat);
            areaTv.setTextSize(10);

            // The first run creates the label marker; later runs move it and swap its icon.
            if (zoneAreaMarker == null) {
                IMarkerOptions markerOptions = new IMarkerOptions();
                markerOptions.position(centerLatLng);
                markerOptions.icon(IBitmapDescriptorFactory.fromView(areaTv));
                markerOptions.anchor(0.5f, 0.5f);
                markerOptions.draggable(dragAble);
                markerOptions.visible(true);
                markerOptions.zIndex(2);
                zoneAreaMarker = aMap.addMarker(markerOptions);
            } else {
                zoneAreaMarker.setPosition(centerLatLng);
                zoneAreaMarker.setIcon(areaTv);
            }
        }
    }

    /**
     * Does nothing until drawZoneAndLine has filled zonelatLngs with at least one vertex.
     */
    public void moveToPointList() {
        if (zonelatLngs != null && zonelatLngs.size() > 0) {
            moveToPointList(zonelatLngs, 60);
        }
    }

    /**
     * Returns a new list built from the markers' objects in marker order, so reordering it does
     * not touch the map, while the BorderPoint instances are the ones the markers hold.
     */
    public List<BorderPoint> getZonePointList() {
        List<BorderPoint> borderPoints = new ArrayList<>();
        for (IMarkerDelegate markerDelegate : zoneNoPointMarkerList) {
            borderPoints.add((BorderPoint) markerDelegate.getObject());
        }
        return borderPoints;
    }



    /**
     * Returns true without drawing anything.
     */
    public boolean addBorderPointForPolygon(BorderPoint point) {
        return true;
    }

    /**
     * Returns null until drawZoneArea has run with three or more points.
     */
    public String getAreaFormat() {
        return areaFormat;
    }

    /**
     * Applies only to markers created after this call.
     */
    public void setDragAble(boolean dragAble) {
        this.dragAble = dragAble;
    }
}
