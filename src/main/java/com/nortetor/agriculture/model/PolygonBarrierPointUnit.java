/*
 * Models one vertex of a closed polygon barrier. It stores WGS84 latitude and longitude in
 * Gson-exposed fields beside BasePoint's coordinate state, as EFencePoint does. Factories set that
 * state through initPointer and copy mWGSPointer back, the update overrides keep the fields in
 * step, and an unexposed checked flag carries selection state. Equality compares only no.
 */
package com.nortetor.agriculture.model;

import com.google.gson.annotations.Expose;
import com.nortetor.agriculture.service.CacheManager;
import com.nortetor.imap.model.ILatLng;

import java.io.Serializable;

public class PolygonBarrierPointUnit extends BasePoint implements Serializable {

    @Expose
    private double lat;
    @Expose
    private double lon;

    /**
     * Exposed position that defaults to -1 until a caller sets it.
     */
    @Expose
    public int index = -1;
    /**
     * The only field equals compares; it starts at -1.
     */
    @Expose
    public int no = -1; //用于编辑状态的序号

    private boolean isChecked = false;


    private PolygonBarrierPointUnit(){}

    /**
     * Like EFencePoint.build, this also stores the WGS84 coordinates into lat/lon, so they are
     * ready for serialization.
     */
    public static PolygonBarrierPointUnit build(double lat, double lon, int geoType) {
        PolygonBarrierPointUnit point = new PolygonBarrierPointUnit();
        point.initPointer(lat, lon, geoType);
        point.lat = point.mWGSPointer.getLatitude();
        point.lon = point.mWGSPointer.getLongitude();
        return point;
    }

    public static PolygonBarrierPointUnit buildFromMap(ILatLng latLng) {
        // Off means geoType 1 and on means geoType 0, the same choice EFencePoint.buildFromMap
        // makes.
        if (!CacheManager.getInstace().getMapReactifySwitch()) {
            return PolygonBarrierPointUnit.build(latLng.latitude, latLng.longitude, 1);
        } else {
            return PolygonBarrierPointUnit.build(latLng.latitude, latLng.longitude, 0);
        }
    }

    public static PolygonBarrierPointUnit buildFromEdit(double lat, double lon) {
        return PolygonBarrierPointUnit.build(lat, lon, 1);
    }

    /**
     * Rebuilds pointer state from lat and lon with geoType 1, for instances whose fields were
     * filled without build.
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
        // Stores the arguments as given, whereas the map path reads them back from mWGSPointer.
        super.updateLatLngFromEdit(latitude, longitude);
        this.lat = latitude;
        this.lon = longitude;
    }



    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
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
            PolygonBarrierPointUnit point = (PolygonBarrierPointUnit)obj;
            return no == point.no;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
