/*
 * Holds an obstacle given as a center point and a radius, plus lists for its vertices and edges
 * that the constructor leaves unset.
 */
package com.nortetor.agriculture.algorithms;

import java.util.List;

public class ObstaclePoint {
    public MercatorPoint centerPoint;
    public double radius;

    public List<MercatorPoint> vertexList;
    public List<LinePoint> edgeList;

    public ObstaclePoint(MercatorPoint centerPoint, double radius) {
        this.centerPoint = centerPoint;
        this.radius = radius;
    }
}
