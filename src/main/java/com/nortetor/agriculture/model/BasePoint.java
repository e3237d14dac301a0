package com.nortetor.agriculture.model;

import com.nortetor.agriculture.map.MercatorProjection;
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

    protected Pointer mWGSPointer;

    protected Pointer mGCJPointer;

    private String tag;

    public void initPointer(double lat, double lon, int geoType) {
        if (geoType == 0) {
            mGCJPointer = new Pointer(lat, lon);
            mWGSPointer = gcjToWgs(lat, lon);
        } else {
            mWGSPointer = new Pointer(lat, lon);
            mGCJPointer = wgsToGcj(lat, lon);
        }
    }

    public ILatLng getWgsLatLng() {
        return new ILatLng(mWGSPointer.getLatitude(), mWGSPointer.getLongitude());
    }

    public ILatLng getLatLngForMap() {
        Pointer pointer = CacheManager.getInstace().getMapReactifySwitch() ? mGCJPointer : mWGSPointer;
        return new ILatLng(pointer.getLatitude(), pointer.getLongitude());
    }

    public Point getMercatorPointForMap() {
        ILatLng latLng = getLatLngForMap();
        return new Point(MercatorProjection.longitudeToX(latLng.longitude), MercatorProjection.latitudeToY(latLng.latitude));
    }

    public Point getMercatorPointForWgs() {
        return new Point(MercatorProjection.longitudeToX(mWGSPointer.getLongitude()), MercatorProjection.latitudeToY(mWGSPointer.getLatitude()));
    }

    /**
     * The point was moved on the map: the coordinates are in the map's system.
     */
    public void updateLatLngFromMap(ILatLng latLng) {
        initPointer(latLng.latitude, latLng.longitude, CacheManager.getInstace().getMapReactifySwitch() ? 0 : 1);
    }

    /**
     * The point was typed in: the coordinates are WGS-84.
     */
    public void updateLatLngFromEdit(double lat, double lon) {
        initPointer(lat, lon, 1);
    }

    public boolean isZeroLatLng() {
        return mWGSPointer == null || (mWGSPointer.getLatitude() == 0 && mWGSPointer.getLongitude() == 0);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    // WGS-84 <-> GCJ-02 offset (Krasovsky ellipsoid); outside China both systems agree.
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    private static boolean outOfChina(double lat, double lon) {
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    private static Pointer wgsToGcj(double lat, double lon) {
        if (outOfChina(lat, lon)) {
            return new Pointer(lat, lon);
        }
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new Pointer(lat + dLat, lon + dLon);
    }

    private static Pointer gcjToWgs(double lat, double lon) {
        // The offset varies slowly, so a few fixed-point steps reach well below a millimetre.
        double wgsLat = lat;
        double wgsLon = lon;
        for (int i = 0; i < 4; i++) {
            Pointer gcj = wgsToGcj(wgsLat, wgsLon);
            wgsLat -= gcj.getLatitude() - lat;
            wgsLon -= gcj.getLongitude() - lon;
        }
        return new Pointer(wgsLat, wgsLon);
    }
}
