/*
 * Event that holds a home point as its own copy of the coordinates it was built from.
 */
package com.nortetor.agriculture.sdk.event;

import com.nortetor.open.api.model.TXGGeoPoint;

public class StartFlyEvent {

    private TXGGeoPoint homePoint = null;

    public StartFlyEvent(TXGGeoPoint txgGeoPoint) {
        // Copies only latitude and longitude into a new point, so later changes to the caller's
        // object do not reach this event; a null argument throws here.
        homePoint = new TXGGeoPoint(txgGeoPoint.getLat(), txgGeoPoint.getLon());
    }

    public TXGGeoPoint getHomePoint() {
        return homePoint;
    }
}
