/*
 * Represents a straight line by its general equation plus its inclination folded into [0, π). It
 * can be built from a point and a direction, from two points or from raw coefficients. Point-based
 * construction stores a unit normal, so pointShift then gives a signed distance; raw coefficients
 * are kept as given, and distance divides by the normal's length. It also offers the crossing of
 * two lines and the perpendicular through a point.
 */
package com.nortetor.algorithm.geometry;

import com.nortetor.algorithm.util.MathUtils;
import com.nortetor.algorithm.util.intersections.LineSegmentIntersection;

/**
 * 直线 Ax + By + C = 0。
 * 由点和角度（或两点）构造时，(A, B) 为单位法向量 (sinθ, -cosθ)，θ 为直线的倾角，取值 0 ~ π。
 */
public class Line {

    private double a;

    private double b;

    private double c;

    /**
     * 倾角，0 ~ π
     */
    private double angle;

    public Line() {
        // The coefficients (0, -1, 0) describe the x-axis, y = 0.
        this(0, -1, 0);
    }

    /**
     * 过点p、方向角为angle（弧度，赋范坐标系）的直线
     */
    public Line(Point p, double angle) {
        setByPointAndAngle(p, angle);
    }

    /**
     * 过两点的直线
     */
    public Line(Point p1, Point p2) {
        // Opposite directions fold to the same inclination, so swapping the two points gives the
        // same line.
        setByPointAndAngle(p1, Math.atan2(p2.y - p1.y, p2.x - p1.x));
    }

    public Line(double a, double b, double c) {
        this.a = a;
        this.b = b;
        this.c = c;
        // The direction of the line is (b, -a).
        this.angle = inclination(Math.atan2(-a, b));
    }

    private void setByPointAndAngle(Point p, double direction) {
        angle = inclination(direction);
        // Snapping a near-vertical line to exactly (1, 0) keeps b free of the rounding residue of
        // cos(π/2).
        if (Math.abs(Math.cos(angle)) < 1e-12) {
            // Vertical: x = p.x
            a = 1;
            b = 0;
        } else {
            a = Math.sin(angle);
            b = -Math.cos(angle);
        }
        c = -(a * p.x + b * p.y);
    }

    /**
     * 把方向角折算为 0 ~ π 的倾角
     */
    private static double inclination(double direction) {
        // E.g. -π/4 becomes 3π/4 and 3π/2 becomes π/2; the second check catches a value that lands
        // exactly on π.
        double result = direction % Math.PI;
        if (result < 0) {
            result += Math.PI;
        }
        if (result >= Math.PI) {
            result -= Math.PI;
        }
        return result;
    }

    /**
     * 两直线交点；平行时坐标为NaN或无穷
     */
    public static Point intersection(Line l1, Line l2) {
        double det = l1.a * l2.b - l2.a * l1.b;
        double scale = Math.hypot(l1.a, l1.b) * Math.hypot(l2.a, l2.b);
        // The tolerance scales with both normals' lengths, so lines built from unscaled
        // coefficients are judged the same way; parallel lines get a NaN point.
        if (Math.abs(det) <= 1e-12 * scale) {
            return new Point(Double.NaN, Double.NaN);
        }
        // Cramer's rule on a1·x + b1·y = -c1 and a2·x + b2·y = -c2.
        double x = (l1.b * l2.c - l2.b * l1.c) / det;
        double y = (l2.a * l1.c - l1.a * l2.c) / det;
        return new Point(x, y);
    }

    public double getA() {
        return a;
    }

    public double getB() {
        return b;
    }

    public double getC() {
        return c;
    }

    /**
     * @return 倾角（弧度），0 ~ π
     */
    public double getAngle() {
        return angle;
    }

    public double getAngleForDegrees() {
        return Math.toDegrees(angle);
    }

    /**
     * 点到直线的距离
     */
    public double distance(Point p) {
        return Math.abs(pointShift(p)) / Math.hypot(a, b);
    }

    public boolean containsPoint(Point p) {
        return MathUtils.doubleZero(distance(p));
    }

    /**
     * 点代入直线方程的值，符号表示点在直线哪一侧
     */
    public double pointShift(Point p) {
        return a * p.x + b * p.y + c;
    }

    /**
     * 直线与线段的交点，无交点（或线段在直线上）时为null
     */
    public Point intersect(Segment segment) {
        return LineSegmentIntersection.findIntersection(this, segment);
    }

    /**
     * 过点p的垂线
     */
    public Line getPerpendicularLine(Point p) {
        return new Line(p, angle + Math.PI / 2);
    }

    @Override
    public String toString() {
        return a + "x+" + b + "y+" + c + "=0";
    }
}
