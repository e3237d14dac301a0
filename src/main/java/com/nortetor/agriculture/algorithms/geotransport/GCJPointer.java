/*
 * Converts this GCJPointer coordinate back to a WGSPointer in two ways. toWGSPointer applies a
 * single TransformUtil offset step, or none when TransformUtil.outOfChina reports true.
 * toExactWGSPointer instead searches for the WGS point whose own toGCJPointer result matches this
 * coordinate, by bisecting latitude and longitude independently.
 */
package com.nortetor.agriculture.algorithms.geotransport;

public class GCJPointer extends GeoPointer {


    /// <summary>
    /// 默认构造函数
    /// </summary>
    public GCJPointer() {
    }
    /// <summary>
    /// 构造函数
    /// </summary>
    /// <param name="latitude">纬度值</param>
    /// <param name="longitude">经度值</param>
    public GCJPointer(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /// <summary>
    /// 返回WGS84坐标
    /// </summary>
    /// <returns>返回WGS84坐标对象</returns>
    public WGSPointer toWGSPointer() {

        WGSPointer pointer;
        if (TransformUtil.outOfChina(latitude, longitude)) {
            pointer = new WGSPointer(latitude,longitude);
        } else {
            // delta[0] is subtracted from latitude and delta[1] from longitude to get the result.
            double[] delta =  TransformUtil.delta(latitude, longitude);
            pointer = new WGSPointer(latitude-delta[0],longitude-delta[1]);
        }
        return pointer;
    }
    /// <summary>
    /// 返回精确的WGS84坐标（二分逼近，最多迭代30次）
    /// </summary>
    public WGSPointer toExactWGSPointer() {
        // The search box starts 0.01 degrees either side of this point on both axes, so only
        // answers inside that box can be reached; each pass halves its width, and after 30 passes
        // the 0.02 span shrinks to about 1.9e-11.
        double dLatitudeDelta = 0.01, dLongitudeDelta = 0.01;
        WGSPointer pNewWGSPointer = null;
        double mdLatitude = latitude - dLatitudeDelta;
        double mdLongitude = longitude - dLongitudeDelta;
        double pdLatitude = latitude + dLatitudeDelta;
        double pdLongitude = longitude + dLongitudeDelta;
        int i = 0;
        while(true) {
            double dLatitude = (mdLatitude + pdLatitude) / 2;
            double dLongitude = (mdLongitude + pdLongitude) / 2;
            pNewWGSPointer = new WGSPointer(dLatitude, dLongitude);
            GCJPointer pNewGCJPointer = pNewWGSPointer.toGCJPointer();
            dLatitudeDelta = pNewGCJPointer.getLatitude() - getLatitude();
            dLongitudeDelta = pNewGCJPointer.getLongitude() - getLongitude();
            // Stops once the round-tripped GCJ point is within 0.000001 degrees of this one on
            // both axes; otherwise the loop ends after 30 passes and returns the last midpoint.
            if (Math.abs(dLatitudeDelta) < 0.000001 && Math.abs(dLongitudeDelta) < 0.000001) {
                break;
            }
            System.out.println("" + dLatitudeDelta + ":" + dLongitudeDelta);
            // If the midpoint's GCJ latitude lands above the target, the midpoint becomes the
            // upper bound, else the lower; longitude is bracketed the same way, so each axis
            // narrows on its own.
            if (dLatitudeDelta > 0) {
                pdLatitude = dLatitude;
            } else {
               mdLatitude = dLatitude;
            }
            if (dLongitudeDelta > 0) {
                pdLongitude = dLongitude;
            } else {
                mdLongitude = dLongitude;
            }
            i++;
            if (i >= 30) {
                break;
            }
        }
        return pNewWGSPointer;
    }
}
