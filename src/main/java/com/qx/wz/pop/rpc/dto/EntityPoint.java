/*
 * Ties a time and a latitude, longitude and altitude to an entity through entityId. Unset
 * coordinates read as 0.0, so an unfilled point can't be told apart from one at zero. This class
 * fixes no units.
 */
package com.qx.wz.pop.rpc.dto;

/**
 * A located point of an entity.
 */
public class EntityPoint {
    private long entityId;
    private long time;
    private double latitude;
    private double longitude;
    private double altitude;

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }
}
