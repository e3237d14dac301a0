package com.nortetor.agriculture.model;

import com.nortetor.agriculture.map.MercatorProjection;
import com.nortetor.agriculture.map.geotransport.GCJPointer;
import com.nortetor.agriculture.map.geotransport.WGSPointer;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.imap.model.ILatLng;

import java.io.Serializable;

/**
 * A geographic point kept in two coordinate systems: WGS-84 (what the flight controller and the
 * server use) and the system the map shows. With the map rectify switch on the map is offset
 * (GCJ-02, as maps of China are), otherwise it shows WGS-84. geoType 1 means the given
 * coordinates are WGS-84, 0 means they are GCJ-02.
 */
public class BasePoint implements Serializable {

    /**
     * A latitude/longitude pair in degrees.
     */
    public static class Pointer implements Serializable {
        private final double latitude;
        private final double longitude;

        public Pointer(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    /**
     * In this class only initPointer sets the two pointers, and it always sets both together.
     * Until it runs, both are null.
     */
    protected Pointer mWGSPointer;

    protected Pointer mGCJPointer;

    private String tag;

    public void initPointer(double lat, double lon, int geoType) {
        // Any geoType other than 0 is read as WGS-84.
        if (geoType == 0) {
            mGCJPointer = new Pointer(lat, lon);
            // The given GCJ pair is kept exactly; only the WGS pair is derived.
            mWGSPointer = gcjToWgs(lat, lon);
        } else {
            mWGSPointer = new Pointer(lat, lon);
            mGCJPointer = wgsToGcj(lat, lon);
        }
    }

    public ILatLng getWgsLatLng() {
        // Needs initPointer to have run first, since mWGSPointer is used without a null check.
        return new ILatLng(mWGSPointer.getLatitude(), mWGSPointer.getLongitude());
    }

    public ILatLng getLatLngForMap() {
        // The switch is read on every call, so toggling it changes what is returned without
        // touching the stored pointers.
        Pointer pointer = CacheManager.getInstace().getMapReactifySwitch() ? mGCJPointer : mWGSPointer;
        return new ILatLng(pointer.getLatitude(), pointer.getLongitude());
    }

    public Point getMercatorPointForMap() {
        ILatLng latLng = getLatLngForMap();
        return new Point(MercatorProjection.longitudeToX(latLng.longitude), MercatorProjection.latitudeToY(latLng.latitude));
    }

    /**
     * Always WGS-84, whatever the switch says.
     */
    public Point getMercatorPointForWgs() {
        return new Point(MercatorProjection.longitudeToX(mWGSPointer.getLongitude()), MercatorProjection.latitudeToY(mWGSPointer.getLatitude()));
    }

    /**
     * The point was moved on the map: the coordinates are in the map's system.
     */
    public void updateLatLngFromMap(ILatLng latLng) {
        // Must mirror getLatLngForMap: switch on means the map shows GCJ-02 (geoType 0), switch
        // off means WGS-84 (geoType 1). A mismatch would make a moved point jump.
        initPointer(latLng.latitude, latLng.longitude, CacheManager.getInstace().getMapReactifySwitch() ? 0 : 1);
    }

    /**
     * The point was typed in: the coordinates are WGS-84.
     */
    public void updateLatLngFromEdit(double lat, double lon) {
        initPointer(lat, lon, 1);
    }

    public boolean isZeroLatLng() {
        // A point at exactly 0,0 counts as unset, the same as having no pointer.
        return mWGSPointer == null || (mWGSPointer.getLatitude() == 0 && mWGSPointer.getLongitude() == 0);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private static Pointer wgsToGcj(double lat, double lon) {
        // Outside China's box this returns the same coordinates.
        GCJPointer gcj = new WGSPointer(lat, lon).toGCJPointer();
        return new Pointer(gcj.getLatitude(), gcj.getLongitude());
    }

    private static Pointer gcjToWgs(double lat, double lon) {
        WGSPointer wgs = new GCJPointer(lat, lon).toExactWGSPointer();
        return new Pointer(wgs.getLatitude(), wgs.getLongitude());
    }
}
