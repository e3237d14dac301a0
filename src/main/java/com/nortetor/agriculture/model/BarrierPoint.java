/*
 * An obstacle point with a radius in metres. The Gson-exposed lat/lon fields mirror its WGS
 * coordinate and are refreshed on every update. The constructor is private, so instances come only
 * from the static builders.
 */
package com.nortetor.agriculture.model;

import com.google.gson.annotations.Expose;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.imap.model.ILatLng;

/**
 * 障碍点定义
 */
public class BarrierPoint extends BasePoint {
    @Expose
    private double lon;// 经度<p>单位： °

    @Expose
    private double lat;// 纬度<p>单位： °

    @Expose
    private float radius;// 障碍点半径<p>单位： m

    private int no;// 编号，从1开始

    private boolean isChecked = false;// 勾选到编队列表

    private BarrierPoint() {

    }

    /**
     * Whatever geoType the input uses, lat/lon are copied from mWGSPointer afterwards, so the
     * stored fields always hold the WGS values.
     */
    public static BarrierPoint build(double lat, double lon, float radius, int geoType) {
        BarrierPoint point = new BarrierPoint();
        point.radius = radius;

        point.initPointer(lat, lon, geoType);

        point.lat = point.mWGSPointer.getLatitude();
        point.lon = point.mWGSPointer.getLongitude();

        return point;
    }

    /**
     * The cached switch chooses the geoType: 1 when it is off and 0 when it is on. The radius
     * starts at 0.
     */
    public static BarrierPoint buildFromMap(ILatLng latLng) {
        boolean isMapReverse = CacheManager.getInstace().getMapReactifySwitch();
        return !isMapReverse ? BarrierPoint.build(latLng.latitude, latLng.longitude, 0, 1)
                : BarrierPoint.build(latLng.latitude, latLng.longitude, 0, 0);
    }

    public static BarrierPoint buildFromEdit(double lat, double lon, float radius) {
        return build(lat, lon, radius, 1);
    }

    /**
     * Rebuilds the pointer from the stored lat/lon with geoType 1; a point loaded from lat/lon
     * needs this before it is drawn, as initZoneAndRoute does.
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
        // Unlike the map update, the given values are stored directly rather than read back from
        // mWGSPointer.
        super.updateLatLngFromEdit(lat, lon);

        this.lat = lat;
        this.lon = lon;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Two points are equal only when they are of the same class, have equal hashCode values from
     * BasePoint, and have equal no.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other == this) {
            return true;
        }
        if (getClass() != other.getClass() || other.hashCode() != this.hashCode()) {
            return false;
        }

        BarrierPoint e = (BarrierPoint) other;
        if (no != e.no) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
