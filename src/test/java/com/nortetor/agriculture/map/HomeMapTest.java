package com.nortetor.agriculture.map;

import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.nortetor.agriculture.AppContext;
import com.nortetor.agriculture.R;
import com.nortetor.agriculture.StandIns;
import com.nortetor.agriculture.model.BarrierPoint;
import com.nortetor.agriculture.model.BorderPoint;
import com.nortetor.agriculture.model.GroundItem;
import com.nortetor.agriculture.model.PolygonBarrierPoint;
import com.nortetor.agriculture.model.PolygonBarrierPointUnit;
import com.nortetor.agriculture.model.WayPoint;
import com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivity;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.model.ICameraPosition;
import com.nortetor.imap.model.ILatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.settle;
import static com.nortetor.agriculture.ui.spraypesticide.ground.ExecuteTaskActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's map (AMap 2D, the app's map setting under Robolectric): a field picked from
 * the list shows its border, obstacles and planned route as TaskMapFeature draws them, the camera
 * follows the app's pan and zoom, and a tap on the map lands on the marker drawn there.
 */
@RunWith(com.nortetor.algorithm.JavaFxSafeTestRunner.class)
@Config(application = AppContext.class)
public class HomeMapTest {
    /**
     * A number of its own, so this pilot never collides with other test classes.
     */
    private static final String MOBILE = "13800000031";

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so the cloud never stays up into the next test.
        StandIns.stopCloud();
    }

    private static GroundItem field() {
        GroundItem ground = new GroundItem();
        ground.setName("west field");
        // A rectangle of 0.0018 by 0.0020 degrees, about 200 m by 190 m at latitude 30.5.
        double[][] corners = {{30.5000, 114.3000}, {30.5000, 114.3020}, {30.5018, 114.3020}, {30.5018, 114.3000}};
        for (double[] c : corners) {
            ground.getBorderPoints().add(BorderPoint.build(c[0], c[1], 1));
        }
        // A round obstacle of radius 8 near the south-west corner, inside the border and outside
        // the square below.
        ground.getBarrierPoints().add(BarrierPoint.build(30.5005, 114.3005, 8f, 1));
        PolygonBarrierPoint poly = new PolygonBarrierPoint();
        // A square 0.0003 degrees on a side inside the field; its centre (30.50115, 114.30135) is
        // tested below.
        double[][] square = {{30.5010, 114.3012}, {30.5010, 114.3015}, {30.5013, 114.3015}, {30.5013, 114.3012}};
        for (double[] c : square) {
            poly.getPoly().add(PolygonBarrierPointUnit.build(c[0], c[1], 1));
        }
        ground.getPolygonBarrierPoints().add(poly);
        return ground;
    }

    private static void assertNear(ILatLng expected, ILatLng actual) {
        // The default tolerance of 2e-6 degrees is about 0.2 m here.
        assertNear(expected, actual, 2e-6);
    }

    private static void assertNear(ILatLng expected, ILatLng actual, double degrees) {
        assertEquals(expected.latitude, actual.latitude, degrees);
        assertEquals(expected.longitude, actual.longitude, degrees);
    }

    @Test
    public void aPickedFieldIsDrawnWithObstaclesAndRouteAndTheMapPansZoomsAndTakesTaps() throws Exception {
        StandIns.logInPilot(MOBILE);

        final ExecuteTaskActivity home = Robolectric.buildActivity(ExecuteTaskActivity.class).setup().get();
        settle();
        GroundItem ground = field();
        // The field is picked as the list would pick it; the click below puts it to use.
        home.partialCommunication.invokeFunction("selectGroundItem", ground);
        settle();
        home.findViewById(R.id.tv_use_ground).performClick();
        TaskMapFeature feature = home.mTaskMapFeature;
        // the route is planned off the main thread and drawn when the plan comes back
        waitFor(() -> feature.routePolyline != null);
        IMapDelegate map = feature.aMap;

        // the border polygon, the round obstacle, the polygon obstacle and the route line, as the
        // map holds them (the wrappers' getPoints keeps only points set later, so ask the SDK)
        List<BorderPoint> border = home.getGroundItem().getBorderPoints();
        // The zone markers follow the border order, one per corner.
        for (int i = 0; i < 4; i++) {
            assertNear(border.get(i).getLatLngForMap(), feature.zonePointMarkerList.get(i).getPosition());
        }
        // The first point is the field's middle; the second lies north of the border's top edge at
        // 30.5018.
        assertTrue(feature.zonePointPolygon.contains(BorderPoint.build(30.5009, 114.3010, 1).getLatLngForMap()));
        assertFalse(feature.zonePointPolygon.contains(BorderPoint.build(30.5030, 114.3010, 1).getLatLngForMap()));
        assertEquals(1, feature.obstaclePointCircleList.size());
        assertNear(ground.getBarrierPoints().get(0).getLatLngForMap(), feature.obstaclePointCircleList.get(0).getCenter());
        assertEquals(8f, feature.obstaclePointCircleList.get(0).getRadius(), 1e-3f);
        assertEquals(1, feature.zonePointPolygonForBarriers.size());
        ILatLng inSquare = PolygonBarrierPointUnit.build(30.50115, 114.30135, 1).getLatLngForMap();
        assertTrue(feature.zonePointPolygonForBarriers.get(0).contains(inSquare));
        // The round obstacle's centre is outside the square, so the two obstacles are not merged.
        assertFalse(feature.zonePointPolygonForBarriers.get(0).contains(feature.obstaclePointCircleList.get(0).getCenter()));
        List<WayPoint> route = home.getGroundItem().getRoutePoints();
        assertTrue(route.size() >= 4);
        assertNotNull(feature.routePolyline);
        // The start marker sits on the first point of the planned route.
        assertNear(route.get(0).getLatLngForMap(), feature.startPointMarker.getPosition());

        // a pan to a point and a zoom step reach the map's camera
        ILatLng corner = border.get(2).getLatLngForMap();
        // Zoom 17 here and one zoomIn step give the 18 checked below.
        feature.moveToPoint(corner, 17);
        settle();
        ICameraPosition camera = map.getCameraPosition();
        assertNear(corner, camera.target, 1e-5);
        assertEquals(17f, camera.zoom, 1e-3f);
        feature.zoomIn();
        settle();
        assertEquals(18f, map.getCameraPosition().zoom, 1e-3f);

        // a tap where an edge's marker is drawn selects that edge as the route's start line
        IMarkerDelegate edgeMarker = feature.lineMarkerList.get(1);
        // No start line exists until the tap.
        assertNull(feature.startPolyline);
        Point screen = map.getProjection().toScreenLocation(edgeMarker.getPosition());
        // one pixel at zoom 18 is about 5e-6 degrees
        assertNear(edgeMarker.getPosition(), map.getProjection().fromScreenLocation(new android.graphics.PointF(screen.x, screen.y)), 1e-5);
        View sdkView = home.findViewById(R.id.mapview);
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at the same pixel make a tap, not a drag.
        sdkView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.x, screen.y, 0));
        sdkView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, screen.x, screen.y, 0));
        // The main looper is advanced a second so the tap handling posted to it runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(feature.startPolyline);
    }
}
