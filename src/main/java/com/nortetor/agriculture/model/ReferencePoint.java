/*
 * Keeps a reference point's coordinates in two places: the base class's WGS pointer and the
 * @Expose lat and lon fields copied from it. The static builders choose a rectify state, set the
 * pointer and copy its values back. init rebuilds the pointer from lat and lon, and the update
 * methods keep the two in step. Identity rests on no alone.
 */
package com.nortetor.agriculture.model;

import com.google.gson.annotations.Expose;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.imap.model.ILatLng;

public class ReferencePoint extends BasePoint {

    @Expose
    private double lat;

    @Expose
    private double lon;

    public int no;

    private ReferencePoint() {
    }

    public static ReferencePoint build(double lat, double lon, int rectifyState) {
        ReferencePoint rp = new ReferencePoint();
        rp.initPointer(lat, lon, rectifyState);
        rp.lat = rp.mWGSPointer.getLatitude();
        rp.lon = rp.mWGSPointer.getLongitude();
        return rp;
    }

    public static ReferencePoint buildFromMap(ILatLng latLng) {
        boolean reactifySwitch = CacheManager.getInstace().getMapReactifySwitch();
        // With the switch off this passes rectify state 1, and with it on, 0; buildFromEdit passes
        // 1 in every case.
        return !reactifySwitch ? ReferencePoint.build(latLng.latitude, latLng.longitude, 1) : ReferencePoint.build(latLng.latitude, latLng.longitude, 0);
    }

    public static ReferencePoint buildFromEdit(double lat, double lon) {
        return ReferencePoint.build(lat, lon, 1);
    }

    public void init() {
        initPointer(lat, lon, 1);
    }

    @Override
    public void updateLatLngFromMap(ILatLng latLng) {
        super.updateLatLngFromMap(latLng);
        this.lat = mWGSPointer.getLatitude();
        this.lon = mWGSPointer.getLongitude();
    }

    @Override
    public void updateLatLngFromEdit(double lat, double lon) {
        super.updateLatLngFromEdit(lat, lon);
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }

        if(obj == this) {
            return true;
        }

        if(getClass() != obj.getClass()) {
            return false;
        }

        ReferencePoint otherRefPoint = (ReferencePoint) obj;
        if(no != otherRefPoint.no) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return no;
    }

}
