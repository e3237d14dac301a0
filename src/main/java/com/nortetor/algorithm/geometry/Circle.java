/*
 * Models a circle with a changeable radius and answers three questions: whether a point is
 * strictly inside, which line passes through a point at right angles to its radius, and where the
 * circle crosses a segment. Segment crossings come back ordered along the segment and may lie a
 * small tolerance past its ends.
 */
package com.nortetor.algorithm.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆
 */
public class Circle {

    /**
     * 交点落在线段端点外一个舍入误差内时仍算在线段上
     */
    static double EPS = 1e-5;

    private Point center;

    private double radius;

    public Circle(Point center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public Point getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /**
     * 点在圆内（不含圆周）
     */
    public boolean isInside(Point p) {
        return center.distanceTo(p) < radius;
    }

    /**
     * 过圆上一点p的切线
     */
    public Line getTangent(Point p) {
        // (a, b) is the vector from the centre to p and serves as the line's normal; c makes p
        // satisfy the equation, so for p on the circle this is the tangent. The coefficients are
        // not normalised.
        double a = p.x - center.x;
        double b = p.y - center.y;
        return new Line(a, b, -(a * p.x + b * p.y));
    }

    /**
     * 圆和线段的交点，按离线段起点由近到远排列
     */
    public List<Point> intersection(Segment segment) {
        List<Point> points = new ArrayList<>();
        Point start = segment.begin;
        double length = start.distanceTo(segment.end);
        if (length == 0) {
            return points;
        }
        double dx = (segment.end.x - start.x) / length;
        double dy = (segment.end.y - start.y) / length;
        double ex = center.x - start.x;
        double ey = center.y - start.y;
        // Distance along the segment to the foot of the perpendicular from the center.
        double foot = ex * dx + ey * dy;
        // h is the squared radius minus the squared distance from the centre to the segment's
        // line, so a negative value means a miss. E.g. segment (0,0)-(10,0), centre (5,0), radius
        // 3: foot 5, h 9, t = 2 and 8, giving (2,0) then (8,0).
        double h = radius * radius - (ex * ex + ey * ey) + foot * foot;
        if (h < 0) {
            return points;
        }
        double f = Math.sqrt(h);
        for (double t : new double[]{foot - f, foot + f}) {
            // When f is 0 the line only touches the circle and both values of t coincide, so only
            // the first is added.
            if (t > -EPS && t < length + EPS && (points.isEmpty() || f > 0)) {
                points.add(new Point(start.x + dx * t, start.y + dy * t));
            }
        }
        return points;
    }
}
