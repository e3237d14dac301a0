/*
 * Base holder for a polygon's vertex list; getPoints hands out the live list rather than a copy.
 */
package com.nortetor.algorithm.geometry;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形顶点集合，供场景绘制使用
 */
public class Polygon {

    protected List<Point> points = new ArrayList<>();

    public List<Point> getPoints() {
        return points;
    }
}
