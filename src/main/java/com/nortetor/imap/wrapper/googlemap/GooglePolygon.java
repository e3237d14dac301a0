/*
 * Adapts a Google Maps Polygon to IPolygonDelegate so map-independent code can style, show,
 * reorder and remove it. Styling, visibility, z-index, id and removal calls pass straight to the
 * wrapped polygon. Vertices arrive as ILatLng and are converted to Google LatLng before being
 * handed over, while the caller's list is kept for getPoints. contains runs its own
 * point-in-polygon test against the vertices the map polygon currently holds.
 */
package com.nortetor.imap.wrapper.googlemap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.nortetor.imap.core.internal.IPolygonDelegate;
import com.nortetor.imap.model.ILatLng;

import java.util.ArrayList;
import java.util.List;

public class GooglePolygon implements IPolygonDelegate {

    private Polygon aMapPolygon;

    /**
     * Starts empty and is set only by setPoints, so getPoints returns an empty list until then
     * even if the wrapped polygon already has vertices; it holds the caller's list itself, not a
     * copy.
     */
    private List<ILatLng> points = new ArrayList<>();

    private Object object;


    public GooglePolygon(Polygon aMapPolygon) {
        this.aMapPolygon = aMapPolygon;
    }

    @Override
    public void setStrokeWidth(float width) {
        this.aMapPolygon.setStrokeWidth(width);
    }

    @Override
    public float getStrokeWidth() {
        return this.aMapPolygon.getStrokeWidth();
    }

    @Override
    public void setFillColor(int fillColor) {
        this.aMapPolygon.setFillColor(fillColor);
    }

    @Override
    public int getFillColor() {
        return this.aMapPolygon.getFillColor();
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        this.aMapPolygon.setStrokeColor(strokeColor);
    }

    @Override
    public void setPoints(List<ILatLng> latLngs) {
        this.points = latLngs;
        List<LatLng> aMapLatLngs_ = new ArrayList<>();
        for (ILatLng ilatLng : latLngs) {
            LatLng aMapLatLng = new LatLng(ilatLng.latitude, ilatLng.longitude);
            aMapLatLngs_.add(aMapLatLng);
        }
        this.aMapPolygon.setPoints(aMapLatLngs_);
    }

    @Override
    public List<ILatLng> getPoints() {
        return this.points;
    }

    @Override
    public int getStrokeColor() {
        return this.aMapPolygon.getStrokeColor();
    }

    // Matches a vertex or a point inside the area.
    @Override
    public boolean contains(ILatLng latLng) {
        List<LatLng> ring = this.aMapPolygon.getPoints();
        boolean inside = false;
        // Ray-casting test: j trails i, so each pass checks the edge from vertex j to vertex i,
        // beginning with the closing edge from the last vertex. An edge flips inside when it
        // straddles the point's longitude and the point lies below the edge's latitude at that
        // longitude; the straddle check also keeps the divisor nonzero. Example: square
        // (0,0),(0,10),(10,10),(10,0) and point (5,5): only the edge (10,10)-(10,0) flips,
        // crossing at latitude 10 > 5, so the result is true.
        for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
            LatLng a = ring.get(i);
            LatLng b = ring.get(j);
            if ((a.longitude > latLng.longitude) != (b.longitude > latLng.longitude)
                    && latLng.latitude < (b.latitude - a.latitude) * (latLng.longitude - a.longitude)
                            / (b.longitude - a.longitude) + a.latitude) {
                inside = !inside;
            }
        }
        // A point exactly equal to a vertex counts as inside even when the crossing test misses
        // it; an empty ring skips the loop and returns false.
        return inside || ring.contains(new LatLng(latLng.latitude,latLng.longitude));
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
        this.aMapPolygon.remove();
    }

    @Override
    public String getId() {
        return this.aMapPolygon.getId();
    }

    @Override
    public void setZIndex(float zIndex) {
        this.aMapPolygon.setZIndex(zIndex);
    }

    @Override
    public float getZIndex() {
        return this.aMapPolygon.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
        this.aMapPolygon.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return this.aMapPolygon.isVisible();
    }
}
