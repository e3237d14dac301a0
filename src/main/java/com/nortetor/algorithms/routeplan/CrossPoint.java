package com.nortetor.algorithms.routeplan;

import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;

/**
 * 交点+顶点
 * Coordinate classification of intersection and vertex
 */
public class CrossPoint {

    // 点的坐标
    public Point point;
    // 点所在的扫面线，扫描过程中判断该线是否于边有交点
    // Points belong to a parallel line, which can be used to determine whether the parallel line has intersection with the edge
    ParalleLine belongToParalleLine;
    // 点所在的边
    // Explain which edge the intersection belongs to
    Edge belongToEdge;
    boolean isClockwise;
    boolean isOnline;
    boolean isOnNextEdge;
    boolean isObstacle = false;

    public boolean isPumpOn = false;

    /**
     * The point is kept by reference, not copied.
     */
    public CrossPoint(Point _point) {
        this.point = _point;
    }

    /**
     * Angle in degrees of the line running from this point to the given one.
     */
    public double getAngle(CrossPoint crossPoint) {
        Segment segment = new Segment(point, crossPoint.point);
        return segment.getLine().getAngleForDegrees();
    }

    /**
     * 将当前点从链表移除
     */
    void remove() {
        // Only detaches this point from its edge's list; the edge's cached min and max points are
        // not updated, so isEndCrossPoint may still match it.
        belongToEdge.getCrossPointList().remove(this);
    }
}
