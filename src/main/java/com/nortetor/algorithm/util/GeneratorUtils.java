/*
 * Computes a convex hull with the monotone chain method over points sorted by the tolerant Point
 * order.
 */
package com.nortetor.algorithm.util;

import com.nortetor.algorithm.geometry.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeneratorUtils {

    /**
     * 凸包（单调链法），按逆时针返回凸包顶点，共线的点不计入
     */
    public static List<Point> convexHull(List<Point> points) {
        List<Point> sorted = new ArrayList<>(points);
        Collections.sort(sorted);
        int n = sorted.size();
        if (n < 3) {
            return sorted;
        }
        Point[] hull = new Point[2 * n];
        int k = 0;
        for (int i = 0; i < n; i++) {
            // Popping on cross ≤ 0 drops clockwise and collinear turns. For the corners of the
            // square (0,0)-(2,2) plus (1,1), the point (1,1) is dropped and the result is
            // (0,0),(2,0),(2,2),(0,2).
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0) {
                k--;
            }
            hull[k++] = sorted.get(i);
        }
        // Starting at lower = k + 1 keeps the upper chain from popping points of the finished
        // lower chain.
        for (int i = n - 2, lower = k + 1; i >= 0; i--) {
            while (k >= lower && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0) {
                k--;
            }
            hull[k++] = sorted.get(i);
        }
        List<Point> result = new ArrayList<>();
        // The last hull entry repeats the first point, so it is left out.
        for (int i = 0; i < k - 1; i++) {
            result.add(hull[i]);
        }
        return result;
    }

    private static double cross(Point o, Point a, Point b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }
}
