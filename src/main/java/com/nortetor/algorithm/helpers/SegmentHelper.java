/*
 * Translates segments and tests whether a segment lies inside an ordered-list polygon;
 * OrderedListPolygonHelper.shrink uses move2New to offset each edge.
 */
package com.nortetor.algorithm.helpers;

import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * 边帮助类
 */
public class SegmentHelper {
    /**
     * 线段平移
     * @param edge
     * @param dx
     * @param dy
     * @return
     */
    public static Segment move2New(Segment edge, double dx, double dy) {
        // Both ends move by the same (dx, dy), so the new segment keeps the original's length and
        // direction, and the input segment is left as it was.
        Point begin = new Point(edge.begin.x + dx, edge.begin.y + dy);
        Point end = new Point(edge.end.x + dx, edge.end.y + dy);
        return new Segment(begin, end);
    }

    /**
     * 此线段是否在有序列表多边形内部
     * @param segment
     * @param polygon
     * @return
     */
    public static boolean isInsideOrderedListPolygon(Segment segment, OrderedListPolygon polygon){
        // Collects distinct contact points: the segment's ends that pass containsPoint, plus every
        // crossing with a polygon edge, deduplicated with equals.
        List<Point> points = new ArrayList<>();
        if(polygon.containsPoint(segment.begin, true)){
            points.add(segment.begin);
        }
        if(polygon.containsPoint(segment.end, true)){
            points.add(segment.end);
        }
        for (Segment edge :polygon.getEdges()){
            Point[] pointArr = edge.intersect(segment, true);
            if(pointArr != null){
                for (Point point : pointArr){
                    boolean isContain = false;
                    for (Point point1 : points){
                        if(point.equals(point1)){
                            isContain = true;
                        }
                    }
                    if(!isContain)
                        points.add(point);
                }
            }
        }
        boolean inside = false;
        // More than two distinct contacts always give false; with fewer than two, both ends must
        // pass containsPoint.
        if(points.size()>2){
            inside = false;
        }else if (points.size() == 2){
            // With two contacts, the segment is inside only when they are its own ends and its
            // midpoint is inside.
            Point centerP = new Point((segment.begin.x + segment.end.x) / 2, (segment.begin.y + segment.end.y) / 2);
            inside = polygon.containsPoint(segment.begin, true) && polygon.containsPoint(segment.end, true)
                    && polygon.containsPoint(centerP, true);
        }else{
            inside = polygon.containsPoint(segment.begin, true) && polygon.containsPoint(segment.end, true);
        }
        return inside;
    }

}
