/*
 * Lays out evenly spaced lines parallel to a given angle, stepping from the line through the near
 * point toward the far point.
 */
package com.nortetor.algorithm.helpers;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.routeplan.ParalleLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 平行线帮助类
 */
public class ParalleLineHelper {
    /**
     * 根据角度计算出从最近点到最远点方向上按间距排列的平行线集合
     * @param angle 直线角度(赋范坐标系，弧度值)
     * @param shortPoint 最近的距离点
     * @param longPoint 最远的距离点
     * @param div 作业间距
     * @return
     */
    public static List<ParalleLine> getParalleLineListByAngle(double angle, Point shortPoint, Point longPoint, double div) {
        List<ParalleLine> paralleLineList = new ArrayList<>();
        Line startLine = new Line(shortPoint, angle);
        double longDistance = startLine.distance(longPoint);
        // The count is the whole number of spacings in the far point's distance, plus one line,
        // and line i sits at i * div + div / 2 toward longPoint. Example: distance 25 with div 10
        // gives lineNum 2 and offsets 5, 15 and 25.
        int lineNum = (int)(longDistance / div) ;
            for (int i = 0; i < lineNum + 1; i++) {
                double dDis = i * div + div / 2;
                Line line = LineHelper.move2New(startLine, dDis, longPoint);
            ParalleLine parallelLine = new ParalleLine(line);
            paralleLineList.add(parallelLine);
        }
        return paralleLineList;
    }
}
