/*
 * Converts a WGS-84 point near 30.52, 114.31 to GCJ-02 and back with both the exact and the
 * one-step inverse, then checks that a point outside China is passed through unchanged.
 */
package com.nortetor.agriculture.map.geotransport;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GCJPointerTest {

    @Test
    public void wgsToGcjAndBack() {
        WGSPointer wgs = new WGSPointer(30.52, 114.31);
        GCJPointer gcj = wgs.toGCJPointer();
        // in China the GCJ-02 offset is a few hundred metres
        double offset = Math.hypot(gcj.getLatitude() - wgs.getLatitude(), gcj.getLongitude() - wgs.getLongitude());
        assertTrue(offset > 0.001 && offset < 0.01);

        WGSPointer exact = gcj.toExactWGSPointer();
        assertEquals(wgs.getLatitude(), exact.getLatitude(), 1e-6);
        assertEquals(wgs.getLongitude(), exact.getLongitude(), 1e-6);
        // the one-step inverse is off by less than a metre
        WGSPointer approx = gcj.toWGSPointer();
        // The one-step inverse is held to 1e-5 degrees, ten times looser than the exact inverse
        // above.
        assertEquals(wgs.getLatitude(), approx.getLatitude(), 1e-5);
        assertEquals(wgs.getLongitude(), approx.getLongitude(), 1e-5);
    }

    @Test
    public void noOffsetOutsideChina() {
        GCJPointer gcj = new WGSPointer(48.85, 2.35).toGCJPointer();
        // A tolerance of 0 demands exact equality, so no offset at all may be applied.
        assertEquals(48.85, gcj.getLatitude(), 0);
        assertEquals(2.35, gcj.getLongitude(), 0);
        assertEquals(48.85, gcj.toWGSPointer().getLatitude(), 0);
    }
}
