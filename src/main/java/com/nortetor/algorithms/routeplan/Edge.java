/*
 * Keeps the cross points found on one segment and, as each is added, tracks the one nearest to and
 * the one farthest from the segment's begin point, so endpoint checks need no scan. Points must go
 * in through addCrossPoint; removing them from the returned list leaves the stored extremes
 * unchanged.
 */
package com.nortetor.algorithms.routeplan;

import com.nortetor.algorithm.geometry.Segment;

import java.util.ArrayList;
import java.util.List;

public class Edge {
    public Segment segment;

    private List<CrossPoint> crossPointList = new ArrayList<>();

    private CrossPoint minCrossPoint;
    private CrossPoint maxCrossPoint;

    /**
     * A value of -1 means no point has been added yet; real distances are never negative, so it
     * cannot clash.
     */
    private double minLength = -1;
    private double maxLength = -1;

    public Edge(Segment _segment) {
        this.segment = _segment;
    }

    public void addCrossPoint(CrossPoint point) {
        double l = segment.begin.distanceTo(point.point);
        if (minLength == -1) {
            minLength = l;
            minCrossPoint = point;
        } else {
            // A strict comparison means a tie keeps the earlier point as the extreme.
            if (l < minLength) {
                minLength = l;
                minCrossPoint = point;
            }
        }

        if (maxLength == -1) {
            maxLength = l;
            maxCrossPoint = point;
        } else {
            if (l > maxLength) {
                maxLength = l;
                maxCrossPoint = point;
            }
        }
        crossPointList.add(point);
    }

    public List<CrossPoint> getCrossPointList() {
        return crossPointList;
    }

    /**
     * 判断点是否是边的端点
     * Determine whether it is the endpoint
     */
    public boolean isEndCrossPoint(CrossPoint point) {
        // Compares by reference, so a different object at the same coordinates is not an endpoint;
        // a lone point is both min and max.
        if (minCrossPoint == point || maxCrossPoint == point) {
            return true;
        }
        return false;
    }
}
