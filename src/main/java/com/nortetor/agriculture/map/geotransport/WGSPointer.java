package com.nortetor.agriculture.map.geotransport;

/**
 * WGS84坐标 (what GPS and the flight controller report).
 */
public class WGSPointer extends GeoPointer {

    public WGSPointer() {
        super();
    }

    public WGSPointer(double lat, double lng) {
        super();
        this.latitude = lat;
        this.longitude = lng;
    }

    /**
     * Adds the GCJ-02 offset; points outside China are returned as they are.
     */
    public GCJPointer toGCJPointer() {
        // Outside the box the GCJ point equals the WGS point.
        if (TransformUtil.outOfChina(latitude, longitude)) {
            return new GCJPointer(latitude, longitude);
        }
        // The offset is evaluated at the WGS position itself and added to it.
        double[] d = TransformUtil.delta(latitude, longitude);
        return new GCJPointer(latitude + d[0], longitude + d[1]);
    }
}
