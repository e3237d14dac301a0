package com.nortetor.algorithm.geometry;

import com.nortetor.algorithm.helpers.OrderedListPolygonHelper;
import com.nortetor.algorithm.helpers.SegmentHelper;
import com.nortetor.algorithm.shortestpath.ShortestPathGenerator;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The geometry the planner rests on, in plain JUnit.
 */
public class GeometryTest {

    private static Point p(double x, double y) {
        return new Point(x, y);
    }

    private static OrderedListPolygon polygon(Point... points) {
        return new OrderedListPolygon(Arrays.asList(points));
    }

    private static OrderedListPolygon square(double x0, double y0, double x1, double y1) {
        return polygon(p(x0, y0), p(x1, y0), p(x1, y1), p(x0, y1));
    }

    @Test
    public void segmentIntersectionModes() {
        Segment s = new Segment(p(0, 0), p(10, 0));
        assertEquals(Arrays.asList(p(5, 0)), Arrays.asList(s.intersect(new Segment(p(5, -5), p(5, 5)))));
        // A shared end point counts unless it is ignored.
        Segment touching = new Segment(p(10, 0), p(10, 10));
        assertEquals(1, s.intersect(touching).length);
        assertEquals(0, s.intersect(touching, true).length);
        // Parallel segments never meet; collinear ones overlap along a stretch.
        assertEquals(0, s.intersect(new Segment(p(0, 1), p(10, 1))).length);
        assertEquals(Arrays.asList(p(4, 0), p(10, 0)), Arrays.asList(s.intersect(new Segment(p(4, 0), p(12, 0)))));
        // The line through a segment meets another segment only between its ends.
        assertEquals(p(5, 0), new Line(p(5, -1), Math.PI / 2).intersect(s));
        assertEquals(null, new Line(p(11, -1), Math.PI / 2).intersect(s));
    }

    @Test
    public void orientationAndPointInPolygon() {
        OrderedListPolygon l = polygon(p(0, 0), p(100, 0), p(100, 40), p(40, 40), p(40, 100), p(0, 100));
        assertEquals(-1, l.isClockwise());
        assertTrue(l.containsPoint(p(20, 80), false));
        assertFalse(l.containsPoint(p(80, 80), true));
        assertTrue(l.containsPoint(p(70, 40), true));
        assertFalse(l.containsPoint(p(70, 40), false));
        l.reverse();
        assertEquals(1, l.isClockwise());
        assertFalse(polygon(p(0, 0), p(10, 10), p(10, 0), p(0, 10)).isSimple());
    }

    @Test
    public void insetOfConcavePolygonKeepsEveryEdgeAtTheDistance() {
        OrderedListPolygon l = polygon(p(0, 0), p(100, 0), p(100, 40), p(40, 40), p(40, 100), p(0, 100));
        OrderedListPolygon inset = OrderedListPolygonHelper.shrink(l, -5);
        assertEquals(Arrays.asList(p(5, 5), p(95, 5), p(95, 35), p(35, 35), p(35, 95), p(5, 95)), inset.getPoints());
        // Clockwise input gives the same inset, and a positive distance grows the polygon.
        l.reverse();
        assertTrue(OrderedListPolygonHelper.shrink(l, -5).getPoints().containsAll(inset.getPoints()));
        assertTrue(OrderedListPolygonHelper.shrink(l, 5).getPoints().contains(p(-5, -5)));
    }

    @Test
    public void segmentStickingOutOfThePolygonIsNotInside() {
        OrderedListPolygon sq = square(0, 0, 10, 10);
        assertTrue(SegmentHelper.isInsideOrderedListPolygon(new Segment(p(0, 5), p(10, 5)), sq));
        // One end inside, one outside; the middle of the whole segment lies inside.
        assertFalse(SegmentHelper.isInsideOrderedListPolygon(new Segment(p(5, 5), p(13, 5)), sq));
        // Both ends outside, crossing the polygon twice.
        assertFalse(SegmentHelper.isInsideOrderedListPolygon(new Segment(p(-2, 5), p(16, 5)), sq));
    }

    @Test
    public void shortestPathGoesRoundTheNotch() {
        // A U-shaped field: the way from one arm to the other runs round the notch's inner corners.
        OrderedListPolygon u = polygon(p(0, 0), p(30, 0), p(30, 30), p(20, 30), p(20, 10), p(10, 10), p(10, 30), p(0, 30));
        List<Point> path = ShortestPathGenerator.generateShortestPath(u, p(5, 25), p(25, 25), null);
        assertEquals(Arrays.asList(p(5, 25), p(10, 10), p(20, 10), p(25, 25)), path);
        // Seen points are joined directly.
        assertEquals(2, ShortestPathGenerator.generateShortestPath(u, p(5, 5), p(25, 5), null).size());
    }

    @Test
    public void polygonIntersectionAndUnion() {
        // The second polygon crosses one edge of the first twice.
        List<OrderedListPolygon> parts = OrderedListPolygonHelper.getPolygonIntersection(square(0, 0, 10, 10), square(3, -5, 6, 5));
        assertEquals(1, parts.size());
        assertTrue(parts.get(0).getPoints().containsAll(Arrays.asList(p(3, 0), p(6, 0), p(6, 5), p(3, 5))));
        assertEquals(4, parts.get(0).size());
        // The union (JavaFX shapes) keeps every outer corner.
        List<OrderedListPolygon> union = OrderedListPolygonHelper.getPolygonConvergence(square(0, 0, 10, 10), square(5, 5, 15, 15));
        assertEquals(1, union.size());
        assertEquals(8, union.get(0).size());
        assertTrue(union.get(0).getPoints().containsAll(Arrays.asList(p(0, 0), p(15, 15), p(10, 5), p(5, 10))));
    }
}
