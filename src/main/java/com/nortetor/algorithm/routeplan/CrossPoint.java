/*
 * Records one intersection point together with flags describing how it was found and links to the
 * Edge and ParalleLine it lies on. Edge keeps such points in its list, and remove takes a point
 * back out of its edge's list. belongToEdge must therefore be set before remove is called, or
 * remove throws a NullPointerException.
 */
package com.nortetor.algorithm.routeplan;

import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;

/**
 * Function:交点
 */
public class CrossPoint {

    public Point point;
    public boolean isOnline; // 判断是否在航线上
    public boolean isParallelEnd = false; // 次交点是否平行线上的次交点;true: 是;false: 不是;
    boolean isOnNextEdge; // 是否交于下一个边
    boolean isClockwise; // 是否是顺时针绕着障碍物边的交点
    Edge belongToEdge;
    ParalleLine belongToParalleLine;
    boolean isObstacle = false; // 是否是穿过障碍物的交点;true: isObstacle;false: not isObstacle
    boolean isNewObstacle = false; // 是否是穿过新障碍物的交点;true: isNewObstacle;false: not isNewObstacle

    public CrossPoint(Point p) {
        point = p;
    }

    /**
     * Copies only the point, isParallelEnd and isObstacle. The other flags and both owner links
     * start at their defaults, and the same Point object is shared rather than cloned.
     */
    public static CrossPoint copy(CrossPoint pParam) {
        CrossPoint cP = new CrossPoint(pParam.point);
        cP.isParallelEnd = pParam.isParallelEnd;
        cP.setObstacle(pParam.isObstacle);
        return cP;
    }

    void remove() {

        belongToEdge.getCrossPointList().remove(this);
    }

    /**
     * Returns the angle in degrees of the line from this point to cPoint, as given by Segment's
     * line.
     */
    public double getAngle(CrossPoint cPoint) {
        Segment segment = new Segment(point, cPoint.point);
        return segment.getLine().getAngleForDegrees();
    }

    public Edge getBelongToEdge() {
        return belongToEdge;
    }

    public void setBelongToEdge(Edge belongToEdge) {
        this.belongToEdge = belongToEdge;
    }

    public ParalleLine getBelongToParalleLine() {
        return belongToParalleLine;
    }

    public void setBelongToParalleLine(ParalleLine belongToParalleLine) {
        this.belongToParalleLine = belongToParalleLine;
    }

    public boolean isObstacle() {
        return isObstacle;
    }

    public void setObstacle(boolean obstacle) {
        isObstacle = obstacle;
    }

    public boolean isNewObstacle() {
        return isNewObstacle;
    }

    public void setNewObstacle(boolean newObstacle) {
        isNewObstacle = newObstacle;
    }
}
