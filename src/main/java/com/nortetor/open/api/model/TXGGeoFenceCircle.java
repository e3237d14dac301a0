/*
 * Geofence whose shape is a FenceCircle; that field is null until setFenceCircle is called.
 */
package com.nortetor.open.api.model;

public class TXGGeoFenceCircle extends TXGGeoFence {

    private FenceCircle fenceCircle;

    public FenceCircle getFenceCircle() {
        return fenceCircle;
    }

    public void setFenceCircle(FenceCircle fenceCircle) {
        this.fenceCircle = fenceCircle;
    }
}
