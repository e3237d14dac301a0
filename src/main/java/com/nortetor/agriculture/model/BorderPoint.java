/*
 * A border point of a work area. Its Gson-exposed lat/lon mirror the WGS coordinate after each
 * build or update. Equality and hashing depend only on no, so a point's position in sets and maps
 * is tied to its number, not its location.
 */
package com.nortetor.agriculture.model;

import com.google.gson.annotations.Expose;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.imap.model.ILatLng;

/**
 * 作业区域边界点
 */
public class BorderPoint extends BasePoint {
    @Expose
    private double lon;// 经度<p>单位： °

    @Expose
    private double lat;// 纬度<p>单位： °

    /**
     * Assigned by initZoneAndRoute in list order; changing it while the point is in a hash-based
     * collection breaks lookups.
     */
    public int no;// 编号，从1开始

    private boolean isChecked = false;// 勾选到编队列表

    private BorderPoint() {

    }

    /**
     * lat/lon are copied from mWGSPointer after initPointer, so they always hold WGS values
     * whatever geoType was passed.
     */
    public static BorderPoint build(double lat, double lon, int geoType) {
        BorderPoint point = new BorderPoint();
        point.initPointer(lat, lon, geoType);

        point.lat = point.mWGSPointer.getLatitude();
        point.lon = point.mWGSPointer.getLongitude();

        return point;
    }

    /**
     * The cached switch chooses the geoType: 1 when it is off and 0 when it is on.
     */
    public static BorderPoint buildFromMap(ILatLng latLng) {
        boolean isMapReverse = CacheManager.getInstace().getMapReactifySwitch();

        return !isMapReverse ? BorderPoint.build(latLng.latitude, latLng.longitude, 1)
                : BorderPoint.build(latLng.latitude, latLng.longitude, 0);
    }

    public static BorderPoint buildFromEdit(double lat, double lon) {
        return build(lat, lon, 1);
    }

    /**
     * Must run on a point loaded from lat/lon before its map coordinate is used; it rebuilds the
     * pointer with geoType 1.
     */
    public void init() {
        initPointer(lat, lon, 1);
    }

    @Override
    public void updateLatLngFromMap(ILatLng latLng) {
        super.updateLatLngFromMap(latLng);

        lat = mWGSPointer.getLatitude();
        lon = mWGSPointer.getLongitude();
    }

    @Override
    public void updateLatLngFromEdit(double lat, double lon) {
        super.updateLatLngFromEdit(lat, lon);

        this.lat = lat;
        this.lon = lon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Coordinates are ignored here: two BorderPoints with the same no are equal even if they lie
     * in different places.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (getClass() != other.getClass()) {
            return false;
        }
        BorderPoint e = (BorderPoint) other;
        if (no != e.no) {
            return false;
        }
        return true;
    }

    /**
     * Derived from no, matching equals.
     */
    @Override
    public int hashCode() {
        return no;
    }
}
