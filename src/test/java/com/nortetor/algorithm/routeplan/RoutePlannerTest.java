/*
 * Runs RoutePlanner on small fields shifted to realistic Mercator coordinates and checks the
 * waypoint lists it returns. Helpers shift local metre values by OX and OY, build polygons, give
 * every edge the same margin, pick spray passes out of a route by the isParallelEnd flag, and
 * check that waypoints lie in the field and that sampled legs stay out of obstacles. The cases
 * cover pass spacing and alternation, the start edge and corner, circle and polygon obstacles,
 * overlapping obstacles, and fields that cannot be planned.
 */
package com.nortetor.algorithm.routeplan;

import com.nortetor.algorithm.JavaFxSafeTestRunner;
import com.nortetor.algorithm.geometry.Circle;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The planner logs through android.util.Log, so it runs under Robolectric (with JavaFX, used to
 * join overlapping obstacles, kept out of the sandbox). Coordinates are a
 * Mercator plane in metres, far from the origin as real fields are.
 */
@RunWith(JavaFxSafeTestRunner.class)
public class RoutePlannerTest {

    /**
     * Offset added to every test coordinate; a double near 1.3e7 has a step of about 2e-9 m, well
     * below the 1e-6 tolerances used below.
     */
    private static final double OX = 1.3e7, OY = 3.5e6;

    private static Point p(double x, double y) {
        return new Point(OX + x, OY + y);
    }

    private static OrderedListPolygon polygon(Point... points) {
        return new OrderedListPolygon(Arrays.asList(points));
    }

    private static OrderedListPolygon square(double x0, double y0, double x1, double y1) {
        return polygon(p(x0, y0), p(x1, y0), p(x1, y1), p(x0, y1));
    }

    /**
     * A 100 by 100 square minus its north-east 60 by 60 corner, listed counter-clockwise; edge 0
     * is the south border from (0,0) to (100,0).
     */
    private static final List<Point> L_FIELD = Arrays.asList(p(0, 0), p(100, 0), p(100, 40), p(40, 40), p(40, 100), p(0, 100));

    /**
     * Maps each edge index from 0 to edges-1 to the same margin, so the count passed in has to
     * match the field's vertex count for every edge to get one.
     */
    private static Map<Integer, Float> margins(int edges, float margin) {
        Map<Integer, Float> map = new HashMap<>();
        for (int i = 0; i < edges; i++) {
            map.put(i, margin);
        }
        return map;
    }

    /** Each spray pass: a point that is no parallel end followed by the end of its pass. */
    private static List<Segment> passes(List<CrossPoint> route) {
        List<Segment> passes = new ArrayList<>();
        for (int i = 0; i + 1 < route.size(); i++) {
            // A pass opens where a point that is not a parallel end is followed by one that is;
            // any other pair of neighbours is skipped.
            if (!route.get(i).isParallelEnd && route.get(i + 1).isParallelEnd) {
                passes.add(new Segment(route.get(i).point, route.get(i + 1).point));
            }
        }
        return passes;
    }

    private static void assertInside(OrderedListPolygon field, List<CrossPoint> route) {
        for (CrossPoint cp : route) {
            // With true, points on the field's border count as inside, which passes ending on the
            // border need.
            assertTrue("outside: " + cp.point, field.containsPoint(cp.point, true));
        }
    }

    /** No leg of the route enters the obstacle's inside. */
    private static void assertClear(List<CrossPoint> route, OrderedListPolygon obstacle) {
        for (int i = 0; i + 1 < route.size(); i++) {
            Point a = route.get(i).point, b = route.get(i + 1).point;
            // Samples 49 inner points of each leg, k/50 for k from 1 to 49; with false the
            // obstacle's border does not count as inside, so a leg running along an obstacle edge
            // passes.
            for (int k = 1; k < 50; k++) {
                Point m = new Point(a.x + (b.x - a.x) * k / 50, a.y + (b.y - a.y) * k / 50);
                assertFalse("leg " + a + "-" + b + " enters the obstacle", obstacle.containsPoint(m, false));
            }
        }
    }

    @Test
    public void rectangleGivesAlternatingPassesSpacedBySprayWidth() {
        List<Point> field = Arrays.asList(p(0, 0), p(100, 0), p(100, 60), p(0, 60));
        List<CrossPoint> route = new RoutePlanner(new ArrayList<>(field))
                .getRoutePointsByClockWise(0, 10, margins(4, 0), false, null);

        assertInside(polygon(field.toArray(new Point[0])), route);
        List<Segment> passes = passes(route);
        // 60 m of height at a 10 m spray width gives six passes, at y = 5, 15, and so on up to 55.
        assertEquals(6, passes.size());
        for (int i = 0; i < passes.size(); i++) {
            Segment pass = passes.get(i);
            // The passes run east-west, half a width in from the border, one width apart.
            assertEquals(5 + 10 * i, pass.begin.y - OY, 1e-6);
            assertEquals(pass.begin.y, pass.end.y, 1e-6);
            assertEquals(100, Math.abs(pass.end.x - pass.begin.x), 1e-6);
            // Directions alternate.
            assertEquals(i % 2 == 0, pass.end.x > pass.begin.x);
        }
    }

    @Test
    public void startEdgeSetsDirectionAndStartCorner() {
        // Start edge 0 runs east along the south border: the first pass starts at its west end.
        List<CrossPoint> route = new RoutePlanner(new ArrayList<>(L_FIELD)).getRoutePoints(0, 0, 10, margins(6, 2), null);
        // With margin 2 the inset corner is (2,2), and the first pass lies half a width, 5, above
        // it, so it starts at (2,7).
        assertEquals(2, route.get(0).point.x - OX, 1e-6);
        assertEquals(7, route.get(0).point.y - OY, 1e-6);
        assertTrue(route.get(1).point.x > route.get(0).point.x);
        // Starting from the other end of that edge runs the first pass westwards.
        route = new RoutePlanner(new ArrayList<>(L_FIELD)).getRoutePoints(0, 1, 10, margins(6, 2), null);
        // Starting from the east end of edge 0 gives 100 minus the margin of 2, so x = 98.
        assertEquals(98, route.get(0).point.x - OX, 1e-6);
        assertTrue(route.get(1).point.x < route.get(0).point.x);
    }

    @Test
    public void lShapeWithCircleAndPolygonObstacles() {
        List<ObstaclePoint> obstacles = new ArrayList<>();
        ObstaclePoint box = new ObstaclePoint(square(60, 10, 75, 25));
        // A 1 m margin grows the box, which is why clearance is checked against (59,9)-(76,26)
        // below.
        box.setMargin(1);
        obstacles.add(box);
        obstacles.add(new ObstaclePoint(new Circle(p(20, 70), 6)));

        List<CrossPoint> route = new RoutePlanner(new ArrayList<>(L_FIELD), obstacles)
                .getRoutePointsByClockWise(Math.PI / 2, 10, margins(6, 2), false, null);

        assertInside(polygon(L_FIELD.toArray(new Point[0])), route);
        assertClear(route, square(59, 9, 76, 26));
        for (int i = 0; i + 1 < route.size(); i++) {
            Segment leg = new Segment(route.get(i).point, route.get(i + 1).point);
            // Each leg must keep at least the circle's 6 m radius from its centre, measured to the
            // nearest point of the leg.
            assertTrue(distance(p(20, 70), leg) >= 6);
        }
        // Passes run north-south, one width apart.
        List<Segment> passes = passes(route);
        // At 10 m spacing across the 100 m base about ten strips fit, and a lower bound still
        // holds when obstacles split strips into more passes.
        assertTrue(passes.size() >= 10);
        for (Segment pass : passes) {
            assertEquals(pass.begin.x, pass.end.x, 1e-6);
            // A remainder of 3 fits passes at 93, 83 and so on down to 3, that is the east inset
            // border at 98 minus half a width, stepped by 10.
            assertEquals(3, (pass.begin.x - OX) % 10, 1e-6);
        }
    }

    @Test
    public void overlappingObstaclesAreJoinedAndAvoided() {
        List<Point> field = Arrays.asList(p(0, 0), p(100, 0), p(100, 60), p(0, 60));
        List<ObstaclePoint> obstacles = new ArrayList<>();
        obstacles.add(new ObstaclePoint(square(40, 20, 55, 35)));
        // The two squares overlap in (50,30)-(55,35), so they make one joined region that the
        // route must avoid as a whole.
        obstacles.add(new ObstaclePoint(square(50, 30, 65, 45)));

        List<CrossPoint> route = new RoutePlanner(new ArrayList<>(field), obstacles)
                .getRoutePointsByClockWise(0, 10, margins(4, 0), false, null);

        assertInside(polygon(field.toArray(new Point[0])), route);
        assertClear(route, square(40, 20, 55, 35));
        assertClear(route, square(50, 30, 65, 45));
    }

    @Test
    public void degenerateFieldGivesNoRoute() {
        // Two points enclose no area, and the edge map has two entries to match them.
        assertTrue(new RoutePlanner(new ArrayList<>(Arrays.asList(p(0, 0), p(10, 0))))
                .getRoutePointsByClockWise(0, 10, margins(2, 0), false, null).isEmpty());
        // A self-crossing border is refused.
        assertTrue(new RoutePlanner(new ArrayList<>(Arrays.asList(p(0, 0), p(10, 10), p(10, 0), p(0, 10))))
                .getRoutePointsByClockWise(0, 1, margins(4, 0), false, null).isEmpty());
    }

    private static double distance(Point c, Segment s) {
        double dx = s.end.x - s.begin.x, dy = s.end.y - s.begin.y;
        // Projects the centre onto the line of the segment and clamps t to [0,1] so the nearest
        // point stays between the ends; for example, centre (5,5) and segment (0,0)-(10,0) give t
        // = 0.5 and a distance of 5.
        double t = Math.max(0, Math.min(1, ((c.x - s.begin.x) * dx + (c.y - s.begin.y) * dy) / (dx * dx + dy * dy)));
        return c.distanceTo(new Point(s.begin.x + t * dx, s.begin.y + t * dy));
    }
}
