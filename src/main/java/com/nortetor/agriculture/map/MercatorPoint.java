package com.nortetor.agriculture.map;

/**
 * A point in Web Mercator metres (x east, y north).
 */
public class MercatorPoint {

    /**
     * Public and mutable; any holder of the point can move it in place.
     */
    public double x;
    public double y;

    public MercatorPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // Prints full double values without rounding, e.g. (1.0,2.0).
        return "(" + x + "," + y + ")";
    }
}
