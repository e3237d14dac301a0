/*
 * Editing layer for an electronic fence on the map: each border point becomes a draggable, centred
 * marker kept in zoneNoPointMarkerList, and drawZoneAndLine turns those markers' current positions
 * into one polygon. Adding a point appends a marker and may redraw at once, removing rebuilds
 * every marker from the supplied list and redraws, and drawEFence loads a whole fence before
 * moving the camera to its points. The polygon exists only while three or more markers exist, and
 * its stroke colour shows whether the point order passes the simple-polygon test. The distance and
 * area overrides draw nothing.
 */
package com.nortetor.agriculture.map;

import android.graphics.Color;

import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.model.IBitmapDescriptorFactory;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.model.IMarkerOptions;
import com.nortetor.imap.model.IPolygonOptions;
import com.nortetor.imap.utils.ViewUtils;

import java.util.LinkedList;
import java.util.List;

public class EFenceMapFeature extends ZoneMapFeature {

    public EFenceMapFeature(IMapViewDelegate mapView, IMapDelegate iMap) {
        super(mapView, iMap);
    }

    /**
     * 添加边界点
     */
    @Override
    public void addBorderPoint(BorderPoint borderPoint, boolean isDrawZone){

        ILatLng latLng = borderPoint.getLatLngForMap();

        IMarkerOptions markerOptions = new IMarkerOptions();
        markerOptions.position(latLng);

        // Point type 2 is set on the PointMarkerView before the view is rendered to a bitmap and
        // used as the marker icon.
        PointMarkerView pointMarkerView = new PointMarkerView(mMapView.getContext());
        pointMarkerView.setPointType(2);
        markerOptions.icon(IBitmapDescriptorFactory.fromBitmap(ViewUtils.convertViewToBitmap(pointMarkerView)));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.draggable(true);

        // zIndex 2 keeps the point markers above the fence polygon, which is drawn at zIndex 1.
        markerOptions.zIndex(2.0f);

        IMarkerDelegate pointMarker = aMap.addMarker(markerOptions);
        // Attaching the BorderPoint lets the model point be read back from the marker later.
        pointMarker.setObject(borderPoint);
        zoneNoPointMarkerList.add(pointMarker);


        // Passing false lets a caller add many points and redraw only once at the end, as
        // drawEFence does.
        if(isDrawZone){
            drawZoneAndLine();
        }

    }

    @Override
    public void removeBorderPoint(int removeIndex, List<BorderPoint> borderPointList) {

        // Every marker is removed and recreated from borderPointList, so the list passed in must
        // already be the updated one; the new markers follow its order.
        for (IMarkerDelegate markerDelegate : zoneNoPointMarkerList){
            markerDelegate.remove();
        }

        zoneNoPointMarkerList.clear();

        for (BorderPoint borderPoint : borderPointList){

            //地图
            ILatLng latLng = borderPoint.getLatLngForMap();

            IMarkerOptions markerOptions = new IMarkerOptions();
            markerOptions.position(latLng);

            PointMarkerView pointMarkerView = new PointMarkerView(mMapView.getContext());
            pointMarkerView.setPointType(2);
            markerOptions.icon(IBitmapDescriptorFactory.fromBitmap(ViewUtils.convertViewToBitmap(pointMarkerView)));
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.draggable(true);

            markerOptions.zIndex(2.0f);

            IMarkerDelegate pointMarker = aMap.addMarker(markerOptions);
            pointMarker.setObject(borderPoint);
            zoneNoPointMarkerList.add(pointMarker);
        }

        // Redraw after the rebuild so the polygon matches the new marker set.
        drawZoneAndLine();
    }

    /**
     * Empty override: no distance labels are drawn for a fence.
     */
    @Override
    public void drawZoneDistance(float x, float y){
        //do nothing
    }

    /**
     * Empty override: no area is computed or shown for a fence.
     */
    @Override
    public void drawZoneArea() {
        //do nothing
    }

    /**
     * Numbers the points from 1 in list order after re-initialising each one; only the last point
     * goes through the one-argument addBorderPoint, while the rest use the non-drawing overload.
     * The camera is then moved to zonelatLngs with 60 passed as the second argument.
     */
    public void drawEFence(List<BorderPoint> borderPointList){
        int no = 0;
        for (BorderPoint borderPoint : borderPointList){
            borderPoint.init();
            // no is the zero-based index, so three points get numbers 1, 2 and 3.
            borderPoint.no = (no+1);
            if(no == borderPointList.size()-1){
                addBorderPoint(borderPoint);
            }else{
                addBorderPoint(borderPoint, false);
            }
            no++;
        }

        moveToPointList(zonelatLngs, 60);
    }

    /**
     *  画边线
     */
    @Override
    public void drawZoneAndLine(){
        // Below three markers there is no area: any existing polygon is removed and nulled, so the
        // next call with three markers builds a fresh one.
        if(zoneNoPointMarkerList.size() < 3){
            if(zonePointPolygon != null){
                //直接remove
                zonePointPolygon.remove();
                zonePointPolygon = null;
            }
        }else{
            // The polygon is fed Mercator-projected x/y values, so isSimple() checks the outline
            // in planar coordinates rather than raw latitude and longitude.
            OrderedListPolygon polygon = new OrderedListPolygon();
            if(zonePointPolygon != null){

                // Positions are reread from the markers on every call, since the markers are
                // draggable and may have moved.
                zonelatLngs.clear();

                if(zoneNoPointMarkerList.size() >= 3){
                    LinkedList<Point> borderPoints = new LinkedList<>();

                    for(IMarkerDelegate markerDelegate : zoneNoPointMarkerList){
                        ILatLng latLng = markerDelegate.getPosition();

                        double lon = MercatorProjection.longitudeToX(latLng.longitude);
                        double lat = MercatorProjection.latitudeToY(latLng.latitude);

                        Point point = new Point(lon, lat);
                        // A projected point equal to one already seen is skipped, using Point
                        // equality, so markers at the same spot add a single vertex to the test
                        // polygon.
                        if(!borderPoints.contains(point)){
                            borderPoints.add(point);
                            polygon.addPoint(point);
                        }

                    }
                    // Walks the unique points from last to first and adds the position of every
                    // marker whose projection matches exactly, so the outline runs in reverse
                    // marker order: markers at A, B, C give the outline C, B, A.
                    for(int i = borderPoints.size()-1; i >= 0; i--){
                        Point point = borderPoints.get(i);
                        for(IMarkerDelegate markerDelegate : zoneNoPointMarkerList){
                            if(i < borderPoints.size()){
                                ILatLng latLng = markerDelegate.getPosition();

                                double lon = MercatorProjection.longitudeToX(latLng.longitude);
                                double lat = MercatorProjection.latitudeToY(latLng.latitude);

                                Point curPoint = new Point(lon, lat);
                                if(point.x == curPoint.x && point.y == curPoint.y){
                                    zonelatLngs.add(markerDelegate.getPosition());
                                }
                            }
                        }
                    }
                }else{
                    for(IMarkerDelegate markerDelegate : zoneNoPointMarkerList){
                        zonelatLngs.add(markerDelegate.getPosition());
                    }
                }

                // setPoints replaces the outline of the existing polygon in place instead of
                // adding a new one.
                zonePointPolygon.setPoints(zonelatLngs);

                // The stroke is #FF4646 when isSimple() holds and yellow otherwise, so an ordering
                // that fails the test stands out.
                if(polygon.isSimple()){
                    zonePointPolygon.setStrokeColor(Color.parseColor("#FF4646"));
                }else{
                    zonePointPolygon.setStrokeColor(Color.YELLOW);
                }

            }else{
                // First draw with three or more markers: the fill uses the same red at 0x55 alpha,
                // with stroke width 3 and zIndex 1 below the markers.
                IPolygonOptions polygonOptions = new IPolygonOptions();
                polygonOptions.fillColor(Color.parseColor("#55FF4646"));
                polygonOptions.strokeWidth(3);
                polygonOptions.zIndex(1.0f);

                zonelatLngs.clear();

                for(IMarkerDelegate markerDelegate : zoneNoPointMarkerList){
                    zonelatLngs.add(markerDelegate.getPosition());

                    ILatLng latLng = markerDelegate.getPosition();

                    double lon = MercatorProjection.longitudeToX(latLng.longitude);
                    double lat = MercatorProjection.latitudeToY(latLng.latitude);

                    Point point = new Point(lon, lat);
                    polygon.addPoint(point);

                }

                if(polygon.isSimple()){
                    polygonOptions.strokeColor(Color.parseColor("#FF4646"));
                }else{
                    polygonOptions.strokeColor(Color.YELLOW);
                }

                polygonOptions.addAll(zonelatLngs);

                // Keeping the handle makes later calls take the in-place update branch.
                zonePointPolygon = aMap.addPolygon(polygonOptions);
            }
        }
    }

}
