/*
 * Intersection mode whose test accepts every mix parameter by returning true.
 */
package com.nortetor.algorithm.util.intersections;

/**
 * 线交点模式.
 *
 */

public class LineIntersectionMode implements IntersectionMode {

    @Override
    public boolean test(double mixr) {
        return true;
    }
}
