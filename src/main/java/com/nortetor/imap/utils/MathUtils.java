package com.nortetor.imap.utils;

/**
 * Small numeric helpers of the map layer.
 */
public class MathUtils {

    /**
     * Limits value to the range min..max.
     */
    public static double clamp(double value, double min, double max) {
        // If min is greater than max the result is always min. A NaN value stays NaN.
        return Math.max(min, Math.min(max, value));
    }
}
