package com.nortetor.imap.utils;

import com.nortetor.imap.model.ILatLng;

import java.util.List;

/**
 * Geodesic helpers on ILatLng (spherical earth): distances in metres, areas in square metres.
 */
public class IMapUtils {

    /**
     * Sphere radius in metres used by every formula below; all distances and areas scale with it.
     */
    public static final double EARTH_RADIUS = 6371009;

    /**
     * Great-circle distance between two points in metres.
     */
    public static double computeDistanceBetween(ILatLng from, ILatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // min(1, ...) keeps the asin argument in range when rounding pushes sqrt(h) slightly above
        // 1 for near-antipodal points.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * The straight distance between two points in metres (same as computeDistanceBetween).
     */
    public static double calculateLineDistance(ILatLng from, ILatLng to) {
        return computeDistanceBetween(from, to);
    }

    /**
     * Area of the closed polygon in square metres; fewer than 3 points give 0.
     */
    public static double computeArea(List<ILatLng> path) {
        int size = path == null ? 0 : path.size();
        if (size < 3) {
            return 0;
        }
        double total = 0;
        // Starting from the last point closes the ring, so the last-to-first edge is counted. A
        // path that already repeats its first point adds a zero-length edge, which contributes 0.
        ILatLng prev = path.get(size - 1);
        for (ILatLng point : path) {
            total += Math.toRadians(point.longitude - prev.longitude)
                    * (2 + Math.sin(Math.toRadians(prev.latitude)) + Math.sin(Math.toRadians(point.latitude)));
            prev = point;
        }
        // abs makes the result independent of winding order.
        return Math.abs(total * EARTH_RADIUS * EARTH_RADIUS / 2);
    }

    /**
     * The point reached from start after distance metres on the given heading (degrees clockwise
     * from north).
     */
    public static ILatLng convertDistanceToLogLat(ILatLng start, double distance, double heading) {
        double d = distance / EARTH_RADIUS;
        double h = Math.toRadians(heading);
        double lat1 = Math.toRadians(start.latitude);
        double lng1 = Math.toRadians(start.longitude);
        // Example: from (0,0) with heading 0, distance 111195 m gives d of about 0.01745 rad, so
        // lat2 comes out at about 1 degree.
        double lat2 = Math.asin(Math.sin(lat1) * Math.cos(d) + Math.cos(lat1) * Math.sin(d) * Math.cos(h));
        double lng2 = lng1 + Math.atan2(Math.sin(h) * Math.sin(d) * Math.cos(lat1),
                Math.cos(d) - Math.sin(lat1) * Math.sin(lat2));
        // The longitude is not wrapped, so crossing the antimeridian can give values past 180.
        return new ILatLng(Math.toDegrees(lat2), Math.toDegrees(lng2));
    }

    /**
     * Centre of the points' bounding box, or null for no points.
     */
    public static ILatLng calPolygonCenterPoint(List<ILatLng> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        // Example: the points (10,20) and (30,40) give the centre (20,30). The box is not wrapped
        // across the antimeridian.
        double south = 90, north = -90, west = 180, east = -180;
        for (ILatLng p : points) {
            south = Math.min(south, p.latitude);
            north = Math.max(north, p.latitude);
            west = Math.min(west, p.longitude);
            east = Math.max(east, p.longitude);
        }
        return new ILatLng((south + north) / 2, (west + east) / 2);
    }
}
