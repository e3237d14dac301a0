/*
 * Intersection mode whose test accepts every ratio, placing no limit on it.
 */
package com.nortetor.algorithms.util.intersections;

public class LineIntersectionMode implements IntersectionMode{
    @Override
    public boolean test(double ratio) {
        return true;
    }
}
