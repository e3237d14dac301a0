package com.nortetor.imap.core;

import android.app.Activity;
import android.graphics.Color;

import com.nortetor.imap.core.internal.IMapDelegate;
import com.nortetor.imap.core.internal.IMapViewDelegate;
import com.nortetor.imap.core.internal.IMarkerDelegate;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.core.listener.OnMapReadyCallback;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.imap.model.IMarkerOptions;
import com.nortetor.imap.model.IPolylineOptions;
import com.nortetor.imap.model.MapImpType;
import com.nortetor.imap.wrapper.amap2d.AMap2dView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapViewTest {

    private IMapDelegate map;

    @Test
    public void amap2dViewDrawsMarkerAndPolyline() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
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
        assertNotNull(map);
        ILatLng a = new ILatLng(30.5, 114.3);
        IMarkerDelegate marker = map.addMarker(new IMarkerOptions().position(a));
        assertEquals(a, marker.getPosition());
        IPolylineDelegate line = map.addPolyline(new IPolylineOptions().add(a, new ILatLng(30.6, 114.4)).color(Color.RED));
        line.add(new ILatLng(30.7, 114.5));
        assertEquals(3, line.getPoints().size());
        delegate.onResume();
        delegate.onPause();
        delegate.onDestroy();
    }
}
