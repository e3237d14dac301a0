/*
 * Delegates the crossing of two lines to Line.intersection, which returns a NaN point for parallel
 * lines.
 */
package com.nortetor.algorithm.util.intersections;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;

public class LinesIntersection {

    /**
     * 两直线的交点；平行时坐标为NaN或无穷
     */
    public static Point findIntersection(Line l1, Line l2) {
        return Line.intersection(l1, l2);
    }
}
