package com.nortetor.agriculture.map.geotransport;

/**
 * A latitude/longitude pair in degrees in one geodetic system; the subclasses convert between them.
 */
public class GeoPointer {

    /**
     * No setters: only subclasses fill these in. With the no-argument constructor both stay 0.
     */
    protected double latitude;
    protected double longitude;

    public GeoPointer() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
