/*
 * Immutable coordinate pair suited as a map key or set element, because equality and hashing both
 * compare the raw bit patterns of the two doubles and so always agree.
 */
package com.nortetor.imap.model;

import java.io.Serializable;

/**
 * A map-neutral latitude/longitude pair in degrees; the wrappers turn it into each SDK's LatLng.
 */
public class ILatLng implements Serializable {

    public final double latitude;
    public final double longitude;

    public ILatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ILatLng)) {
            return false;
        }
        ILatLng other = (ILatLng) obj;
        // Comparing bits makes NaN equal to NaN and keeps 0.0 and -0.0 apart, unlike ==.
        return Double.doubleToLongBits(latitude) == Double.doubleToLongBits(other.latitude)
                && Double.doubleToLongBits(longitude) == Double.doubleToLongBits(other.longitude);
    }

    @Override
    public int hashCode() {
        long lat = Double.doubleToLongBits(latitude);
        long lng = Double.doubleToLongBits(longitude);
        // Each coordinate is folded from 64 to 32 bits by xor of its halves, then both are
        // combined with the multiplier 31, so equal points always hash alike.
        return 31 * (31 + (int) (lat ^ (lat >>> 32))) + (int) (lng ^ (lng >>> 32));
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
