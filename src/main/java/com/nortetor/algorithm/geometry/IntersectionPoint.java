/*
 * Extends StatePoint with the list of segments a crossing lies on; the list is stored as given and
 * stays null until setBeLongTo is called.
 */
package com.nortetor.algorithm.geometry;

import java.util.List;

/**
 * 两个多边形边的交点，记录它所在的边
 */
public class IntersectionPoint extends StatePoint {

    private List<Segment> beLongTo;

    public IntersectionPoint(double x, double y) {
        super(x, y);
    }

    public List<Segment> getBeLongTo() {
        return beLongTo;
    }

    public void setBeLongTo(List<Segment> beLongTo) {
        this.beLongTo = beLongTo;
    }
}
