/*
 * Intersects two segments written as p1 + t·r and q1 + u·s. Caller-supplied modes decide which
 * ratios count, so the same routine serves both endpoint-inclusive and endpoint-exclusive tests.
 */
package com.nortetor.algorithm.util.intersections;

import com.nortetor.algorithm.geometry.Point;

public class IntersectionUtils {

    private static final double EPS = 1e-12;

    /**
     * 求 p1p2 与 q1q2 的交点。各自的比例（p1为0，p2为1）须通过对应的模式。
     *
     * @return 无交点时为空数组；相交于一点时为该点；共线重叠时为重叠部分的两个端点
     */
    public static Point[] intersect(Point p1, Point p2, Point q1, Point q2,
                                    IntersectionMode mode1, IntersectionMode mode2) {
        double rx = p2.x - p1.x, ry = p2.y - p1.y;
        double sx = q2.x - q1.x, sy = q2.y - q1.y;
        double qpx = q1.x - p1.x, qpy = q1.y - p1.y;
        double denom = rx * sy - ry * sx;
        double rr = rx * rx + ry * ry;
        double ss = sx * sx + sy * sy;
        // The parallel test is relative to both segment lengths, so it does not depend on the
        // coordinate scale.
        if (Math.abs(denom) > EPS * Math.sqrt(rr * ss)) {
            // t and u come from crossing both sides of p1 + t·r = q1 + u·s with s and with r.
            double t = (qpx * sy - qpy * sx) / denom;
            double u = (qpx * ry - qpy * rx) / denom;
            if (mode1.test(t) && mode2.test(u)) {
                return new Point[]{new Point(p1.x + t * rx, p1.y + t * ry)};
            }
            return new Point[0];
        }
        // Parallel: only collinear segments meet.
        double cross = qpx * ry - qpy * rx;
        // A zero-length p1p2, or a q1 off p's line, means there is no contact.
        if (rr == 0 || Math.abs(cross) > 1e-9 * Math.sqrt(rr) * Math.max(1, Math.sqrt(qpx * qpx + qpy * qpy))) {
            return new Point[0];
        }
        // Ratios of q1 and q2 along p1p2.
        double t0 = (qpx * rx + qpy * ry) / rr;
        double t1 = ((q2.x - p1.x) * rx + (q2.y - p1.y) * ry) / rr;
        // q's ends are projected onto p1p2 and clamped to [0, 1]. For p (0,0)-(4,0) and q
        // (2,0)-(6,0), t0 = 0.5 and t1 = 1.5, giving the overlap (2,0)-(4,0). Overlaps longer than
        // 1e-9 are returned without consulting the modes.
        double from = Math.max(0, Math.min(t0, t1));
        double to = Math.min(1, Math.max(t0, t1));
        if (from > to + 1e-9) {
            return new Point[0];
        }
        Point a = new Point(p1.x + from * rx, p1.y + from * ry);
        if (to - from > 1e-9) {
            return new Point[]{a, new Point(p1.x + to * rx, p1.y + to * ry)};
        }
        // Touching at a single end point: each side's ratio must pass its mode.
        double u = ss == 0 ? 0 : ((a.x - q1.x) * sx + (a.y - q1.y) * sy) / ss;
        if (mode1.test(from) && mode2.test(u)) {
            return new Point[]{a};
        }
        return new Point[0];
    }
}
