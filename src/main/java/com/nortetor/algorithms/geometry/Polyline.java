/*
 * Holds an ordered point list, copied at creation so later changes to the caller's list do not
 * affect it, and sums its segment lengths.
 */
package com.nortetor.algorithms.geometry;

import com.nortetor.algorithm.geometry.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线：按顺序连接的点
 */
public class Polyline {

    private final List<Point> points;

    private Polyline(List<Point> points) {
        this.points = new ArrayList<>(points);
    }

    public static Polyline polyline(List<Point> points) {
        return new Polyline(points);
    }

    /**
     * 折线总长度
     */
    public double getDistance() {
        double distance = 0;
        // Zero or one point gives a length of 0.
        for (int i = 1; i < points.size(); i++) {
            distance += points.get(i - 1).distanceTo(points.get(i));
        }
        return distance;
    }
}
