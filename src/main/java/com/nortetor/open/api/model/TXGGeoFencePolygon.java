/*
 * Geofence whose shape is a FencePolygon of vertices; that field stays null until setFencePolygon
 * is called.
 */
package com.nortetor.open.api.model;

public class TXGGeoFencePolygon extends TXGGeoFence {

    private FencePolygon fencePolygon;

    public FencePolygon getFencePolygon() {
        return fencePolygon;
    }

    public void setFencePolygon(FencePolygon fencePolygon) {
        this.fencePolygon = fencePolygon;
    }

}
