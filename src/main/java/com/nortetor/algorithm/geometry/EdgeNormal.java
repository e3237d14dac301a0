/*
 * Holds the x and y components of an edge's normal vector as public fields.
 */
package com.nortetor.algorithm.geometry;

/**
 * 边的法向量
 */
public class EdgeNormal {

    public double x;

    public double y;

    public EdgeNormal(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
