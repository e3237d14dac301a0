/*
 * Accepts a position along a segment given as a ratio: within 1e-9 of [0, 1] when endpoints count,
 * otherwise strictly inside by the same margin.
 */
package com.nortetor.algorithm.util.intersections;

/**
 * 线段交点模式：交点在线段上的比例须在 [0,1] 内，是否包含端点可选。
 */
public class LineSegmentIntersectionMode implements IntersectionMode {

    private static final double EPS = 1e-9;

    private final boolean includeEndpoints;

    public LineSegmentIntersectionMode(boolean includeEndpoints) {
        this.includeEndpoints = includeEndpoints;
    }

    @Override
    public boolean test(double mixr) {
        if (includeEndpoints) {
            return mixr >= -EPS && mixr <= 1 + EPS;
        }
        return mixr > EPS && mixr < 1 - EPS;
    }
}
