/*
 * Computes the initial great-circle bearing between two longitude/latitude points given in
 * degrees.
 */
package com.nortetor.algorithm.util;

/**
 * 经纬度计算
 */
public class GisUtils {

    /**
     * 经纬度点（度）
     */
    public static class GLatLng {
        public double longitude;
        public double latitude;

        public GLatLng(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }
    }

    /**
     * 从from到to的方位角
     *
     * @return 以正北为0、顺时针增加的角度，0 ~ 360
     */
    public static double getAngle(GLatLng from, GLatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        // atan2 yields -180 to 180, and adding 360 then taking the remainder maps that to [0,
        // 360). Going one degree east along the equator gives y = sin 1° and x = 0, so 90.
        double angle = Math.toDegrees(Math.atan2(y, x));
        return (angle + 360) % 360;
    }
}
