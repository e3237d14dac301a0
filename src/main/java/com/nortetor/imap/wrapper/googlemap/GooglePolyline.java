/*
 * Adapts a Google Maps Polyline to IPolylineDelegate, forwarding width, color, z-index,
 * visibility, id and removal to the wrapped line. The wrapper keeps its own ILatLng list, seeded
 * by the constructor and replaced by setPoints. Each change to that list is pushed to the map by
 * converting the whole list to Google LatLng and passing it to the line's setPoints. A dotted-line
 * flag and an arbitrary attached object are stored only in the wrapper.
 */
package com.nortetor.imap.wrapper.googlemap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.model.ILatLng;

import java.util.ArrayList;
import java.util.List;

public class GooglePolyline implements IPolylineDelegate {

    Polyline polyline;
    private Object object;

    /**
     * Held and returned only by this wrapper; nothing here changes the map line's pattern.
     */
    private boolean isDottedLine;

    /**
     * Refers to the list given to the constructor or setPoints, not a copy, so add appends to the
     * caller's list, which must allow additions.
     */
    private List<ILatLng> points = new ArrayList<>();

    public GooglePolyline(Polyline polyline, List<ILatLng> latLngList) {
        this.polyline = polyline;
        this.points = latLngList;
    }

    @Override
    public void setWidth(float width) {
        this.polyline.setWidth(width);
    }

    @Override
    public float getWidth() {
        return this.polyline.getWidth();
    }

    @Override
    public void setColor(int color) {
        this.polyline.setColor(color);
    }

    @Override
    public int getColor() {
        return this.polyline.getColor();
    }

    @Override
    public void setPoints(List<ILatLng> latLngs) {
        this.points = latLngs;
        List<LatLng> aMapLatlngs = new ArrayList<>();
        for (ILatLng ilatlng : latLngs) {
            LatLng aMapLatLng = new LatLng(ilatlng.latitude, ilatlng.longitude);
            aMapLatlngs.add(aMapLatLng);
        }
        this.polyline.setPoints(aMapLatlngs);
    }

    @Override
    public List<ILatLng> getPoints() {
        return this.points;
    }

    @Override
    public void setDottedLine(boolean isDotted) {
        this.isDottedLine = isDotted;
    }

    @Override
    public boolean isDottedLine() {
        return this.isDottedLine;
    }

    @Override
    public void add(ILatLng iLatLng) {
        // Appends to the stored list, then rebuilds and resends every vertex, so each call costs
        // time proportional to the line's length; with three points, adding a fourth sends all
        // four to the map.
        this.points.add(iLatLng);
        List<LatLng> aMapLatlngs = new ArrayList<>();
        for (ILatLng ilatlng : points) {
            LatLng aMapLatLng = new LatLng(ilatlng.latitude, ilatlng.longitude);
            aMapLatlngs.add(aMapLatLng);
        }

        this.polyline.setPoints(aMapLatlngs);
    }

    @Override
    public Object getObject() {
        return this.object;
    }

    @Override
    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public void remove() {
        this.polyline.remove();
    }

    @Override
    public String getId() {
        return this.polyline.getId();
    }

    @Override
    public void setZIndex(float zIndex) {
        this.polyline.setZIndex(zIndex);
    }

    @Override
    public float getZIndex() {
        return this.polyline.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        this.polyline.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return this.polyline.isVisible();
    }
}
