/*
 * Map layer for ground work built on RouteSettingMapFeature: it keeps one marker each for an A
 * point, a B point and a resume point, and traces the spray path as polylines while the plane
 * moves. A camera listener set in the constructor updates the scale bar, the compass and the
 * stored rotation on each camera change. Live tracing in showPlane needs both sparyRegionSwitch
 * and isDrawSparyLine to be true, while drawSparyRegion instead replaces all lines from stored
 * data. Every spray polyline is tracked in sparyRegionList so that all of them can be removed
 * together.
 */
package com.nortetor.agriculture.map;

import com.nortetor.agriculture.R;
import com.nortetor.agriculture.model.BasePoint;
import com.nortetor.agriculture.model.SparyLineData;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.core.listener.OnCameraChangeListener;
import com.nortetor.imap.model.IBitmapDescriptorFactory;
import com.nortetor.imap.model.ICameraPosition;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.model.IMarkerOptions;
import com.nortetor.imap.model.IPolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GroundMapFeature extends RouteSettingMapFeature {

    //A,B点标志
    private IMarkerDelegate pointMarkerA;
    private IMarkerDelegate pointMarkerB;

    //断点续喷点标志
    private IMarkerDelegate resumeMarker;

    /**
     * Master flag for spray lines: when false, all lines are removed and both live tracing and
     * drawSparyRegion are skipped.
     */
    private boolean isDrawSparyLine;
    /**
     * Every spray polyline on the map, whether traced live or loaded, so that clearSpary and
     * setDrawSparyLine(false) can remove all of them.
     */
    private List<IPolylineDelegate> sparyRegionList = new ArrayList<>();
    /**
     * Polyline that live positions are appended to; null means the next traced point starts a new
     * one.
     */
    private IPolylineDelegate curSparyRegion;
    /**
     * Stored as the object of each new live polyline; the drawn width stays at 2 regardless.
     */
    private float sparyWidth;
    /**
     * Live-tracing switch, toggled by drawSparyRegionOn and drawSparyRegionOff.
     */
    private boolean sparyRegionSwitch;

    /**
     * Last zoom level seen by the camera listener, compared against the new zoom to detect a zoom
     * change.
     */
    private double mMapZoom;

    /**
     * Time in milliseconds of the last point appended in showPlane, used for the 400 ms throttle.
     */
    long lastUpdateTime;

    public GroundMapFeature(IMapViewDelegate mapView, IMapDelegate IMap) {
        super(mapView, IMap);

        aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChanged(ILatLng pos, float zoom, double rotate) {

                aMap.getScalePerPixel();

                //缩放级别变化
                if(mMapZoom != zoom){
                    if(sparyRegionList!=null&&sparyRegionList.size()>0){

                    }

                    mMapZoom = zoom;
                }

                if (mMapScaleView != null) {
                    ICameraPosition camera = aMap.getCameraPosition();
                    // The scale bar follows the camera's zoom and the latitude of its centre.
                    mMapScaleView.update((float) camera.zoom, camera.target.latitude);
                }

                if(compassView != null){
                    compassView.setAngle((float)rotate);
                }

                // Rotation is stored on every change, even when no compass view exists.
                lastRotate  = rotate;
            }

            @Override
            public void onCameraChangedFinish(ILatLng latLng, float zoom, double rotate) {
            }
        });
    }

    /**
     * 展示A点
     */
    public void showPointMarkerA(BasePoint planeHomePosition){
        ILatLng latLng = planeHomePosition.getLatLngForMap();

        //添加A点
        if(pointMarkerA == null){
            // The marker is created once and only moved on later calls; anchor (0.5, 1.0) puts the
            // bottom centre of the icon on the point.
            IMarkerOptions markerOptions = new IMarkerOptions();
            markerOptions.position(latLng);

            markerOptions.icon(IBitmapDescriptorFactory.fromResource(getContext(), R.mipmap.ic_map_a));
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.draggable(false);

            pointMarkerA = aMap.addMarker(markerOptions);
        }

        pointMarkerA.setPosition(latLng);
    }

    public void removePointMarkerA(){
        if(pointMarkerA != null){
            pointMarkerA.remove();
            // Nulling the field lets the next show call create a fresh marker.
            pointMarkerA = null;
        }
    }


    /**
     * 展示B点
     */
    public void showPointMarkerB(BasePoint planeHomePosition){
        ILatLng latLng = planeHomePosition.getLatLngForMap();

        //添加B点
        if(pointMarkerB == null){
            // Same create-once, move-later pattern as the A point, with the B icon.
            IMarkerOptions markerOptions = new IMarkerOptions();
            markerOptions.position(latLng);

            markerOptions.icon(IBitmapDescriptorFactory.fromResource(getContext(), R.mipmap.ic_map_b));
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.draggable(false);

            pointMarkerB = aMap.addMarker(markerOptions);
        }

        pointMarkerB.setPosition(latLng);
    }


    public void removePointMarkerB(){
        if(pointMarkerB != null){
            pointMarkerB.remove();
            pointMarkerB = null;
        }
    }

    /**
     * 展示断点续喷点
     */
    public void showResumePoint(BasePoint resumePoint){
        ILatLng latLng = resumePoint.getLatLngForMap();

        //添加断点续喷点
        if(resumeMarker == null){
            // Same create-once, move-later pattern, with the resume-point icon.
            IMarkerOptions markerOptions = new IMarkerOptions();
            markerOptions.position(latLng);

            markerOptions.icon(IBitmapDescriptorFactory.fromResource(getContext(), R.mipmap.ic_map_resume_point));
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.draggable(false);

            resumeMarker = aMap.addMarker(markerOptions);
        }

        resumeMarker.setPosition(latLng);
    }

    public void moveToResumePoint(){
        if(resumeMarker != null){
            // Does nothing until showResumePoint has created the marker.
            moveToPoint(resumeMarker.getPosition());
        }
    }

    public void removeResumePoint(){
        if(resumeMarker != null){
            resumeMarker.remove();
            resumeMarker = null;
        }
    }

    @Override
    public void showPlane(BasePoint planePosition, float rotate){
        // The superclass draws the plane first; the spray tracing below only adds to it.
        super.showPlane(planePosition, rotate);

        ILatLng latLng = planePosition.getLatLngForMap();

        if(sparyRegionSwitch){
            if(isDrawSparyLine && !planePosition.isZeroLatLng()){

                // A point is appended only when the position equals curLatLng and more than 400 ms
                // have passed since the last append: after an append, updates at +300 ms and +500
                // ms add only the +500 ms one.
                if(latLng.equals(curLatLng)){
                    if(System.currentTimeMillis() - lastUpdateTime >400){

                        // The first traced point after a reset starts a new width-2 polyline at
                        // zIndex 3, with sparyWidth stored as its object.
                        if(curSparyRegion == null){
                            IPolylineOptions polylineOptions = new IPolylineOptions();
                            polylineOptions.color(getContext().getResources().getColor(R.color.color_spary_region_line));
                            polylineOptions.setDottedLine(false);

                            aMap.getScalePerPixel();
                            polylineOptions.width(2);
                            polylineOptions.zIndex(3.0f);
                            polylineOptions.add(latLng);
                            curSparyRegion = aMap.addPolyline(polylineOptions);
                            curSparyRegion.setObject(sparyWidth);
                            sparyRegionList.add(curSparyRegion);
                        }

                        lastUpdateTime = System.currentTimeMillis();

                        curSparyRegion.add(latLng);
                    }
                }
            }
        }
    }

    public void drawSparyRegion(List<SparyLineData> sparyLineDatas){
        // Only when isDrawSparyLine is true are the existing lines cleared and one polyline added
        // per SparyLineData, carrying its own points and width. curSparyRegion is left on the last
        // one, so live tracing afterwards extends that line.
        if(isDrawSparyLine) {
            clearSpary();

            for (SparyLineData sparyLineData : sparyLineDatas) {
                IPolylineOptions polylineOptions = new IPolylineOptions();
                polylineOptions.color(getContext().getResources().getColor(R.color.color_spary_region_line));
                polylineOptions.setDottedLine(false);

                aMap.getScalePerPixel();
                polylineOptions.width(2);
                polylineOptions.zIndex(3.0f);

                polylineOptions.addAll(sparyLineData.sparyPoints);
                curSparyRegion = aMap.addPolyline(polylineOptions);
                curSparyRegion.setObject(sparyLineData.sparyWidth);

                sparyRegionList.add(curSparyRegion);
            }
        }
    }

    public void drawSparyRegionOn(){
        sparyRegionSwitch = true;
    }

    public void drawSparyRegionOff(){
        sparyRegionSwitch = false;
        // Nulling curSparyRegion means tracing after the next drawSparyRegionOn begins a separate
        // polyline; lines already drawn stay.
        curSparyRegion = null;
    }

    public void setSparyWidth(float sparyWidth) {
        // Affects only polylines started after this call.
        this.sparyWidth = sparyWidth;
    }

    public void setDrawSparyLine(boolean drawSparyLine) {
        isDrawSparyLine = drawSparyLine;

        // Turning the flag off removes every spray line from the map and resets the current one.
        if(!isDrawSparyLine){
            for (IPolylineDelegate curSparyRegion : sparyRegionList){
                curSparyRegion.remove();
            }
            sparyRegionList.clear();
            curSparyRegion = null;
        }
    }

    /**
     * Removes all spray lines without changing either flag, so further tracing starts a new
     * polyline.
     */
    public void clearSpary(){
        for (IPolylineDelegate curSparyRegion : sparyRegionList){
            curSparyRegion.remove();
        }
        sparyRegionList.clear();
        curSparyRegion = null;
    }
}
