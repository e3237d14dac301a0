package com.nortetor.agriculture.map;

import com.nortetor.imap.model.ILatLng;

import java.util.List;

/**
 * Spherical Web Mercator (EPSG:3857): degrees to metres on the projected plane and back. Route
 * planning works on this plane, where a metre on the ground is 1 / cos(latitude) plane metres.
 */
public class MercatorProjection {

    /** WGS84 semi-major axis, the sphere radius of Web Mercator */
    public static final double EARTH_RADIUS = 6378137.0;
    /** the latitude where the square Web Mercator world ends */
    public static final double MAX_LATITUDE = 85.05112877980659;

    public static double longitudeToX(double longitude) {
        return EARTH_RADIUS * Math.toRadians(longitude);
    }

    public static double latitudeToY(double latitude) {
        // Clamped because tan(π/4 + φ/2) grows without bound toward the poles. Any latitude beyond
        // ±MAX_LATITUDE maps to the edge y, so those latitudes do not round-trip through
        // yToLatitude.
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }

    public static double xToLongitude(double x) {
        return Math.toDegrees(x / EARTH_RADIUS);
    }

    public static double yToLatitude(double y) {
        // Inverse of latitudeToY with no clamp: y = 0 gives latitude 0.
        return Math.toDegrees(2 * Math.atan(Math.exp(y / EARTH_RADIUS)) - Math.PI / 2);
    }

    public static MercatorPoint toMercatorPoint(ILatLng latLng) {
        return new MercatorPoint(longitudeToX(latLng.longitude), latitudeToY(latLng.latitude));
    }

    /**
     * A ground distance in metres as a length on the Mercator plane, at the mean latitude of the
     * given points (the zone the length is used in).
     */
    public static double getMercatorDistance(List<ILatLng> latLngs, double distance) {
        // With a null or empty list the latitude stays 0, so the distance comes back unchanged.
        double latitude = 0;
        if (latLngs != null && !latLngs.isEmpty()) {
            for (ILatLng latLng : latLngs) {
                latitude += latLng.latitude;
            }
            latitude /= latLngs.size();
        }
        // Plain arithmetic mean of the latitudes. For example, 10 m on the ground at 60° is 10 /
        // 0.5 = 20 plane metres; near ±90° the result grows without bound.
        return distance / Math.cos(Math.toRadians(latitude));
    }
}
