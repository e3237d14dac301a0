package com.nortetor.imap.wrapper.amap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.nortetor.imap.core.internal.IPolylineDelegate;
import com.nortetor.imap.model.ILatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts an AMap Polyline to IPolylineDelegate, keeping a parallel ILatLng list beside the SDK's
 * own LatLng list. setPoints replaces both, while add appends one point to each; getPoints returns
 * the ILatLng list, so it only matches the drawn line if the constructor was given the same points
 * the polyline was built with.
 */
public class AMapPolyline  implements IPolylineDelegate {

    private Object object;
    Polyline polyline;
    private List<ILatLng> points = new ArrayList<>();

    /**
     * The list is stored as given, so add later appends into the caller's list; it must be
     * non-null and modifiable for add to work.
     */
    public AMapPolyline(Polyline polyline, List<ILatLng> latLngList){
        this.polyline = polyline;
        points = latLngList;
    }


    @Override
    public void setWidth(float width) {
        polyline.setWidth(width);
    }

    @Override
    public float getWidth() {
        return polyline.getWidth();
    }

    @Override
    public void setColor(int color) {
        polyline.setColor(color);
    }

    @Override
    public int getColor() {
        return polyline.getColor();
    }

    @Override
    public void setPoints(List<ILatLng> latLngs) {
        // Stores the caller's list itself; no copy is taken.
        this.points = latLngs;
        List<LatLng> aMapPoints = new ArrayList<>();
        for (ILatLng ilatLng:latLngs){
            aMapPoints.add(new LatLng(ilatLng.latitude, ilatLng.longitude));
        }
        polyline.setPoints(aMapPoints);
    }

    @Override
    public List<ILatLng> getPoints() {
       return this.points;
    }

    @Override
    public void setDottedLine(boolean dottedLine) {
          polyline.setDottedLine(dottedLine);
    }

    @Override
    public boolean isDottedLine() {
        return polyline.isDottedLine();
    }

    @Override
    public void add(ILatLng iLatLng) {
        points.add(iLatLng);
        // Copies the SDK's current points into a new ArrayList, appends the converted point and
        // sets the whole list back, so each add rebuilds the polyline from n + 1 points.
        List<LatLng> aMapPoints = new ArrayList<>(polyline.getPoints());
        aMapPoints.add(new LatLng(iLatLng.latitude, iLatLng.longitude));
        polyline.setPoints(aMapPoints);
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public void setObject(Object object) {
       this.object = object;
    }

    @Override
    public void remove() {
        polyline.remove();
    }

    @Override
    public String getId() {
        return polyline.getId();
    }

    @Override
    public void setZIndex(float zIndex) {
        polyline.setZIndex(zIndex);
    }

    @Override
    public float getZIndex() {
        return polyline.getZIndex();
    }

    @Override
    public void setVisible(boolean visible) {
          polyline.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return polyline.isVisible();
    }


}
