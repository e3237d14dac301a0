/*
 * Base settings of a geofence: a height limit, a shape-type code and an action code, each stored
 * unchecked through plain setters. The shape itself is kept in the nested FencePolygon (an ordered
 * vertex list) or FenceCircle (a center point and a radius), and subclasses hold one of these.
 * Nothing here checks that fenceType agrees with the subclass or with the shape it carries. A new
 * object has height 0 and type and action 0, which equal FENCE_TYPE_CIRCLE and FENCE_ACTION_NONE.
 */
package com.nortetor.open.api.model;

import java.util.ArrayList;
import java.util.List;

public class TXGGeoFence {

    public static final int FENCE_TYPE_CIRCLE     = 0; //圆形
    public static final int FENCE_TYPE_POLYGON    = 1; //多边形

    public static final int FENCE_ACTION_NONE  = 0;
    public static final int FENCE_ACTION_HOVER = 1;
    public static final int FENCE_ACTION_LAND  = 2;
    public static final int FENCE_ACTION_RETURN  = 3;


    private float fenceHeight;
    private int fenceType;
    private int fenceAction;

    public int getFenceType() {
        return fenceType;
    }

    public void setFenceType(int fenceType) {
        this.fenceType = fenceType;
    }

    public float getFenceHeight() {
        return fenceHeight;
    }

    public void setFenceHeight(float fenceHeight) {
        this.fenceHeight = fenceHeight;
    }

    public int getFenceAction() {
        return fenceAction;
    }

    public void setFenceAction(int fenceAction) {
        this.fenceAction = fenceAction;
    }

    public static class FencePolygon {
        private List<TXGGeoPoint> vertexList;

        /**
         * Starts with an empty list, so getVertexList is non-null until setVertexList replaces it,
         * and that setter accepts null.
         */
        public FencePolygon() {
            vertexList = new ArrayList<>();
        }

        public List<TXGGeoPoint> getVertexList() {
            return vertexList;
        }

        public void setVertexList(List<TXGGeoPoint> vertexList) {
            this.vertexList = vertexList;
        }
    }

    /**
     * center stays null and radius stays 0 until their setters are called.
     */
    public static class FenceCircle {
        private TXGGeoPoint center;
        private float radius;

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }

        public TXGGeoPoint getCenter() {
            return center;
        }

        public void setCenter(TXGGeoPoint center) {
            this.center = center;
        }
    }


}
