/*
 * Keeps a polygon's vertices in order and derives its edges. The edges are built lazily and cached
 * until addPoint or reverse clears them, so repeated calls return the same Segment objects. On top
 * of the edges it answers orientation by signed area, self-crossing, point-in-polygon with a
 * boundary tolerance, containment of another polygon, which edge a point lies on, and where a
 * segment meets the outline. Index helpers wrap any integer onto the vertex ring.
 */
package com.nortetor.algorithm.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 顶点按顺序排列的多边形，第i条边由第i个点指向第i+1个点，最后一条边回到第一个点。
 */
public class OrderedListPolygon extends Polygon {

    /**
     * 判断点在边上时的距离容差
     */
    private static final double BOUNDARY_EPS = 1e-4;

    /**
     * 边的缓存，点集改变时重建，同一条边每次返回同一个对象
     */
    private List<Segment> edges;

    public OrderedListPolygon() {
    }

    public OrderedListPolygon(List<Point> points) {
        this.points.addAll(points);
    }

    public void addPoint(Point point) {
        points.add(point);
        edges = null;
    }

    public Point getPoint(int index) {
        return points.get(index);
    }

    public int size() {
        return points.size();
    }

    public void reverse() {
        Collections.reverse(points);
        edges = null;
    }

    public int indexOfPoint(Point point) {
        return points.indexOf(point);
    }

    /**
     * 把任意下标（可为负或超出）折算到 0 ~ size-1
     */
    public int getIndexInRange(int index) {
        int n = points.size();
        // The double modulo keeps negatives in range: with 5 points, -1 maps to 4 and 7 maps to 2.
        // An empty polygon makes the modulo throw ArithmeticException.
        return ((index % n) + n) % n;
    }

    public Point getPointInRange(int index) {
        return points.get(getIndexInRange(index));
    }

    public List<Segment> getEdges() {
        if (edges == null) {
            edges = new ArrayList<>();
            int n = points.size();
            // Fewer than two points yield no edges; two points yield two opposite edges.
            if (n >= 2) {
                for (int i = 0; i < n; i++) {
                    edges.add(new Segment(points.get(i), points.get((i + 1) % n)));
                }
            }
        }
        // The cached list itself is returned and shared by all callers.
        return edges;
    }

    /**
     * 顶点方向，按有向面积判断（y轴向上）
     *
     * @return 1 顺时针，-1 逆时针，0 面积为零
     */
    public int isClockwise() {
        double area = signedArea();
        if (area < 0) {
            return 1;
        } else if (area > 0) {
            return -1;
        }
        return 0;
    }

    /**
     * 有向面积，逆时针为正
     */
    private double signedArea() {
        double sum = 0;
        int n = points.size();
        if (n < 3) {
            return 0;
        }
        // Relative to the first point, to keep precision with large plane coordinates.
        Point o = points.get(0);
        // Sums a fan of triangles from the first vertex. For the unit square
        // (0,0),(1,0),(1,1),(0,1) both terms are 1, so the area is 1 and isClockwise returns -1.
        for (int i = 1; i < n - 1; i++) {
            Point p = points.get(i);
            Point q = points.get(i + 1);
            sum += (p.x - o.x) * (q.y - o.y) - (q.x - o.x) * (p.y - o.y);
        }
        return sum / 2;
    }

    /**
     * 没有边自相交的多边形是简单多边形
     */
    public boolean isSimple() {
        return points.size() >= 3 && findIntersections().isEmpty();
    }

    /**
     * 查找相交的边
     *
     * @return 每项为相交的两条边的下标
     */
    public List<Integer[]> findIntersections() {
        List<Integer[]> result = new ArrayList<>();
        List<Segment> segments = getEdges();
        int n = segments.size();
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                boolean adjacent = j == i + 1 || (i == 0 && j == n - 1);
                // Neighbouring edges share a vertex, which is not a crossing.
                Point[] points = segments.get(i).intersect(segments.get(j), adjacent);
                if (points.length > 0) {
                    result.add(new Integer[]{i, j});
                }
            }
        }
        return result;
    }

    /**
     * 点是否在多边形内
     *
     * @param includeBoundary 边上的点是否算在内
     */
    public boolean containsPoint(Point p, boolean includeBoundary) {
        for (Segment edge : getEdges()) {
            // Points on the outline are settled first, so the tolerance, not the crossing test
            // below, decides them.
            if (distanceToSegment(p, edge) < BOUNDARY_EPS) {
                return includeBoundary;
            }
        }
        boolean inside = false;
        int n = points.size();
        for (int i = 0, j = n - 1; i < n; j = i++) {
            Point a = points.get(i);
            Point b = points.get(j);
            // Even-odd test with a ray towards +x: an edge counts when it spans p's height and
            // crosses the ray to the right of p. The height check also keeps b.y - a.y non-zero in
            // the division. For (0.5, 0.5) in the unit square only the edge at x = 1 counts, so
            // the point is inside.
            if ((a.y > p.y) != (b.y > p.y)
                    && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static double distanceToSegment(Point p, Segment s) {
        double dx = s.end.x - s.begin.x;
        double dy = s.end.y - s.begin.y;
        double len2 = dx * dx + dy * dy;
        // t is p's projection onto the segment as a fraction of its length, clamped to [0, 1] so
        // the nearest point stays on the segment; a zero-length segment measures to its begin
        // point.
        double t = len2 == 0 ? 0 : ((p.x - s.begin.x) * dx + (p.y - s.begin.y) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        return p.distanceTo(new Point(s.begin.x + t * dx, s.begin.y + t * dy));
    }

    /**
     * 另一个多边形是否完全在本多边形内（可与边界重合）
     */
    public boolean containsPolygon(OrderedListPolygon other) {
        // Vertices alone do not settle a non-convex outline, so edge midpoints and edge crossings
        // are checked as well.
        for (Point p : other.getPoints()) {
            if (!containsPoint(p, true)) {
                return false;
            }
        }
        for (Segment otherEdge : other.getEdges()) {
            if (!containsPoint(otherEdge.getMidPoint(), true)) {
                return false;
            }
            for (Segment edge : getEdges()) {
                // A single point from the edge test counts as a crossing and fails the check; a
                // collinear overlap returns two points and passes.
                if (edge.intersect(otherEdge, true).length == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 点所在的边（第一条经过该点的边）
     */
    public Segment getEdgePointOn(Point p) {
        // A vertex lies on two edges, and this returns the earlier one in edge order.
        for (Segment edge : getEdges()) {
            if (distanceToSegment(p, edge) < BOUNDARY_EPS) {
                return edge;
            }
        }
        return null;
    }

    /**
     * 点所在的边；点为顶点时取以它为起点的边
     */
    public Segment getEdgePointOnExceptEnd(Point p) {
        for (Segment edge : getEdges()) {
            // The tolerant Point.equals skips the edge that ends at p: for vertex 2 the loop
            // passes edge 1 and returns edge 2.
            if (!p.equals(edge.end) && distanceToSegment(p, edge) < BOUNDARY_EPS) {
                return edge;
            }
        }
        return null;
    }

    /**
     * 线段与各边的交点（含端点）。相交于一点的项为 {点}；与边共线重叠的项为 {null, 重叠起点, 重叠终点}。
     */
    public List<Point[]> intersect(Segment segment) {
        List<Point[]> result = new ArrayList<>();
        List<Point> singles = new ArrayList<>();
        for (Segment edge : getEdges()) {
            Point[] points = segment.intersect(edge);
            if (points.length == 1) {
                // A crossing at a vertex is found on both of its edges; it is kept once.
                if (!singles.contains(points[0])) {
                    singles.add(points[0]);
                    result.add(points);
                }
            } else if (points.length == 2) {
                // Overlap entries are kept as found, without the duplicate check used for single
                // points.
                result.add(new Point[]{null, points[0], points[1]});
            }
        }
        return result;
    }

    /**
     * 线段与各边的不重复交点
     *
     * @param ignoreSharedEndpoints 是否忽略落在端点上的交点
     */
    public List<Point> intersect(Segment segment, boolean ignoreSharedEndpoints) {
        List<Point> result = new ArrayList<>();
        for (Segment edge : getEdges()) {
            for (Point p : segment.intersect(edge, ignoreSharedEndpoints)) {
                // List.contains uses the tolerant Point.equals, so points whose coordinates each
                // differ by less than 1e-6 are merged.
                if (!result.contains(p)) {
                    result.add(p);
                }
            }
        }
        return result;
    }
}
