/*
 * Maps each GGA fix quality code from 0 to 8 to a constant; toInt gives the code back and
 * valueOf(int) goes the other way.
 */
package com.cyrenex.android.common.beans;

/**
 * GGA fix quality indicator.
 */
public enum GpsFixQuality {
    INVALID(0),
    NORMAL(1),
    DGPS(2),
    PPS(3),
    RTK(4),
    FLOAT_RTK(5),
    ESTIMATED(6),
    MANUAL(7),
    SIMULATED(8);

    private final int value;

    GpsFixQuality(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    /**
     * Linear scan of the constants; any code outside 0 to 8 throws IllegalArgumentException.
     */
    public static GpsFixQuality valueOf(int value) {
        for (GpsFixQuality quality : values()) {
            if (quality.value == value) {
                return quality;
            }
        }
        throw new IllegalArgumentException("Unknown fix quality: " + value);
    }
}
