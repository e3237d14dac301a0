/*
 * Holds two waypoints, A and B, as longitude/latitude doubles under control code 11. The
 * constructor sets only the coordinates. The hasWpA and hasWpB flags start false and change only
 * through their setters, so callers set them separately.
 */
package com.nortetor.open.api.telemetry;

public class TXGAddOn2Data extends TXGTelemetryBase {
    private boolean hasWpA;
    private boolean hasWpB;
    private double wpALon;
    private double wpALat;
    private double wpBLon;
    private double wpBLat;

    /**
     * Each point is given longitude first, then latitude, with point A before point B.
     */
    public TXGAddOn2Data(double lonA, double latA, double lonB, double latB) {
        this.wpALon = lonA;
        this.wpALat = latA;
        this.wpBLon = lonB;
        this.wpBLat = latB;
    }

    @Override
    public int getControl() {
        return 11;
    }

    public boolean hasWpA() {
        return hasWpA;
    }

    public void setHasWpA(boolean hasWpA) {
        this.hasWpA = hasWpA;
    }

    public boolean hasWpB() {
        return hasWpB;
    }

    public void setHasWpB(boolean hasWpB) {
        this.hasWpB = hasWpB;
    }

    public double getWpALon() {
        return wpALon;
    }

    public void setWpALon(double wpALon) {
        this.wpALon = wpALon;
    }

    public double getWpALat() {
        return wpALat;
    }

    public void setWpALat(double wpALat) {
        this.wpALat = wpALat;
    }

    public double getWpBLon() {
        return wpBLon;
    }

    public void setWpBLon(double wpBLon) {
        this.wpBLon = wpBLon;
    }

    public double getWpBLat() {
        return wpBLat;
    }

    public void setWpBLat(double wpBLat) {
        this.wpBLat = wpBLat;
    }

    @Override
    public String toString() {
        // The flags are not printed; the output is "AddOn 2:" followed by A longitude, A latitude,
        // B longitude, B latitude.
        return "AddOn 2:" + wpALon + " | " + wpALat + " | " + wpBLon + " | " + wpBLat;
    }
}
