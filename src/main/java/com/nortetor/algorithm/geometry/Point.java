/*
 * Stores a planar point with distance helpers and tolerant identity: equals and compareTo both
 * treat coordinates within MathUtils.EPSILON as equal. List lookups such as indexOf and contains,
 * and the sorting in convexHull, rely on this.
 */
package com.nortetor.algorithm.geometry;

import com.nortetor.algorithm.util.MathUtils;

/**
 * 平面上的点（墨卡托平面坐标，单位米）
 */
public class Point implements Cloneable, Comparable<Point> {

    public double x;

    public double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double distanceTo(Point p) {
        double dx = p.x - x;
        double dy = p.y - y;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 点到直线的距离
     */
    public double distanceTo(Line line) {
        return line.distance(this);
    }

    /**
     * 先按x，再按y排序
     */
    @Override
    public int compareTo(Point p) {
        // Compares x then y, each with the tolerance, so points that are equal under equals
        // compare as 0.
        int result = MathUtils.doubleCompare(x, p.x);
        if (result == 0) {
            result = MathUtils.doubleCompare(y, p.y);
        }
        return result;
    }

    /**
     * 坐标在容差内相同即相等
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Point)) {
            return false;
        }
        Point p = (Point) obj;
        return MathUtils.doubleEquals(x, p.x) && MathUtils.doubleEquals(y, p.y);
    }

    /**
     * With a constant hash every Point falls into one bucket, so hash sets and maps of points
     * still honour tolerant equality but search linearly.
     */
    @Override
    public int hashCode() {
        // equals has a tolerance, so the hash holds no coordinates.
        return 0;
    }

    @Override
    public Point clone() {
        return new Point(x, y);
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
