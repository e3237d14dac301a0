/*
 * Intersects an infinite line with a segment. It checks the endpoints on the line first, then uses
 * a sign test on pointShift to rule out segments lying on one side. Only a segment that crosses
 * falls through to LinesIntersection with the segment's own line.
 */
package com.nortetor.algorithm.util.intersections;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;

public class LineSegmentIntersection {

    /**
     * 找到线段和直线的交点.
     *
     * @param l 线
     * @param s 线段
     * @return 交点，null则不相交
     */
    public static Point findIntersection(Line l, Segment s) {

        // 线段的两个顶点都在直线上，则线段是直线的一部分
        if (l.containsPoint(s.begin) && l.containsPoint(s.end)) {
            // With both endpoints on the line there are infinitely many common points, and this is
            // reported as null, the same as no intersection.
            return null;
        }

        // 任何一个顶点在直线上，则线段和直线的交集只有一个点
        if (l.containsPoint(s.begin)) {
            return s.begin;
        } else if (l.containsPoint(s.end)) {
            return s.end;
        } else if (l.pointShift(s.begin) * l.pointShift(s.end) > 0) {
            // 两个点都在直线的同侧，则线段和直线不相交
            return null;
        }

        // 直线是和线段所在直线的交点
        return LinesIntersection.findIntersection(l, s.getLine());
    }
}
