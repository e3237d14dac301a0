package com.cyrenex.android.common.util.nmea.util;

/**
 * A position in signed decimal degrees (south and west negative), altitude in metres.
 */
public class Position {

    private double latitude;
    private double longitude;
    /**
     * Stays 0 when never set, so 0 can also mean no altitude was read.
     */
    private double altitude;

    /**
     * Stored as given, without range checks.
     */
    public Position(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
