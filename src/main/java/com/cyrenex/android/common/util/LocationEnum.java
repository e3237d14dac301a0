/*
 * Two location kinds, each carrying the integer code getValue returns: 0 for outdoor, 1 for
 * indoor.
 */
package com.cyrenex.android.common.util;

/**
 * Where a location was taken.
 */
public enum LocationEnum {
    LOCATION_OUTDOOR(0),
    LOCATION_INDOOR(1);

    private final int value;

    LocationEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
