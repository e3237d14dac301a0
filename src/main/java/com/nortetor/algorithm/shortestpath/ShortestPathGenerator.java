/*
 * Finds a shortest path between two points that stays inside a polygon, outline included. The
 * start, the end and every vertex become graph nodes. Dijkstra settles them in order of distance
 * and tests the straight link between two nodes with isVisible only when that link would shorten
 * the known distance. The path is then read backwards through the predecessor array, and optional
 * statistics are filled in.
 */
package com.nortetor.algorithm.shortestpath;

import com.nortetor.algorithm.data.ShortestPathStatistics;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;
import com.nortetor.algorithm.util.intersections.IntersectionUtils;
import com.nortetor.algorithm.util.intersections.LineSegmentIntersectionMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 多边形内两点间的最短路径：在起点、终点和多边形顶点组成的可见图上求最短路（Dijkstra）。
 */
public class ShortestPathGenerator {

    /**
     * @param polygon    路径须在其内（可沿边界）
     * @param start      起点
     * @param end        终点
     * @param statistics 可为null；不为null时填入路径长度、顶点数、耗时
     * @return 自起点至终点的路径点（含起点和终点）；找不到路径时为起点和终点
     */
    public static List<Point> generateShortestPath(OrderedListPolygon polygon, Point start, Point end,
                                                   ShortestPathStatistics statistics) {
        long begin = System.nanoTime();
        List<Point> nodes = new ArrayList<>();
        nodes.add(start);
        nodes.add(end);
        nodes.addAll(polygon.getPoints());
        // Index 0 is the start and index 1 the end; the stop check and the backward walk below
        // rely on these positions.
        int n = nodes.size();

        double[] dist = new double[n];
        int[] prev = new int[n];
        boolean[] done = new boolean[n];
        Arrays.fill(dist, Double.POSITIVE_INFINITY);
        Arrays.fill(prev, -1);
        dist[0] = 0;
        // A linear scan for the nearest unsettled node makes each round O(n), so the search costs
        // O(n²) distance checks plus the visibility tests.
        for (int round = 0; round < n; round++) {
            int u = -1;
            for (int i = 0; i < n; i++) {
                if (!done[i] && (u == -1 || dist[i] < dist[u])) {
                    u = i;
                }
            }
            // Stops once the end is settled, since its distance is then final, or once the
            // remaining nodes cannot be reached.
            if (u == -1 || Double.isInfinite(dist[u]) || u == 1) {
                break;
            }
            done[u] = true;
            for (int v = 0; v < n; v++) {
                if (done[v] || v == u) {
                    continue;
                }
                double d = dist[u] + nodes.get(u).distanceTo(nodes.get(v));
                // The cheap distance comparison comes first, so the costly visibility test runs
                // only for links that would improve a distance.
                if (d < dist[v] && isVisible(polygon, nodes.get(u), nodes.get(v))) {
                    dist[v] = d;
                    prev[v] = u;
                }
            }
        }

        List<Point> path = new ArrayList<>();
        // When no route is found the result falls back to the straight pair start-end, and the
        // statistics below measure that pair.
        if (prev[1] == -1) {
            path.add(start);
            path.add(end);
        } else {
            for (int i = 1; i != -1; i = prev[i]) {
                path.add(nodes.get(i));
            }
            Collections.reverse(path);
        }

        if (statistics != null) {
            double length = 0;
            for (int i = 1; i < path.size(); i++) {
                length += path.get(i - 1).distanceTo(path.get(i));
            }
            statistics.length = length;
            statistics.number_of_vertices = path.size();
            // Elapsed time in milliseconds, taken from nanoTime.
            statistics.time_for_finding_shortest_path = (System.nanoTime() - begin) / 1e6;
            statistics.used_algorithm = "visibility graph + Dijkstra";
        }
        return path;
    }

    /**
     * 线段ab是否整段在多边形内（含边界）：以它与各边的交点分段，每段中点都须在多边形内。
     */
    static boolean isVisible(OrderedListPolygon polygon, Point a, Point b) {
        double length = a.distanceTo(b);
        if (length == 0) {
            return polygon.containsPoint(a, true);
        }
        List<Double> ratios = new ArrayList<>();
        ratios.add(0d);
        ratios.add(1d);
        LineSegmentIntersectionMode mode = new LineSegmentIntersectionMode(true);
        for (Segment edge : polygon.getEdges()) {
            for (Point p : IntersectionUtils.intersect(a, b, edge.begin, edge.end, mode, mode)) {
                // Each crossing is stored as its fraction along ab; a collinear overlap
                // contributes both of its ends.
                ratios.add(a.distanceTo(p) / length);
            }
        }
        Collections.sort(ratios);
        for (int i = 1; i < ratios.size(); i++) {
            double from = ratios.get(i - 1);
            double to = ratios.get(i);
            if (to - from < 1e-9) {
                continue;
            }
            // A piece between neighbouring crossings crosses no edge, so its midpoint decides it.
            // E.g. crossings at 0.4 and 0.7 lead to tests at 0.2, 0.55 and 0.85. Pieces shorter
            // than 1e-9 are skipped.
            double mid = (from + to) / 2;
            Point m = new Point(a.x + (b.x - a.x) * mid, a.y + (b.y - a.y) * mid);
            if (!polygon.containsPoint(m, true)) {
                return false;
            }
        }
        return true;
    }
}
