/*
 * Groups no-fly areas into two lists, polygons and sectors, with one extra action code for the
 * whole set. The constructor starts both lists empty, and NoflyZonePolygon starts its point list
 * empty. The getters therefore return non-null lists until a setter replaces a list, and the
 * setters accept null.
 */
package com.nortetor.open.api.model;

import java.util.ArrayList;
import java.util.List;

public class TXGNoflyZone {

    //禁飞区附加动作
    private int nfzAction;

    private List<NoflyZonePolygon> noflyZonePolygonList;
    private List<NoflyZoneSector> noflyZoneSectorList;

    public TXGNoflyZone() {
        noflyZonePolygonList = new ArrayList<>();
        noflyZoneSectorList = new ArrayList<>();
    }


    public int getNfzAction() {
        return nfzAction;
    }

    public void setNfzAction(int nfzAction) {
        this.nfzAction = nfzAction;
    }

    public List<NoflyZonePolygon> getNoflyZonePolygonList() {
        return noflyZonePolygonList;
    }

    public void setNoflyZonePolygonList(List<NoflyZonePolygon> noflyZonePolygonList) {
        this.noflyZonePolygonList = noflyZonePolygonList;
    }

    public List<NoflyZoneSector> getNoflyZoneSectorList() {
        return noflyZoneSectorList;
    }

    public void setNoflyZoneSectorList(List<NoflyZoneSector> noflyZoneSectorList) {
        this.noflyZoneSectorList = noflyZoneSectorList;
    }

    /**
     * A sector is given by a base center point, bottom and top radii, and start and end angles.
     * All of these are public and unvalidated; the center starts null and the numbers start at 0.
     */
    public static class NoflyZoneSector {
        public TXGGeoPoint bottomCenterPoint;
        public float bottomRadius;
        public float topRadius;
        public double startAngle;
        public double endAngle;
    }

    public static class NoflyZonePolygon {
        public List<TXGGeoPoint> pointList;

        public NoflyZonePolygon() {
            pointList = new ArrayList<>();
        }
    }

}
