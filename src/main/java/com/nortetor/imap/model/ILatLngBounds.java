/*
 * Axis-aligned box held as two corners; the Builder collects points and build() takes the least
 * and greatest latitude and longitude as the south-west and north-east corners. contains() and
 * toLatLngs() read only those two corners, and the constructor does not check that southwest lies
 * below and left of northeast.
 */
package com.nortetor.imap.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A south-west / north-east box of ILatLng; the Builder also keeps the points it was given.
 */
public class ILatLngBounds {

    public final ILatLng southwest;
    public final ILatLng northeast;

    public ILatLngBounds(ILatLng southwest, ILatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * The four corners, south-west first, going round.
     */
    public List<ILatLng> toLatLngs() {
        // Example: southwest (10,20) and northeast (30,40) give (10,20), (10,40), (30,40),
        // (30,20).
        List<ILatLng> list = new ArrayList<>();
        list.add(southwest);
        list.add(new ILatLng(southwest.latitude, northeast.longitude));
        list.add(northeast);
        list.add(new ILatLng(northeast.latitude, southwest.longitude));
        return list;
    }

    public boolean contains(ILatLng point) {
        // Inclusive on every edge, and a plain numeric comparison, so a box whose west longitude
        // exceeds its east longitude contains no point.
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }

    public static final class Builder {
        private List<ILatLng> latLngList = new ArrayList<>();

        public Builder include(ILatLng point) {
            latLngList.add(point);
            return this;
        }

        public List<ILatLng> getLatLngList() {
            // Returns the builder's own list, not a copy, so edits through it change what build()
            // sees.
            return latLngList;
        }

        public ILatLngBounds build() {
            // Any real coordinate beats these start values; with no points included they survive,
            // giving southwest (MAX_VALUE, MAX_VALUE) and northeast (-MAX_VALUE, -MAX_VALUE).
            double south = Double.MAX_VALUE, west = Double.MAX_VALUE;
            double north = -Double.MAX_VALUE, east = -Double.MAX_VALUE;
            for (ILatLng p : latLngList) {
                south = Math.min(south, p.latitude);
                north = Math.max(north, p.latitude);
                west = Math.min(west, p.longitude);
                east = Math.max(east, p.longitude);
            }
            return new ILatLngBounds(new ILatLng(south, west), new ILatLng(north, east));
        }
    }
}
