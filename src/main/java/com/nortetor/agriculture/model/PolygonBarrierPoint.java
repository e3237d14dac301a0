/*
 * Holds a closed polygon barrier as a Gson-exposed list of PolygonBarrierPointUnit vertices,
 * starting empty.
 */
package com.nortetor.agriculture.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 闭合的多边形障碍物
 */

public class PolygonBarrierPoint extends BasePoint implements Serializable{
    /**
     * 多边形点列表
     */
    @Expose
    List<PolygonBarrierPointUnit> poly = new ArrayList<>();

    public List<PolygonBarrierPointUnit> getPoly() {
        return poly;
    }

    /**
     * Replaces the list reference; passing null leaves getPoly returning null.
     */
    public void setPoly(List<PolygonBarrierPointUnit> poly) {
        this.poly = poly;
    }
}
