/*
 * Represents an obstacle as either a circle (obstacleType 0) or a polygon (obstacleType 1),
 * depending on which constructor ran. setMargin widens the circle's radius by the margin and
 * replaces the polygon with a copy offset by the negated margin through getShrinkPolygon.
 * getShrinkPolygon moves every edge along a normal with createOffsetEdge and rebuilds the vertices
 * from neighbouring offset edges. Each call works on the current shape, so repeated calls add up.
 */
package com.nortetor.algorithm.routeplan;

import com.nortetor.algorithm.geometry.Circle;
import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;

import java.util.LinkedList;
import java.util.List;

/**
 * Function:障碍点
 */
public class ObstaclePoint {

    public Circle circle;
    public OrderedListPolygon polygon;

    public List<CrossPoint> vertexList;
    public List<Edge> edgeList;

    public int obstacleType; // 障碍物的类型: 0 圆形, 1 多边形
    public double margin = 0; // 安全飞行距离

    public ObstaclePoint(Circle circleObs) {
        this.obstacleType = 0;
        circle = circleObs;
    }

    public ObstaclePoint(OrderedListPolygon polygonObs) {
        this.obstacleType = 1;
        polygon = polygonObs;
    }

    //计算缩小或外扩多边形
    //正为放大，负为缩小
    public void setMargin(double margin) {
        if (circle != null) {
            circle.setRadius(circle.getRadius() + margin);
        }
        if (polygon != null) {
            polygon = getShrinkPolygon(-margin, polygon);
        }

    }

    //计算缩小或外扩多边形
    //正负均可，一般为缩小
    private OrderedListPolygon getShrinkPolygon(double shrinkDis, OrderedListPolygon orginPolygon) {
        LinkedList<Segment> offsetEdges = new LinkedList<Segment>();
        for (Segment edge : orginPolygon.getEdges()) {
            double dx, dy;
            // The normal depends on the polygon's winding: inward when isClockwise() returns -1,
            // outward otherwise, and either one is scaled by shrinkDis.
            if (orginPolygon.isClockwise() == -1) // isClockwise == -1
            {
                dx = edge.getInwardEdgeNormal().x * shrinkDis;
                dy = edge.getInwardEdgeNormal().y * shrinkDis;
            } else {
                dx = edge.getOutwardEdgeNormal().x * shrinkDis;
                dy = edge.getOutwardEdgeNormal().y * shrinkDis;
            }

            offsetEdges.add(createOffsetEdge(edge, dx, dy));
        }

        OrderedListPolygon shrinkPolygon = new OrderedListPolygon();

        for (int i = 0; i < offsetEdges.size(); ++i) {
            Segment thisEdge = offsetEdges.get(i);
            // The index wraps around, so edge 0 is paired with the last edge; with 4 edges, i = 0
            // gives index 3.
            Segment prevEdge = offsetEdges.get((offsetEdges.size() + i - 1) % offsetEdges.size());

            // Parallel neighbouring edges have no single intersection; the offset edge's own
            // begin point is taken then.
            Point ptIntersect = Line.intersection(thisEdge.getLine(), prevEdge.getLine());
            if (Double.isNaN(ptIntersect.x)) {
                ptIntersect = thisEdge.begin;
            }
            shrinkPolygon.addPoint(ptIntersect);
        }
        return shrinkPolygon;
    }

    /**
     * Translates both endpoints by (dx, dy), keeping length and direction: (0,0)-(4,0) shifted by
     * (0,1) becomes (0,1)-(4,1).
     */
    private Segment createOffsetEdge(Segment edge, double dx, double dy) {
        Point begin = new Point(edge.begin.x + dx, edge.begin.y + dy);
        Point end = new Point(edge.end.x + dx, edge.end.y + dy);
        Segment offsetEdge = new Segment(begin, end);
        return offsetEdge;
    }

}
