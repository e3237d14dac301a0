/*
 * Holds a ray as a start point and a direction angle in radians, both in public fields.
 */
package com.nortetor.algorithm.geometry;

/**
 * 射线：起点和方向角（弧度）
 */
public class Ray {

    public Point origin;

    public double angle;

    public Ray(Point origin, double angle) {
        this.origin = origin;
        this.angle = angle;
    }
}
