/*
 * A point's plane coordinates plus per-point planning state, all public fields read and written
 * directly; both constructors leave no at 0, the flags false and the line references null.
 */
package com.nortetor.agriculture.algorithms;

/**
 * 墨卡托平面上的点，带航线规划时的状态
 */
public class MercatorPoint {

    public double x;
    public double y;

    /**
     * 序号
     */
    public int no;
    /**
     * 是否在平行线上
     */
    public boolean isOnline;
    /**
     * 沿边走向是否为顺时针
     */
    public boolean isClockwise;
    /**
     * 所在的边
     */
    public LinePoint belongToLine;
    /**
     * 所在的平行线
     */
    public LinePoint belongToParalleLine;

    public MercatorPoint() {
    }

    public MercatorPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
