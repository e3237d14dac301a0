/*
 * Holds a segment and the cross points found on it. As each point is added, it tracks which one
 * lies nearest to and which farthest from the segment's begin point, so isEndCrossPoint can pick
 * out the two outer points by identity.
 */
package com.nortetor.algorithm.routeplan;

import com.nortetor.algorithm.geometry.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:边
 */
public class Edge {

    private List<CrossPoint> crossPointList = new ArrayList<>();
    public Segment segment;
    private double minLength = -1;
    private CrossPoint minCrossPoint;
    private double maxLength = -1;
    private CrossPoint maxCrossPoint;

    public Edge(Segment s) {
        segment = s;
    }

    public void addCrossPoint(CrossPoint cPoint) {
        double length = segment.begin.distanceTo(cPoint.point);
        // The value -1 means nothing has been added yet. Comparisons are strict, so on equal
        // distances the first point added keeps the role: distances 3, 7, 3 give the first point
        // as min and the second as max.
        if (minLength == -1 || length < minLength) {
            minLength = length;
            minCrossPoint = cPoint;
        }
        if (maxLength == -1 || length > maxLength) {
            maxLength = length;
            maxCrossPoint = cPoint;
        }
        crossPointList.add(cPoint);
    }

    public List<CrossPoint> getCrossPointList() {
        return crossPointList;
    }

    public boolean isEndCrossPoint(CrossPoint cP) {
        if ((minCrossPoint == cP) || (maxCrossPoint == cP)) {
            return true;
        }
        return false;
    }
}
