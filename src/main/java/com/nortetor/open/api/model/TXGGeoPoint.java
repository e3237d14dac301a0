/*
 * Mutable latitude and longitude pair in degrees; no range is enforced on either value.
 */
package com.nortetor.open.api.model;

/**
 * A point given by latitude and longitude in degrees.
 */
public class TXGGeoPoint {

    private double lat;

    private double lon;

    /**
     * Leaves the point at (0, 0) until the setters run.
     */
    public TXGGeoPoint() {
    }

    public TXGGeoPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
