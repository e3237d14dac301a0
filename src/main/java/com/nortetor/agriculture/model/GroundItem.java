/*
 * Holds one field as it moves between the server, the app's screens and Java serialization. Gson
 * reads and writes the fields by name, two of them under the renamed keys barrierPolys and
 * referPoint, and the owning account is a nested Serializable record. All lists except the
 * left-out parts start empty rather than null. The getters hand out the stored lists themselves,
 * so callers edit the field in place.
 */
package com.nortetor.agriculture.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A field ("ground"): its border, round and polygon obstacles, reference point, planned route and
 * the parts the planner left out, with the name, type, area, place and snapshot URL the server
 * keeps. The JSON names are those of the upload form (borderPoints, barrierPoints, barrierPolys,
 * referPoint, name, type, area, createDate).
 */
public class GroundItem implements Serializable {

    /**
     * The account that owns the field.
     */
    public static class User implements Serializable {
        public String _id;
        public String name;
        public String mobile;

        /**
         * This is the only accessor here, so the id and mobile are reached through the public
         * fields.
         */
        public String getName() {
            return name;
        }
    }

    /**
     * The id, province, city, district and user have no setter, so in this class they get values
     * only when the object is filled from JSON.
     */
    private String _id;
    private String name;
    private int type;
    private int area;
    private String province;
    private String city;
    private String district;
    private String url;
    private long createDate;
    private User user;
    /**
     * Starts as an empty list so a new item can take points at once; Gson builds objects through
     * the no-argument constructor, so a JSON document without this key also leaves it empty, while
     * an explicit null or setter call can still make it null.
     */
    private List<BorderPoint> borderPoints = new ArrayList<>();
    private List<BarrierPoint> barrierPoints = new ArrayList<>();
    /**
     * Gson reads and writes this field under the key barrierPolys; without the annotation the key
     * would be the field name.
     */
    @SerializedName("barrierPolys")
    private List<PolygonBarrierPoint> polygonBarrierPoints = new ArrayList<>();
    @SerializedName("referPoint")
    private ReferencePoint referencePoint;
    private List<WayPoint> routePoints = new ArrayList<>();
    /**
     * Unlike the other lists this has no initializer, so it is null until a setter or JSON
     * supplies it and readers must allow for that.
     */
    private List<BasePoint> unPlanPolygonPoints;
    /**
     * transient keeps this list-selection flag out of Java serialization and, by Gson's default,
     * out of JSON, so it is false again after every read.
     */
    private transient boolean checked;

    public String get_id() {
        return _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<BorderPoint> getBorderPoints() {
        return borderPoints;
    }

    public void setBorderPoints(List<BorderPoint> borderPoints) {
        this.borderPoints = borderPoints;
    }

    public List<BarrierPoint> getBarrierPoints() {
        return barrierPoints;
    }

    public void setBarrierPoints(List<BarrierPoint> barrierPoints) {
        this.barrierPoints = barrierPoints;
    }

    public List<PolygonBarrierPoint> getPolygonBarrierPoints() {
        return polygonBarrierPoints;
    }

    public void setPolygonBarrierPoints(List<PolygonBarrierPoint> polygonBarrierPoints) {
        this.polygonBarrierPoints = polygonBarrierPoints;
    }

    public ReferencePoint getReferencePoint() {
        return referencePoint;
    }

    public void setReferencePoint(ReferencePoint referencePoint) {
        this.referencePoint = referencePoint;
    }

    public List<WayPoint> getRoutePoints() {
        return routePoints;
    }

    /**
     * Also takes an empty list of plain points, to clear the route.
     */
    @SuppressWarnings("unchecked")
    public void setRoutePoints(List<? extends BasePoint> routePoints) {
        // Generics are erased at run time, so this cast checks no element; the given list object
        // is stored as it is.
        this.routePoints = (List<WayPoint>) routePoints;
    }

    public List<BasePoint> getUnPlanPolygonPoints() {
        return unPlanPolygonPoints;
    }

    public void setUnPlanPolygonPoints(List<BasePoint> unPlanPolygonPoints) {
        this.unPlanPolygonPoints = unPlanPolygonPoints;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
