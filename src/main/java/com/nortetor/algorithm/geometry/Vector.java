/*
 * Holds the displacement from one point to another as x and y components, fixed at construction.
 */
package com.nortetor.algorithm.geometry;

/**
 * 由起点指向终点的向量
 */
public class Vector {

    public double x;

    public double y;

    public Vector(Point from, Point to) {
        x = to.x - from.x;
        y = to.y - from.y;
    }
}
