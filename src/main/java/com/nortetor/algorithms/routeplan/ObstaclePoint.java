/*
 * Models an obstacle as either a circle (type 0) or an ordered polygon (type 1) and enlarges it by
 * a margin. For a circle, setMargin adds the margin to the radius in place. For a polygon, each
 * edge is shifted by the margin along a normal, and each vertex of the new polygon is the
 * intersection of two neighbouring shifted edges. Each call compounds on the previous result.
 */
package com.nortetor.algorithms.routeplan;

import com.nortetor.algorithms.geometry.Circle;
import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;

import java.util.LinkedList;
import java.util.List;

/**
 * 障碍点，包含圆和多边形
 */
public class ObstaclePoint {
    public int obstacleType = 0;
    public Circle circle;
    public OrderedListPolygon polygon;

    public List<Edge> edgeList;
    public List<CrossPoint> vertexList;

    public double margin;

    public ObstaclePoint(Circle _circle) {
        obstacleType = 0;
        this.circle = _circle;
    }

    public ObstaclePoint(OrderedListPolygon _polygon) {
        obstacleType = 1;
        this.polygon = _polygon;
    }

    public void setMargin(double _margin) {
        if (circle != null) {
            double r = circle.getRadius() + _margin;
            circle.setRadius(r);
        }
        if (polygon != null) {
            // The margin is passed negated, and the returned polygon replaces the stored one.
            polygon = getShrinkPolygon(-_margin, polygon);
        }
    }

    /**
     * 获取缩放后的多边形点集
     *
     * @param shrinkDis 各边沿法线方向的平移距离
     */
    private OrderedListPolygon getShrinkPolygon(double shrinkDis, OrderedListPolygon orginPolygon) {
        LinkedList<Segment> offsetEdges = new LinkedList<Segment>();
        for (Segment edge : orginPolygon.getEdges()) {
            double dx;
            double dy;
            // The winding decides which normal is scaled, so edges of both windings are moved by
            // shrinkDis times the chosen normal.
            if (orginPolygon.isClockwise() == -1)// 按多边形方向选择法线
            {
                dx = shrinkDis * edge.getInwardEdgeNormal().x;
                dy = shrinkDis * edge.getInwardEdgeNormal().y;
            } else {
                dx = shrinkDis * edge.getOutwardEdgeNormal().x;
                dy = shrinkDis * edge.getOutwardEdgeNormal().y;
            }

            // 边平移
            Segment offsetEdge = createOffsetEdge(edge, dx, dy);
            offsetEdges.add(offsetEdge);
        }
        // 添加相邻偏移边的交点
        OrderedListPolygon shrinkPolygon = new OrderedListPolygon();
        for (int i = 0; i < offsetEdges.size(); i++) {
            Segment thisEdge = offsetEdges.get(i);
            // The index wraps around, so vertex i is the corner between edge i-1 and edge i; with
            // 4 edges and i = 0, (4 + 0 - 1) % 4 = 3 picks the last edge.
            Segment prevEdge = offsetEdges.get((offsetEdges.size() + i - 1) % offsetEdges.size());
            // 相邻两条边相较于一点
            Point ptIntersect = Line.intersection(thisEdge.getLine(), prevEdge.getLine());
            // When the intersection has a NaN x, the shifted begin point of this edge is used
            // instead, so every edge still adds exactly one vertex.
            if (Double.isNaN(ptIntersect.x)) {
                ptIntersect = thisEdge.begin;
            }
            shrinkPolygon.addPoint(ptIntersect);
        }
        return shrinkPolygon;
    }

    /**
     * 获取某一个边平移dx,dy后的边。
     */
    private Segment createOffsetEdge(Segment edge, double dx, double dy) {
        Point begin = new Point(edge.begin.x + dx, edge.begin.y + dy);
        Point end = new Point(edge.end.x + dx, edge.end.y + dy);
        Segment offsetEdge = new Segment(begin, end);
        return offsetEdge;
    }
}
