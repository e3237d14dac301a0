/*
 * Checks that MapView set to MAP_IMP_TYPE_AMAP2D puts an AMap2dView in as its first child. It also
 * checks that markers, polylines, camera moves, projection and map clicks all go through the
 * IMapDelegate that this view hands back. The calls follow the map lifecycle: onCreate,
 * getMapAsyc, drawing, onResume, then camera and touch, and finally onPause and onDestroy. Map
 * network access is switched off, and the test idles the main looper itself so that posted work
 * runs.
 */
package com.nortetor.imap.core;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.MapsInitializer;
import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.core.listener.OnMapClickListener;
import com.nortetor.imap.core.listener.OnMapReadyCallback;
import com.nortetor.imap.model.ICameraPosition;
import com.nortetor.imap.model.ICameraUpdateFactory;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.model.IMarkerOptions;
import com.nortetor.imap.model.IPolylineOptions;
import com.nortetor.imap.model.MapImpType;
import com.nortetor.imap.wrapper.amap2d.AMap2dView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    /**
     * Set from inside callbacks, which is why these are fields: anonymous classes cannot assign to
     * locals.
     */
    private IMapDelegate map;
    private ILatLng tapped;

    @Test
    public void mapViewPutsAmap2dInAndDrawsThroughIt() {
        // no map tiles are fetched here
        MapsInitializer.setNetworkEnable(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        // The delegate returned here is the one that receives the lifecycle calls and hands out
        // the map.
        IMapViewDelegate delegate = mapView.setMapImpType(MapImpType.MAP_IMP_TYPE_AMAP2D);

        assertTrue(delegate instanceof AMap2dView);
        assertEquals(delegate.getSelfView(), mapView.getChildAt(0));
        delegate.onCreate(null);
        delegate.getMapAsyc(new OnMapReadyCallback() {
            @Override
            public void onMapReady(IMapDelegate iMap) {
                map = iMap;
            }
        });
        // No looper idle happens between getMapAsyc and this check, so the ready callback must
        // already have run inside that call.
        assertNotNull(map);
        ILatLng a = new ILatLng(30.5, 114.3);
        IMarkerDelegate marker = map.addMarker(new IMarkerOptions().position(a));
        assertEquals(a, marker.getPosition());
        // Two points are given here and one more is added below, so the line ends with 3.
        IPolylineDelegate line = map.addPolyline(new IPolylineOptions().add(a, new ILatLng(30.6, 114.4)).color(Color.RED));
        line.add(new ILatLng(30.7, 114.5));
        assertEquals(3, line.getPoints().size());
        delegate.onResume();

        // camera moves reach the SDK, and the projection turns a screen point back into the
        // coordinate drawn there
        shadowOf(Looper.getMainLooper()).idle();
        // The builder starts from the current camera, so only the target and the zoom change.
        map.moveCamera(ICameraUpdateFactory.newCameraPosition(
                new ICameraPosition.Builder(map.getCameraPosition()).target(a).zoom(17).build()));
        ICameraPosition camera = map.getCameraPosition();
        assertEquals(a.latitude, camera.target.latitude, 1e-5);
        assertEquals(a.longitude, camera.target.longitude, 1e-5);
        assertEquals(17, camera.zoom, 1e-3);
        // toScreenLocation returns whole pixels, so the round trip back is allowed a tolerance of
        // 2e-5 degrees, which is about 2 m of latitude.
        Point screen = map.getProjection().toScreenLocation(new ILatLng(30.5005, 114.3005));
        ILatLng back = map.getProjection().fromScreenLocation(new PointF(screen.x, screen.y));
        assertEquals(30.5005, back.latitude, 2e-5);
        assertEquals(114.3005, back.longitude, 2e-5);

        // a tap on the map reaches the click listener as the coordinate under the finger
        map.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(ILatLng latLng) {
                tapped = latLng;
            }
        });
        // Touches go to the SDK's own view rather than to MapView, so the SDK's own gesture
        // handling turns them into a click.
        View sdkView = delegate.getSelfView();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap. The point used is the screen
        // location computed above for (30.5005, 114.3005).
        sdkView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, screen.x, screen.y, 0));
        sdkView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, screen.x, screen.y, 0));
        // Advancing the paused clock by one second lets any click handling that the SDK posts with
        // a delay run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(tapped);
        assertEquals(30.5005, tapped.latitude, 2e-5);
        assertEquals(114.3005, tapped.longitude, 2e-5);
        delegate.onPause();
        delegate.onDestroy();
    }
}
