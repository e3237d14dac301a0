/*
 * Extends the route-setting map for a running task with A/B point markers, a resume-point marker
 * and spray-region lines. A spray line is recorded live from plane positions only while both the
 * switch set by drawSparyRegionOn and the flag set by setDrawSparyLine are on. All spray lines are
 * drawn 2 wide at z-index 3, and their map-unit width is kept as the polyline object. The camera
 * listener is not installed by the constructor; initCameraChangeListener must be called.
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

public class TaskMapFeature extends RouteSettingMapFeature {

    /**
     * Lazily created by showPointMarkerA and set back to null on removal, so each marker exists at
     * most once.
     */
    private IMarkerDelegate pointMarkerA;

    private IMarkerDelegate pointMarkerB;

    private List<IPolylineDelegate> sparyRegionList = new ArrayList<>();

    private boolean sparyRegionSwitch;

    private float sparyWidth;

    private IPolylineDelegate curSparyRegion;

    private IMarkerDelegate resumeMarker;

    private boolean isDrawSparyLine;

    /**
     * Time in milliseconds of the last live point appended to a spray line, used to throttle
     * appends.
     */
    long lastUpdateTime;

    private double mMapZoom ;

    public TaskMapFeature(IMapViewDelegate mapView, IMapDelegate mapDelegate) {
        super(mapView, mapDelegate);
    }
    /**
     * Keeps the scale bar and compass in step with the camera and stores the zoom and rotation.
     */
    public void initCameraChangeListener(){
        // 视角变化监听
        this.aMap.setOnCameraChangeListener(new OnCameraChangeListener() {
            @Override
            public void onCameraChanged(ILatLng target, float zoom, double angle) {
                // 缩放级别改变
                aMap.getScalePerPixel();
                if (mMapZoom != zoom){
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
                lastRotate = angle;
            }

            @Override
            public void onCameraChangedFinish(ILatLng latLng, float zoom, double rotate) {
            }
        });
    }
    /**
     * The marker is made on the first call and only moved after that; anchor (0.5, 1.0) puts the
     * bottom centre of the icon on the point.
     */
    public void showPointMarkerA(BasePoint basePoint) {
        ILatLng latlng = basePoint.getLatLngForMap();
        if (pointMarkerA == null) {
            IMarkerOptions markerOptions = new IMarkerOptions();
            markerOptions.position(latlng);
            markerOptions.icon(IBitmapDescriptorFactory.fromResource(getContext(), R.mipmap.ic_map_a));
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.draggable(false);
            pointMarkerA = aMap.addMarker(markerOptions);
        }
        pointMarkerA.setPosition(latlng);
    }

    public void removePointMarkerA() {
        if (pointMarkerA != null) {
            pointMarkerA.remove();
            pointMarkerA = null;
        }
    }

    public void showPointMarkerB(BasePoint basePoint) {
        ILatLng latlng = basePoint.getLatLngForMap();
        if (pointMarkerB == null) {
            IMarkerOptions markerOptions = new IMarkerOptions();
            markerOptions.position(latlng);
            markerOptions.icon(IBitmapDescriptorFactory.fromResource(getContext(), R.mipmap.ic_map_b));
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.draggable(false);
            pointMarkerB = aMap.addMarker(markerOptions);
        }
        pointMarkerB.setPosition(latlng);
    }

    public void removePointMarkerB() {
        if (pointMarkerB != null) {
            pointMarkerB.remove();
            pointMarkerB = null;
        }
    }

    /**
     * Works the same way as the A/B markers: created once, then moved on each call.
     */
    public void showResumePoint(BasePoint basePoint) {
        ILatLng latlng = basePoint.getLatLngForMap();
        if (resumeMarker == null) {
            IMarkerOptions markerOptions = new IMarkerOptions();
            markerOptions.position(latlng);
            markerOptions.icon(IBitmapDescriptorFactory.fromResource(getContext(), R.mipmap.ic_map_resume_point));
            markerOptions.anchor(0.5f, 1.0f);
            markerOptions.draggable(false);
            resumeMarker = aMap.addMarker(markerOptions);
        }
        resumeMarker.setPosition(latlng);
    }

    /**
     * Does nothing until showResumePoint has placed the marker.
     */
    public void moveToResumePoint() {
        if (resumeMarker != null) {
            moveToPoint(resumeMarker.getPosition());
        }
    }

    public void removeResumePoint() {
        if (resumeMarker != null) {
            resumeMarker.remove();
            resumeMarker = null;
        }
    }

    @Override
    public void showPlane(BasePoint basePoint, float angle) {
        // The base class handles the plane first; spray recording below uses curLatLng from the
        // base class.
        super.showPlane(basePoint, angle);
        ILatLng latlng = basePoint.getLatLngForMap();
        if (sparyRegionSwitch) {
            if (isDrawSparyLine) {
                // Zero coordinates are skipped so no line is drawn to an empty fix.
                if (basePoint.isZeroLatLng()) {
                    return;
                }
                // Appends only when the position equals curLatLng and more than 400 ms have passed
                // since the last append: if the last append was at t=1000, a call at t=1300 is
                // skipped and one at t=1401 appends.
                if (latlng.equals(curLatLng) && System.currentTimeMillis() - lastUpdateTime > 400L) {
                    // With no current line, for example right after drawSparyRegionOff, a new
                    // polyline is started, so a pause splits the record into separate lines.
                    if (curSparyRegion == null) {
                        IPolylineOptions options = new IPolylineOptions();
                        options.color(getContext().getResources().getColor(R.color.color_spary_region_line));
                        options.setDottedLine(false);
                        aMap.getScalePerPixel();
                        options.width(2);
                        options.zIndex(3);
                        options.add(latlng);
                        curSparyRegion = aMap.addPolyline(options);
                        curSparyRegion.setObject(sparyWidth);
                        sparyRegionList.add(curSparyRegion);
                    }
                    lastUpdateTime = System.currentTimeMillis();
                    curSparyRegion.add(latlng);
                }
            }
        }
    }

    /**
     * Replaces all spray lines with the given ones, but only while drawing is enabled; otherwise
     * the call is ignored.
     */
    public void drawSparyRegion(List<SparyLineData> sparyLineList) {
        if (isDrawSparyLine) {
            clearSpary();
            for (SparyLineData sparyLine : sparyLineList) {
                IPolylineOptions options = new IPolylineOptions();
                options.color(getContext().getResources().getColor(R.color.color_spary_region_line));
                options.setDottedLine(false);
                aMap.getScalePerPixel();
                options.width(2);
                options.zIndex(3);
                options.addAll(sparyLine.sparyPoints);
                curSparyRegion = aMap.addPolyline(options);
                curSparyRegion.setObject(sparyLine.sparyWidth);
                sparyRegionList.add(curSparyRegion);
            }
        }
    }

    public void drawSparyRegionOn() {
        sparyRegionSwitch = true;
    }

    /**
     * Stops live recording and drops the current line so the next recording starts a new polyline.
     */
    public void drawSparyRegionOff() {
        sparyRegionSwitch = false;
        curSparyRegion = null;
    }

    public void setSparyWidth(float sparyWidth) {
        this.sparyWidth = sparyWidth;
    }


    /**
     * Turning drawing off also removes every spray line from the map; turning it on draws nothing
     * until new data or live points arrive.
     */
    public void setDrawSparyLine(boolean isDrawSparyLine) {
        this.isDrawSparyLine = isDrawSparyLine;
        if (!this.isDrawSparyLine) {
            for (IPolylineDelegate l : sparyRegionList) {
                l.remove();
            }
            sparyRegionList.clear();
            curSparyRegion = null;
        }
    }

    public void clearSpary() {
        for (IPolylineDelegate l : sparyRegionList) {
            l.remove();
        }
        sparyRegionList.clear();
        curSparyRegion = null;
    }

    @Override
    public void clearAll() {
        super.clearAll();
        clearZoneLineMarker();
        clearPathLine();
        clearStartLine();
        removePointMarkerA();
        removePointMarkerB();
        clearSpary();
        clearBreakPoints();
    }
}
