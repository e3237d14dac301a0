/*
 * Keeps a way point's coordinates both in the base class's WGS pointer and in the @Expose latitude
 * and longitude fields copied from it, next to settings for that point. The builders pick a
 * rectify state, set the pointer and copy its values back. init rebuilds the pointer from the
 * stored fields, and the update methods keep both in step.
 */
package com.nortetor.agriculture.model;

import com.google.gson.annotations.Expose;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.imap.model.ILatLng;

import java.util.UUID;

public class WayPoint extends BasePoint {

    @Expose
    private double latitude;

    @Expose
    private double longitude;

    @Expose
    public float altitude;

    @Expose
    public int no;

    @Expose
    public int delay;

    @Expose
    public int nextWp;

    @Expose
    public boolean isPumpOn;

    @Expose
    public int head;

    @Expose
    public float speed;

    public int uploadNo = 1;

    /**
     * Each new instance gets its own random UUID, so two points built from the same coordinates
     * still differ by id.
     */
    @Expose
    public String id = UUID.randomUUID().toString();

    public static WayPoint build(double lat, double lon, int rectifyState) {
        WayPoint tarPoint = new WayPoint();
        tarPoint.initPointer(lat, lon, rectifyState);
        tarPoint.latitude = tarPoint.mWGSPointer.getLatitude();
        tarPoint.longitude = tarPoint.mWGSPointer.getLongitude();
        return tarPoint;
    }

    public static WayPoint buildFromMap(ILatLng latLng) {
        boolean reactifySwitch = CacheManager.getInstace().getMapReactifySwitch();
        return !reactifySwitch ? WayPoint.build(latLng.latitude, latLng.longitude, 1) : WayPoint.build(latLng.latitude, latLng.longitude, 0);
    }

    public static WayPoint buildFromEdit(double lat, double lon) {
        return WayPoint.build(lat, lon, 1);
    }

    public void init() {
        initPointer(latitude, longitude, 1);
    }

    @Override
    public void updateLatLngFromMap(ILatLng latLng) {
        super.updateLatLngFromMap(latLng);
        this.latitude = mWGSPointer.getLatitude();
        this.longitude = mWGSPointer.getLongitude();
    }

    @Override
    public void updateLatLngFromEdit(double lat, double lon) {
        super.updateLatLngFromEdit(lat, lon);
        // Stores the given values as they are, while updateLatLngFromMap reads them back from the
        // pointer after the base update.
        this.latitude = lat;
        this.longitude = lon;
    }

}
