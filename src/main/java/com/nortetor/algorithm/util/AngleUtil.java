/*
 * Converts the vector between two points into a direction angle in radians, from 0 up to 2π.
 * getQuadrant sorts the vector's components into quadrants 1–4, the four axis directions 5–8, or 9
 * for a zero vector. getVectorAngle then either adds that quadrant's quarter-turn offset to the
 * line angle reduced modulo π/2, or returns a fixed angle for an axis direction.
 */
package com.nortetor.algorithm.util;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;

public class AngleUtil {
    
    /**
     * 获取向量的角度
     */
    public static double getVectorAngle(Point startPoint, Point endPoint) {
        Point vector = new Point(endPoint.x - startPoint.x, endPoint.y - startPoint.y);
        Line line = new Line(startPoint,endPoint);
        int quadrant = getQuadrant(vector);
        // Reducing modulo π/2 keeps only the part of the angle inside its quarter, and the switch
        // adds back where that quarter starts. Quadrant 9 (both points equal) matches no case, so
        // this remainder is returned unchanged.
        double angle = line.getAngle() % (Math.PI / 2);
        switch (quadrant) {
            case 1:
                break;
            case 2:
                angle = Math.PI / 2 + angle;
                break;
            case 3:
                angle = Math.PI + angle;
                break;
            case 4:
                angle = 3 * Math.PI / 2 + angle;
                break;
            // Axis cases ignore the line angle: the vector (0, -3) gives quadrant 8 and the result
            // is 3π/2.
            case 5:
                angle = 0;
                break;
            case 6:
                angle = Math.PI / 2;
                break;
            case 7:
                angle = Math.PI;
                break;
            case 8:
                angle = 3 * Math.PI / 2;
                break;
        }
        return angle;
    }

    /**
     * 判断向量在哪个象限
     */
    public static int getQuadrant(Point vector) {
        // Stays 9 only when both components are zero, because every other sign combination is
        // caught below; for example (-2, 0) fails the four strict-sign tests and becomes 7.
        int quadrant = 9;
        double vectorX = vector.x;
        double vectorY = vector.y;
        if (vectorX > 0 && vectorY > 0) {
            quadrant = 1;
        } else if (vectorX > 0 && vectorY < 0) {
            quadrant = 4;
        } else if (vectorX < 0 && vectorY > 0) {
            quadrant = 2;
        } else if (vectorX < 0 && vectorY < 0) {
            quadrant = 3;
        } else if (vectorY == 0 && vectorX > 0) {
            quadrant = 5;
        } else if (vectorX == 0 && vectorY > 0) {
            quadrant = 6;
        } else if (vectorY == 0 && vectorX < 0) {
            quadrant = 7;
        } else if (vectorX == 0 && vectorY < 0) {
            quadrant = 8;
        }
        return quadrant;
    }

}
