/*
 * Models one electronic fence vertex. Its WGS84 latitude and longitude sit in two Gson-exposed
 * fields beside coordinate state inherited from BasePoint. Factories set that state through
 * initPointer with a geoType, then copy mWGSPointer back into lat and lon, and the update
 * overrides repeat the copy after each move. Static helpers convert whole lists to and from
 * BorderPoint and TXGGeoPoint using WGS84 values. Equality rests on the no field alone.
 */
package com.nortetor.agriculture.model;

import com.google.gson.annotations.Expose;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.imap.model.ILatLng;
import com.nortetor.open.api.model.TXGGeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子围栏点
 */

public class EFencePoint extends BasePoint {
    /**
     * Latitude copied from mWGSPointer by the factories and the map update; together with lon it
     * is the state Gson writes out and init() rebuilds from.
     */
    @Expose
    private double lat;
    @Expose
    private double lon;
    /**
     * Sequence number that equals compares; the factories and list converters never set it and
     * leave it at 0, so callers assign it.
     */
    public int no;

    private EFencePoint() {}

    /**
     * The geoType goes straight to initPointer, and the stored lat and lon are then whatever WGS84
     * values mWGSPointer holds, not the raw arguments.
     */
    public static EFencePoint build(double lat, double lon, int geoType) {
        EFencePoint eFencePoint = new EFencePoint();
        eFencePoint.initPointer(lat, lon, geoType);
        eFencePoint.lat = eFencePoint.mWGSPointer.getLatitude();
        eFencePoint.lon = eFencePoint.mWGSPointer.getLongitude();
        return eFencePoint;
    }

    /**
     * 转换borderPoint列表为EFencePoint列表（取borderPoint的wgs84坐标）
     */
    public static List<EFencePoint> transfromBorderPoint(List<BorderPoint> borderPoints) {
        List<EFencePoint> ePoints = new ArrayList<>();
        // A null list throws on iteration and an empty one yields an empty list; each new point
        // takes the border point's WGS84 coordinates for both its fields and its pointer.
        for (BorderPoint borderPoint : borderPoints) {
            EFencePoint ePoint = new EFencePoint();
            ePoint.lat = borderPoint.getWgsLatLng().latitude;
            ePoint.lon = borderPoint.getWgsLatLng().longitude;

            ePoint.initPointer(borderPoint.getWgsLatLng().latitude, borderPoint.getWgsLatLng().longitude, 1);
            ePoints.add(ePoint);
        }
        return ePoints;
    }

    /**
     * 转换EFencePoint列表为TXGGeoPoint列表
     */
    public static List<TXGGeoPoint> transfromToTXGGeoPoint(List<EFencePoint> ePoints) {
        List<TXGGeoPoint> geoPoints = new ArrayList<>();
        for (EFencePoint ePoint : ePoints) {
            TXGGeoPoint geoPoint = new TXGGeoPoint();
            geoPoint.setLat(ePoint.getWgsLatLng().latitude);
            geoPoint.setLon(ePoint.getWgsLatLng().longitude);
            geoPoints.add(geoPoint);
        }
        return geoPoints;
    }

    /**
     * 转换TXGGeoPoint列表为EFencepoint列表
     */
    public static List<EFencePoint> transfromTXGGeoPoint(List<TXGGeoPoint> geoPoints) {
        List<EFencePoint> ePoints = new ArrayList<>();
        for (TXGGeoPoint geoPoint : geoPoints) {
            EFencePoint ePoint = new EFencePoint();
            ePoint.lat = geoPoint.getLat();
            ePoint.lon = geoPoint.getLon();
            ePoint.initPointer(geoPoint.getLat(), geoPoint.getLon(), 1);

            ePoints.add(ePoint);
        }
        return ePoints;
    }

    /**
     * 转换EFencePoint列表为BorderPoint列表
     */
    public static List<BorderPoint> transfromToBorderPoint(List<EFencePoint> ePoints) {
        List<BorderPoint> borderPoints = new ArrayList<>();
        for (EFencePoint ePoint : ePoints) {
            BorderPoint borderPoint = BorderPoint.build(ePoint.getWgsLatLng().latitude,
                    ePoint.getWgsLatLng().longitude, 1);
            borderPoints.add(borderPoint);
        }
        return borderPoints;
    }

    public static EFencePoint buildFromMap(ILatLng latLng) {
        // The map reactify switch picks how initPointer reads the tapped coordinate: off means
        // geoType 1, on means geoType 0.
        if (!CacheManager.getInstace().getMapReactifySwitch()) {
            return EFencePoint.build(latLng.latitude, latLng.longitude, 1);
        } else {
            return EFencePoint.build(latLng.latitude, latLng.longitude, 0);
        }
    }

    public static EFencePoint buildFromEdit(double lat, double lon) {
        return EFencePoint.build(lat, lon, 1);
    }

    /**
     * Rebuilds the inherited pointer state from the stored lat and lon with geoType 1, for
     * instances whose fields were filled without going through build.
     */
    public void init() {
        this.initPointer(lat, lon, 1);
    }

    @Override
    public void updateLatLngFromMap(ILatLng latLng) {
        super.updateLatLngFromMap(latLng);
        this.lat = mWGSPointer.getLatitude();
        this.lon = mWGSPointer.getLongitude();
    }

    @Override
    public void updateLatLngFromEdit(double latitude, double longitude) {
        // Unlike the map path, the fields take the arguments as given instead of being read back
        // from mWGSPointer.
        super.updateLatLngFromEdit(latitude, longitude);
        this.lat = latitude;
        this.lon = longitude;
    }



    @Override
    public boolean equals(Object obj) {
        if(obj == null){
            return false;
        }
        else if(obj == this){
            return true;
        }
        else if(this.getClass() != obj.getClass()){
            return false;
        }
        else{
            // Only no is compared, so two points at different coordinates but with the same no are
            // equal.
            EFencePoint point = (EFencePoint)obj;
            return no == point.no;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
