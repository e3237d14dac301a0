/*
 * Holds a GCJ latitude/longitude pair and converts it to a WGSPointer, either in one step by
 * subtracting TransformUtil.delta or by a bisection search that repeatedly applies the forward
 * WGS-to-GCJ conversion.
 */
package com.nortetor.agriculture.map.geotransport;

/**
 * GCJ坐标
 */
public class GCJPointer extends GeoPointer {
    public GCJPointer(){
        super();
    }
    public GCJPointer(double lat, double lng){
        super();
        this.latitude = lat;
        this.longitude = lng;
    }

    public WGSPointer toWGSPointer() {
        // Points for which outOfChina is true are returned with their coordinates unchanged.
        if (TransformUtil.outOfChina(latitude, longitude)) {
            return new WGSPointer(latitude, longitude);
        }
        // The offset is computed at the GCJ point itself rather than at the unknown WGS point, so
        // the result is approximate.
        double[] xy = TransformUtil.delta(latitude, longitude);
        return new WGSPointer(latitude - xy[0], longitude - xy[1]);
    }

    //精确的wgs84坐标转换
    public WGSPointer toExactWGSPointer() {
        // Searches a box of plus or minus 0.01° around the point: each pass converts the box
        // centre forward and compares it with this point. A positive error lowers that axis's
        // upper bound, and any other value raises its lower bound. The search stops when both
        // errors are below 0.000001°, or after 30 passes, and returns the last centre.
        final double precision = 0.000001;
        double initDelta = 0.01;
        double dLat = initDelta, dLon = initDelta;
        double mLat = latitude - dLat, mLon = longitude - dLon;
        double pLat = latitude + dLat, pLon = longitude + dLon;
        WGSPointer wgsPoint = null;
        int i = 0;
        while (true) {
            wgsPoint = new WGSPointer((mLat + pLat) / 2, (mLon + pLon) / 2);
            GCJPointer tmp = wgsPoint.toGCJPointer();
            dLat = tmp.getLatitude() - getLatitude();
            dLon = tmp.getLongitude() - getLongitude();
            if (Math.abs(dLat) < precision && Math.abs(dLon) < precision)
                break;
            System.out.println(dLat + ":" + dLon);

            if (dLat > 0)
                pLat = (mLat + pLat) / 2;
            else
                mLat = (mLat + pLat) / 2;
            if (dLon > 0)
                pLon = (mLon + pLon) / 2;
            else
                mLon = (mLon + pLon) / 2;
            ++i;
            if (i == 30) {
                break;
            }
        }
        return wgsPoint;
    }
}
