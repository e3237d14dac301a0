/*
 * Geometry helpers for survey route planning. getCameraDisplacement turns a heading angle into an
 * x/y camera offset. getSkeletonLine builds a short path from the longest chord that a set of
 * parallel lines cuts through a polygon. It intersects every parallel line with every polygon
 * edge, records each crossing on both, and sorts each line's crossings along the heading. It then
 * picks the longest chord and derives two or four corner points from it. Crossings are appended to
 * the callers' crossPointList lists, so those inputs change.
 */
package com.nortetor.algorithm.util;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;
import com.nortetor.algorithm.helpers.LineHelper;
import com.nortetor.algorithm.routeplan.CrossPoint;
import com.nortetor.algorithm.routeplan.Edge;
import com.nortetor.algorithm.routeplan.ParalleLine;
import com.nortetor.algorithm.util.intersections.LinesIntersection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SurveyMappingUtil {

    /**
     * 获取镜头偏离距离
     */
    public static double[] getCameraDisplacement(double angle, double displacement, int cameraDirection, boolean isClockwise) {
        // 算出镜头位移量后,根据左右方向调整算出输出镜头位移量。
        double disX,disY;
        double[] disXY = new double[2];
        // Direction 0 moves along the heading as (cos, sin), reversed when not clockwise. Any
        // other value moves perpendicular as (sin, -cos) and ignores isClockwise. For angle 0 and
        // displacement 10: clockwise gives (10, 0), counter-clockwise gives (-10, 0), and any
        // other direction gives (0, -10).
        if (cameraDirection == 0) {
            if (isClockwise) {
                disY = Math.sin(angle) * displacement;
                disX = Math.cos(angle) * displacement;
            } else {
                disY = -Math.sin(angle) * displacement;
                disX = -Math.cos(angle) * displacement;
            }
        } else {
            disY = -Math.cos(angle) * displacement;
            disX = Math.sin(angle) * displacement;
        }
        disXY[0] = disX ;
        disXY[1] = disY ;
        return disXY;
    }

    /**
     * 骨架线
     * 1. 根据设置的角度，投影多边形的所有边并记录交点；
     * 2.取最长骨架线，并根据条件在设置两条线；
     */
    public static List<CrossPoint> getSkeletonLine(double angle, List<ParalleLine> paralleLineList, OrderedListPolygon orderedListPolygon, Point maxP1, Point maxP2, Point routeEndP, boolean isClockwise, double span) {
        List<CrossPoint> skeletonLinePoints = new ArrayList<>();
        if (paralleLineList.size() > 0) {
            // 所有边的编辑，记录边上的交点
            List<Edge> edgeList = new ArrayList<>();
            for (Segment segment : orderedListPolygon.getEdges()) {
                Edge edge = new Edge(segment);
                edgeList.add(edge);
            }
            double maxLen = 0;                // 记录最大平行线上的长度
            ParalleLine maxLenPL = null;    // 记录长度最大的平行线
            for (ParalleLine parallelLine : paralleLineList) {
                for (int j = 0; j < edgeList.size(); j++) {
                    Edge edge = edgeList.get(j);
                    // A null result means this parallel line misses the edge; each hit is linked
                    // to both its edge and its line.
                    Point ptIntersectL = parallelLine.line.intersect(edge.segment);
                    if (ptIntersectL != null) {
                        // 与边的相交点
                        CrossPoint crossPoint = new CrossPoint(ptIntersectL);
                        crossPoint.setBelongToEdge(edge);
                        crossPoint.setBelongToParalleLine(parallelLine);
                        edge.addCrossPoint(crossPoint);
                        parallelLine.crossPointList.add(crossPoint);
                    }
                }
                // 将交点按条角度变化依此排序
                Collections.sort(parallelLine.crossPointList, new Comparator<CrossPoint>() {
                    @Override
                    public int compare(CrossPoint o1, CrossPoint o2) {
                        // Orders crossings along the heading: by rising x for headings in 0–90° or
                        // 270–360°, by falling x for 90–270°, by rising y at exactly 90° and by
                        // falling y at exactly 270°. Clockwise reverses each of these.
                        int compare = -1;
                        if (angle > (Math.PI * 3) / 2 || angle < Math.PI / 2) {    // 0~90和270~360度
                            if(o1.point.x > o2.point.x){
                                compare = 1;
                            }
                        } else if (angle > Math.PI / 2 && angle < (Math.PI * 3) / 2) {
                            if(o1.point.x < o2.point.x){
                                compare = 1;
                            }
                        } else if (angle == Math.PI / 2) {
                            if(o1.point.y > o2.point.y){
                                compare = 1;
                            }
                        } else if (angle == (Math.PI * 3) / 2) {
                            if(o1.point.y < o2.point.y){
                                compare = 1;
                            }
                        }
                        if (isClockwise) {
                            compare = -compare;
                        }
                        return compare;
                    }
                });

                // Chord length is the distance from the first to the last sorted crossing. Lines
                // with fewer than two crossings are skipped, and the strict comparison keeps the
                // earliest line on ties.
                if (parallelLine.crossPointList.size() > 1) {
                    Point firstP = parallelLine.crossPointList.get(0).point;
                    Point endP = parallelLine.crossPointList.get(parallelLine.crossPointList.size() - 1).point;
                    double curLen = firstP.distanceTo(endP);
                    if (curLen > maxLen) {
                        maxLen = curLen;
                        maxLenPL = parallelLine;
                    }
                }
            }
            // 以长度最大的平行线做基准
            if (maxLenPL != null) {
                // If no line had two crossings, maxLenPL is still null and an empty list is
                // returned, as it also is for an empty paralleLineList.
                List<CrossPoint> crossPoints = maxLenPL.crossPointList;
                Point startPV = crossPoints.get(0).point;
                Point endPV = crossPoints.get(crossPoints.size() - 1).point;
                // 创建线段和边的线条
                Line lineSP = new Line(maxP1, angle);
                Line lineEP = new Line(maxP2, angle);
                Line lineSV = new Line(crossPoints.get(0).point, Math.PI / 2 + angle);
                Line lineEV = new Line(crossPoints.get(crossPoints.size() - 1).point, Math.PI / 2 + angle);
                ArrayList<Point> points = new ArrayList<>();
                // With span 10, a chord of length 100 exceeds 40 and gets four corners, each end
                // pulled in by 20; a chord of length 30 takes the else branch.
                if (maxLen > (4 * span)) {
                    // 长度大于4倍间距时，收缩两侧为2*间距
                    lineSV = LineHelper.move2New(lineSV,2*span,endPV);
                    lineEV = LineHelper.move2New(lineEV,2*span,startPV);
                    // Corners are added in order around the box (EP∩EV, EV∩SP, SP∩SV, SV∩EP), so
                    // consecutive points share a side.
                    points.add(LinesIntersection.findIntersection(lineEP, lineEV));
                    points.add(LinesIntersection.findIntersection(lineEV, lineSP));
                    points.add(LinesIntersection.findIntersection(lineSP, lineSV));
                    points.add(LinesIntersection.findIntersection(lineSV, lineEP));
                    // 第一个交点靠近航线终点
                    if (routeEndP.distanceTo(points.get(0)) > routeEndP.distanceTo(points.get(3))) {
                        Collections.reverse(points);
                    }
                } else {
                    // Only lineEV is moved, with move2New given half the chord length, so the
                    // result is a single segment between lineEP and lineSP.
                    lineEV = LineHelper.move2New(lineEV,maxLen/2,startPV);
                    points.add(LinesIntersection.findIntersection(lineEP, lineEV));
                    points.add(LinesIntersection.findIntersection(lineEV, lineSP));
                }
                //添加点
                for (int i = 0; i < points.size(); i++) {
                    Point p = points.get(i);
                    CrossPoint crossPoint = new CrossPoint(p);
                    // Even-indexed points are marked on-line and odd ones as parallel-line ends,
                    // so the list reads as start/end pairs.
                    if (i % 2 == 0) {
                        crossPoint.isParallelEnd = false;
                        crossPoint.isOnline = true;
                    } else {
                        crossPoint.isParallelEnd = true;
                        crossPoint.isOnline = false;
                    }
                    skeletonLinePoints.add(crossPoint);
                }
            }
        }
        return skeletonLinePoints;
    }

}
