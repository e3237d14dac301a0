/*
 * Orders two points along a direction and derives a direction from two points. Both sort methods
 * draw a line at the given angle through each point and compare the two parallel lines.
 * getAngleByPoints uses the perpendicular sort to decide whether to turn a segment's line angle by
 * π, then optionally turns it again.
 */
package com.nortetor.algorithm.helpers;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;

/**
 * com.nortetor.algorithm.geometry.Point相关算法辅助类
 */
public class PointHelper {

    /**
     * 点排序,以特定角度进行矢量排序，前排点A，后排点B
     * @param pointA
     * @param pointB
     * @param angle 赋范坐标系角度
     * @return
     */
    public static Point[] sortByAngle(Point pointA, Point pointB, double angle) {
        Point[] points = new Point[2];
        Line shortLine = new Line(pointA, angle);
        Line longLine = new Line(pointB, angle);
        boolean changePoint = false;
        // The parallel lines are compared by C / B, and the test flips between angles below π/2 or
        // above 3π/2 and those between them, so the swap follows the direction's half-plane.
        // Exactly π/2 and 3π/2 compare C alone and do not divide by B. The angle is not normalised
        // here, so a negative one takes the first branch.
        if ((angle < Math.PI / 2) || (angle > 3*Math.PI / 2)) {
            if (shortLine.getC() / shortLine.getB() < longLine.getC() / longLine.getB()) {
                changePoint = true;
            }
        } else if (angle > Math.PI / 2 && angle < 3 * Math.PI / 2) {
            if (shortLine.getC() / shortLine.getB() > longLine.getC() / longLine.getB()) {
                changePoint = true;
            }
        } else if (angle == Math.PI / 2) {
            if (shortLine.getC() > longLine.getC()) {
                changePoint = true;
            }
        } else if (angle == 3 * Math.PI / 2) {
            if (shortLine.getC() < longLine.getC()) {
                changePoint = true;
            }
        }
        // Without a swap, including when the lines tie, the points come back in their given order.
        if (changePoint) {
            Point temp = pointA;
            pointA = pointB;
            pointB = temp;
        }
        points[0] = pointA;
        points[1] = pointB;
        return points;
    }

    /**
     * 点排序,以特定角度进行垂直矢量排序，前排点A，后排点B
     * @param pointA
     * @param pointB
     * @param angle 赋范坐标系角度
     * @return
     */
    public static Point[] sortByAngleVerticalDirection(Point pointA, Point pointB, double angle) {
        // The sort uses the given angle turned by π/2 and brought into [0, 2π); for example 3π/2
        // becomes 2π and then 0.
        double d = angle + Math.PI/2;
        if (d < 0) {
            d += 2 * Math.PI;
        }
        if (d >= 2 * Math.PI) {
            d = d % (2 * Math.PI);
        }
        Point[] points = new Point[2];
        Line shortLine = new Line(pointA, d);
        Line longLine = new Line(pointB, d);
        boolean changePoint = false;
        if ((d < Math.PI / 2) || (d > 3*Math.PI / 2)) {
            if (shortLine.getC() / shortLine.getB() < longLine.getC() / longLine.getB()) {
                changePoint = true;
            }
        } else if (d > Math.PI / 2 && d < 3 * Math.PI / 2) {
            if (shortLine.getC() / shortLine.getB() > longLine.getC() / longLine.getB()) {
                changePoint = true;
            }
        } else if (d == Math.PI / 2) {
            if (shortLine.getC() > longLine.getC()) {
                changePoint = true;
            }
        } else if (d == 3 * Math.PI / 2) {
            if (shortLine.getC() < longLine.getC()) {
                changePoint = true;
            }
        }
        if (changePoint) {
            Point temp = pointA;
            pointA = pointB;
            pointB = temp;
        }
        points[0] = pointA;
        points[1] = pointB;
        return points;
    }

    /**
     * 求两个点之间的直线方向，起点为A，终点为B
     * @param A
     * @param B
     * @param isClockWise 为false时方向旋转π
     * @return 赋范坐标系方向 0 ~ 2π
     */
    public static double getAngleByPoints(Point A, Point B, Boolean isClockWise) {
        Segment segment = new Segment(A, B);
        double angle = segment.getLine().getAngle();
        // The line angle is brought into [0, 2π) before the perpendicular comparison.
        if (angle < 0) {
            angle += 2 * Math.PI;
        }
        if (angle >= 2 * Math.PI) {
            angle = angle % (2 * Math.PI);
        }
        Point[] points = PointHelper.sortByAngleVerticalDirection(A, B, angle);
        //以最近的点作为起点
        if (points!=null && points.length>1 && points[0].equals(B)) {
            angle = (angle + Math.PI) % (2 * Math.PI);
        }
        // The value is turned by π when isClockWise is false.
        if (!isClockWise) {
            if (angle < Math.PI) {
                angle += Math.PI;
            } else {
                angle -= Math.PI;
            }
        }
        return angle;
    }
}
