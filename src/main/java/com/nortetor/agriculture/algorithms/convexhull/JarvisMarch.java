/*
 * Builds the hull by gift wrapping. It starts from the leftmost point, scans every input point for
 * the next vertex with no point to its right, adds it and moves there. It repeats until the walk
 * returns to the start. Each step scans all points, so the cost is points times hull vertices.
 */
package com.nortetor.agriculture.algorithms.convexhull;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Jarvis步进法（礼品包装法）求凸包
 */
public class JarvisMarch implements ConvexHullAlgo {

    private final LinkedList<Point> points;

    public JarvisMarch(LinkedList<Point> points) {
        this.points = points;
    }

    @Override
    public List<Point> convexHull() {
        List<Point> hull = new ArrayList<>();
        if (points.isEmpty()) {
            return hull;
        }
        Point start = points.getFirst();
        for (Point p : points) {
            // Leftmost point, with the lowest y among ties; such a point is always a hull vertex,
            // so the walk can start and end there.
            if (p.x < start.x || (p.x == start.x && p.y < start.y)) {
                start = p;
            }
        }
        Point current = start;
        do {
            hull.add(current);
            Point next = null;
            // Points sharing current's coordinates are skipped, so duplicates of the current
            // vertex are never picked as the next one.
            for (Point p : points) {
                if (p.x == current.x && p.y == current.y) {
                    continue;
                }
                if (next == null) {
                    next = p;
                    continue;
                }
                // Positive means p lies counterclockwise of current->next, e.g. current (0,0),
                // next (1,0), p (0,1) gives 1*1 - 0*0 = 1.
                long cross = cross(current, next, p);
                // Take p when it lies clockwise of current->next, or further along the same ray.
                if (cross < 0 || (cross == 0 && distance2(current, p) > distance2(current, next))) {
                    next = p;
                }
            }
            // Happens only when every point has current's coordinates, e.g. a single point, which
            // yields a one-vertex hull.
            if (next == null) {
                break;
            }
            // The walk ends on reaching start's coordinates; the size check also ends it after at
            // most points.size() + 1 vertices.
            current = next;
        } while (!(current.x == start.x && current.y == start.y) && hull.size() <= points.size());
        return hull;
    }

    private static long cross(Point o, Point a, Point b) {
        // Long arithmetic so the products of int coordinate differences cannot overflow.
        return (long) (a.x - o.x) * (b.y - o.y) - (long) (a.y - o.y) * (b.x - o.x);
    }

    private static long distance2(Point a, Point b) {
        long dx = a.x - b.x;
        long dy = a.y - b.y;
        return dx * dx + dy * dy;
    }
}
