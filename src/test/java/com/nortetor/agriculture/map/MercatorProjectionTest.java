package com.nortetor.agriculture.map;

import com.nortetor.imap.model.ILatLng;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MercatorProjectionTest {

    @Test
    public void roundTripAndKnownValues() {
        // 180 degrees east is half the equator: pi * R
        assertEquals(Math.PI * 6378137.0, MercatorProjection.longitudeToX(180), 1e-6);
        // The equator maps to y = 0, so latitudeToY adds no offset.
        assertEquals(0, MercatorProjection.latitudeToY(0), 1e-9);
        // the square Web Mercator world ends at y = pi * R
        assertEquals(Math.PI * 6378137.0, MercatorProjection.latitudeToY(MercatorProjection.MAX_LATITUDE), 1e-3);

        double lat = 30.52, lng = 114.31;
        MercatorPoint p = MercatorProjection.toMercatorPoint(new ILatLng(lat, lng));
        // Both directions must round-trip to 1e-10 degrees, so neither may round or clamp a
        // latitude within the Mercator range.
        assertEquals(lat, MercatorProjection.yToLatitude(p.y), 1e-10);
        assertEquals(lng, MercatorProjection.xToLongitude(p.x), 1e-10);
    }

    /**
     * The two points straddle 60 degrees, where cos is 0.5, so 10 ground metres give 10 / 0.5 = 20
     * plane metres.
     */
    @Test
    public void groundMetresScaleByLatitude() {
        // at 60 degrees a ground metre is two plane metres
        assertEquals(20, MercatorProjection.getMercatorDistance(
                Arrays.asList(new ILatLng(59, 10), new ILatLng(61, 10)), 10), 1e-3);
        // and a 100 m step north on the ground is about 100 / cos(lat) on the plane
        double lat = 30.5;
        // 111194.9 m is one degree of latitude on a 6371 km sphere (6371000 * pi / 180), so this
        // is a 100 m step north.
        double dy = MercatorProjection.latitudeToY(lat + 100 / 111194.9) - MercatorProjection.latitudeToY(lat);
        assertEquals(MercatorProjection.getMercatorDistance(Arrays.asList(new ILatLng(lat, 114)), 100), dy, 0.2);
    }
}
