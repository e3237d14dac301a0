/*
 * Shrinks, translates, tests and combines polygons stored as ordered vertex lists. Shrinking
 * offsets every edge along a normal through SegmentHelper.move2New, rebuilds each vertex where
 * neighbouring offset edge lines meet, and falls back to beSimple when the result crosses itself;
 * isShrinkOver lets a caller stop repeated shrinking once the vertex layout flips. Intersection
 * walks both boundaries with their crossing points spliced in, switching boundary at each
 * crossing, while union hands the work to JavaFX Shape.union and reads the resulting path back.
 * The set operations and isConvexPolygon first reorient polygons with reverse; union and the
 * convexity test do so on the caller's own objects.
 */
package com.nortetor.algorithm.helpers;

import com.nortetor.algorithm.geometry.IntersectionPoint;
import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;
import com.nortetor.algorithm.geometry.StatePoint;
import com.nortetor.algorithm.util.GeneratorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javafx.scene.shape.ClosePath;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Shape;

/**
 * 有序边列表多边形帮助类
 *
 */
public class OrderedListPolygonHelper {
    // 向内缩进的挡位
    public static interface  RetentionStrategy{
        // 根据固定的距离向内缩进
        static int All = 0;
        // 根据每个边向内缩进不同的距离
        static int Single = 1;
    }

    /**
     * 根据距离向内缩进
     * @param originPolygon
     * @param shrinkDis
     * @return
     */
    public static OrderedListPolygon shrink(OrderedListPolygon originPolygon, double shrinkDis) {
        // Every edge moves by the same distance; the map is not read under this strategy.
        return shrink(originPolygon, shrinkDis, RetentionStrategy.All, null);
    }

    /**
     * 根据每个边所属集合向内缩进对应的距离
     * @param originPolygon
     * @param shrinkDisMap
     * @return
     */
    public static OrderedListPolygon shrink(OrderedListPolygon originPolygon, Map<Integer, Float> shrinkDisMap) {
        // Keys are edge indices, meaning positions in getEdges(); an edge with no entry gets
        // distance 0 and stays on its original line.
        return shrink(originPolygon, 0, RetentionStrategy.Single, shrinkDisMap);
    }

    private static OrderedListPolygon shrink(OrderedListPolygon originPolygon, double shrinkDis, int retentionStrategy,
                                             Map<Integer, Float> shrinkDisMap) {
        LinkedList<Segment> offsetEdges = new LinkedList<>();
        for (int i = 0; i < originPolygon.getEdges().size(); i++) {
            // The fixed distance is negated here, while per-edge values from the map keep their
            // sign, so the two public overloads expect opposite signs for the same move.
            double curShrinkDis = -shrinkDis;
            Segment edge = originPolygon.getEdges().get(i);
            if (retentionStrategy == RetentionStrategy.Single && shrinkDisMap.get(i) != null) {
                curShrinkDis = shrinkDisMap.get(i);
            } else if (retentionStrategy == RetentionStrategy.Single && shrinkDisMap.get(i) ==null) {
                curShrinkDis = 0;
            }
            double dx;
            double dy;
            // Which normal is scaled depends on orientation: with isClockwise() equal to -1 the
            // inward normal is used, otherwise the outward one, and together with the sign of
            // curShrinkDis this decides which way each edge moves.
            if (originPolygon.isClockwise() == -1) {
                dx = edge.getInwardEdgeNormal().x * curShrinkDis;
                dy = edge.getInwardEdgeNormal().y * curShrinkDis;
            } else {
                dx = edge.getOutwardEdgeNormal().x * curShrinkDis;
                dy = edge.getOutwardEdgeNormal().y * curShrinkDis;
            }
            offsetEdges.add(SegmentHelper.move2New(edge, dx, dy));
        }
        OrderedListPolygon shrinkPolygon = new OrderedListPolygon();
        // Vertex i is where offset edge i meets the previous offset edge, with index 0 wrapping to
        // the last edge, so the result has one vertex per edge except where intersection gives
        // null or a NaN x, in which case that vertex is dropped.
        for (int i=0;i<offsetEdges.size();i++) {
            Segment thisEdge = offsetEdges.get(i);
            Segment prevEdge = offsetEdges.get((offsetEdges.size() + i - 1) % offsetEdges.size());
            Point ptIntersect = Line.intersection(thisEdge.getLine(), prevEdge.getLine());
            if (ptIntersect != null && !Double.isNaN(ptIntersect.x)) {
                shrinkPolygon.addPoint(ptIntersect);
            }
        }
        // A large offset can make the rebuilt boundary cross itself; beSimple then cuts out the
        // loops.
        if (!shrinkPolygon.isSimple()) {
            shrinkPolygon = beSimple(shrinkPolygon);
        }
        return shrinkPolygon;
    }

    /**
     * Removes the loop between each pair of crossing edges and rebuilds the vertices from the
     * edges that remain. For a pair (A, B) ordered so that A < B, the edges strictly between them
     * are dropped when there are at most (len - 2) / 2 of them; otherwise the wrap-around run
     * after B up to A is dropped, so the shorter side goes. Example with len = 8: pair (1, 4) has
     * 2 edges between, and 2 <= 3, so edges 2 and 3 go; pair (1, 7) has 5 between, so the walk
     * from B reaches index 8 % 8 = 0, stops before 1, and removes edge 0.
     */
    private static OrderedListPolygon beSimple(OrderedListPolygon shrinkPolygon) {
        List<Integer[]> list = shrinkPolygon.findIntersections();
        List<Segment> segments = shrinkPolygon.getEdges();
        int A, B, len = segments.size();
        List<Segment> removeSegments = new ArrayList<>();
        for (Integer[] integers : list) {
            A = integers[0];
            B = integers[1];
            if (A > B) {
                A = integers[1];
                B = integers[0];
            }
            if (B - A - 1 <= (len - 2) / 2) {
                while (A + 1 < B) {
                    A++;
                    removeSegments.add(segments.get(A));
                }
            } else {
                while ((B + 1) % len != A) {
                    B++;
                    removeSegments.add(segments.get(B%len));
                }
            }
        }
        // Removal waits until every pair has been processed so that the indices from
        // findIntersections still match the list while edges are being collected; edges are
        // removed by object through List.remove.
        for (Segment segment : removeSegments) {
            segments.remove(segment);
        }
        OrderedListPolygon shrinkPolygonSimple = new OrderedListPolygon();
        // Vertices are rebuilt as in shrink: vertex i is where remaining edge i meets the edge
        // before it.
        for (int i=0;i<segments.size();i++) {
            Segment thisEdge = segments.get(i);
            Segment prevEdge = segments.get((segments.size() + i - 1) % segments.size());
            Point ptIntersect = Line.intersection(thisEdge.getLine(), prevEdge.getLine());
            shrinkPolygonSimple.addPoint(ptIntersect);
        }
        return shrinkPolygonSimple;
    }

    /**
     * 有序列表多边形平移
     * @param originPolygon
     * @param disX
     * @param disY
     * @return
     */
    public static OrderedListPolygon move(OrderedListPolygon originPolygon, double disX, double disY) {
        // Returns a new polygon; the original's vertices are read but not replaced.
        OrderedListPolygon movePolygon = new OrderedListPolygon();
        for (Point point : originPolygon.getPoints()) {
            movePolygon.addPoint(new Point(point.x + disX, point.y + disY));
        }
        return movePolygon;
    }

    /**
     * 有序列表多边形缩进运算结束条件
     * @param originPolygon
     * @param shrinkPolygon
     * @return
     */
    public static boolean isShrinkOver(OrderedListPolygon originPolygon, OrderedListPolygon shrinkPolygon) {
        // For each vertex i, compares the offset from vertex 0 in the original with the same
        // offset in the shrunk polygon; if the x or y component changes sign (product below zero),
        // the shrink has turned the shape over. Example: original x offset 0 - 10 = -10 and shrunk
        // 6 - 4 = 2 give -20, so the result is true. A product of exactly zero does not count. The
        // shrunk polygon is indexed with the original's vertex count, so it needs at least that
        // many vertices.
        boolean shrinkOver = false;
        Point originOne = originPolygon.getPoints().get(0);
        Point shrinkOne = shrinkPolygon.getPoints().get(0);
        for (int i = 0; i < originPolygon.getPoints().size(); i++) {
            Point originP = originPolygon.getPoint(i);
            Point shrinkP = shrinkPolygon.getPoint(i);
            if ((originOne.x - originP.x) * (shrinkOne.x - shrinkP.x) < 0 ||
                    (originOne.y - originP.y) * (shrinkOne.y - shrinkP.y) < 0) {
                shrinkOver = true;
                break;
            }
        }
        return shrinkOver;
    }

    /**
     * 是否是凸多边形
     */
    public static boolean isConvexPolygon(OrderedListPolygon orderedListPolygon){
        // The reverse acts on the argument itself, so the caller gets it back reversed; the
        // polygon is then reported convex only when GeneratorUtils.convexHull returns as many
        // points as it has.
        if(orderedListPolygon.isClockwise() == -1){
            orderedListPolygon.reverse();
        }
        List<Point> allPoint = orderedListPolygon.getPoints();
        int size = GeneratorUtils.convexHull(allPoint).size();
        int oringinSize = allPoint.size();
        return size == oringinSize;
    }

    /**
     * 求有序列表多边形的交集
     * @param orderedListPolygonA 有序列表多边形A
     * @param orderedListPolygonB 有序列表多边形B
     * @return 交集多边形集合，无交集时为空集合
     */
    public static List<OrderedListPolygon> getPolygonIntersection(OrderedListPolygon orderedListPolygonA, OrderedListPolygon orderedListPolygonB){

        // Working copies take the reorientation below; both are made to report isClockwise() == 1
        // so that the two boundaries run the same way during the walk.
        final OrderedListPolygon orderedListPolygonA1 = new OrderedListPolygon(orderedListPolygonA.getPoints());
        final OrderedListPolygon orderedListPolygonB1 = new OrderedListPolygon(orderedListPolygonB.getPoints());
        //判断A,B的顺时针或逆时针，如果不是逆时针，改为逆时针
        if(orderedListPolygonA1.isClockwise() != 1){
            orderedListPolygonA1.reverse();
        }
        if(orderedListPolygonB1.isClockwise() != 1){
            orderedListPolygonB1.reverse();
        }

        final List<OrderedListPolygon> resultPolygons = new ArrayList<>();
        final List<Segment> segmentsA = new ArrayList<>(orderedListPolygonA1.getEdges());
        final List<Segment> segmentsB = new ArrayList<>(orderedListPolygonB1.getEdges());
        //有序列表多边形A和B相交的点的集合
        final List<IntersectionPoint> intersectionPoints = new ArrayList<>();

        //找出相交点
        for (Segment segmentA : segmentsA){
            for (Segment segmentB : segmentsB){
                // Only the first point returned for a segment pair is kept; each crossing records
                // the edge of A and the edge of B it lies on, and this is how it is later spliced
                // into both vertex lists.
                Point[] points = segmentA.intersect(segmentB, true);
                if(points != null && points.length > 0){
                    IntersectionPoint intersectionPoint = new IntersectionPoint(points[0].x, points[0].y);
                    List<Segment> belongTo = new ArrayList<>();
                    belongTo.add(segmentA);
                    belongTo.add(segmentB);
                    intersectionPoint.setBeLongTo(belongTo);
                    intersectionPoints.add(intersectionPoint);
                }
            }
        }

        // When one polygon contains the other, the inner one is the whole answer and the walk is
        // skipped.
        if(orderedListPolygonA1.containsPolygon(orderedListPolygonB1)){
            resultPolygons.add(new OrderedListPolygon(orderedListPolygonB1.getPoints()));
        }else if(orderedListPolygonB1.containsPolygon(orderedListPolygonA1)){
            resultPolygons.add(new OrderedListPolygon(orderedListPolygonA1.getPoints()));
        }else{
            final LinkedList<StatePoint> pointsA = new LinkedList<>();
            final LinkedList<StatePoint> pointsB = new LinkedList<>();
            List<IntersectionPoint> intersectionPointList = new ArrayList<>();
            //按顺序加点
            for (Segment segment : segmentsA){
                pointsA.add(new StatePoint(segment.begin));
                intersectionPointList.clear();
                for (IntersectionPoint intersectionPoint : intersectionPoints){
                    if(intersectionPoint.getBeLongTo().contains(segment)){
                        intersectionPointList.add(intersectionPoint);
                    }
                }
                //根据相交点离边的起点距离大小进行排序
                Collections.sort(intersectionPointList, new Comparator<IntersectionPoint>(){
                    @Override
                    public int compare(IntersectionPoint intersectionPoint, IntersectionPoint t1) {
                        // The order is by ascending distance from the edge start. Differences
                        // under 0.001 compare as equal after the int cast.
                        return (int)((double)(intersectionPoint.distanceTo(segment.begin) - t1.distanceTo(segment.begin)) * 1000);
                    }
                });
                pointsA.addAll(intersectionPointList);
            }
            for (Segment segment : segmentsB){
                pointsB.add(new StatePoint(segment.begin));
                intersectionPointList.clear();
                for (IntersectionPoint intersectionPoint : intersectionPoints){
                    if(intersectionPoint.getBeLongTo().contains(segment)){
                        intersectionPointList.add(intersectionPoint);
                    }
                }
                //根据相交点离边的起点距离大小进行排序
                Collections.sort(intersectionPointList, new Comparator<IntersectionPoint>(){
                    @Override
                    public int compare(IntersectionPoint intersectionPoint, IntersectionPoint t1) {
                        return (int)((double)(intersectionPoint.distanceTo(segment.begin) - t1.distanceTo(segment.begin)) * 1000);
                    }
                });
                pointsB.addAll(intersectionPointList);
            }

            OrderedListPolygon intersection;
            List<StatePoint> statePoints;
            boolean traverseSwitch;

            // The outer loop keeps looking for unvisited start points on A; i counts steps taken
            // along A and ends the search once it reaches the size of pointsA.
            out:
            for (int i = 0; i < pointsA.size();){
                // Each scan restarts at the head of pointsA and moves past visited or unsuitable
                // points; the labelled break ends the search when the scan lands on an already
                // visited last element.
                StatePoint poly1First = pointsA.getFirst();
                StatePoint cur;
                while (true){
                    if(poly1First.isEffective()){
                        //poly1First未被访问过
                        poly1First.setEffective(false);
                        i++;
                        //判断是否是以交点开始遍历或该起始点在另一个多边形内，是则生成新的路线
                        if( poly1First instanceof IntersectionPoint ||
                                orderedListPolygonB1.containsPoint(poly1First, true)){
                            cur = poly1First;
                            intersection = new OrderedListPolygon();
                            //切换开关，目的是为达到交叉遍历
                            traverseSwitch = true;
                            int count = 0;
                            statePoints = pointsA;
                            //遍历过程，一直到回到起始节点
                            while (true){
                                intersection.addPoint(cur);
                                cur.setEffective(false);
                                if(traverseSwitch){
                                    i ++;
                                }
                                //若当前点为交点,则在交点处切换多边形路线遍历
                                if(cur instanceof IntersectionPoint && cur != poly1First){
                                    // traverseSwitch is true while walking A, so a crossing
                                    // reached on A moves the walk to pointsB and one reached on B
                                    // moves it back to pointsA.
                                    statePoints = traverseSwitch ? pointsB : pointsA;
                                    traverseSwitch = !traverseSwitch ? true : false;
                                    if(traverseSwitch){
                                        i ++;
                                    }
                                }
                                //取得下一结点
                                cur = statePoints.get((statePoints.indexOf(cur) + 1) % statePoints.size());
                                //回到起始点则退出
                                if(cur == poly1First){
                                    break;
                                }
                                //如果遍历次数多于当前多边形结点数量则退出
                                if(count++ >= statePoints.size()){
                                    break;
                                }
                            }
                            // Once a polygon is closed, the inner loop ends and the outer loop
                            // rescans pointsA for the next unvisited start.
                            resultPolygons.add(intersection);
                            break;
                        }
                    }
                    poly1First = pointsA.get((pointsA.indexOf(poly1First) + 1) % pointsA.size());
                    if(!poly1First.isEffective() && poly1First == pointsA.getLast()){
                        break out;
                    }
                }

            }
        }

        return resultPolygons;
    }

    /**
     * 求有序列表多边形的并集
     * @param orderedListPolygonA 有序列表多边形A
     * @param orderedListPolygonB 有序列表多边形B
     * @return 并集多边形集合，结果不是路径时为空集合
     */
    public static List<OrderedListPolygon> getPolygonConvergence(OrderedListPolygon orderedListPolygonA, OrderedListPolygon orderedListPolygonB){
        //判断A,B的顺时针或逆时针，如果不是逆时针，改为逆时针
        if(orderedListPolygonA.isClockwise() != 1){
            // Unlike in getPolygonIntersection, these reversals change the caller's polygons.
            orderedListPolygonA.reverse();
        }
        if(orderedListPolygonB.isClockwise() != 1){
            orderedListPolygonB.reverse();
        }
        // A JavaFX Polygon takes a flat coordinate list with x then y for each vertex.
        Polygon polygonA = new Polygon();
        for (Point point : orderedListPolygonA.getPoints()){
            polygonA.getPoints().add(point.x);
            polygonA.getPoints().add(point.y);
        }
        Polygon polygonB = new Polygon();
        for (Point point : orderedListPolygonB.getPoints()){
            polygonB.getPoints().add(point.x);
            polygonB.getPoints().add(point.y);
        }
        Shape union = Shape.union(polygonA, polygonB);

        OrderedListPolygon orderedListPolygonC = new OrderedListPolygon();
        List<OrderedListPolygon> orderedListPolygons = new ArrayList<>();
        // Only MoveTo, LineTo and ClosePath elements are read, and each ClosePath completes one
        // result polygon; a union that is not a Path gives an empty list.
        if(union instanceof Path){
            List<PathElement> pathElements = ((Path)union).getElements();
            for (PathElement pathElement : pathElements){
                if (pathElement instanceof MoveTo){
                    // Each polygon starts at its MoveTo point.
                    orderedListPolygonC = new OrderedListPolygon();
                    orderedListPolygonC.addPoint(new Point(((MoveTo) pathElement).getX(), ((MoveTo) pathElement).getY()));
                } else if (pathElement instanceof LineTo){
                    orderedListPolygonC.addPoint(new Point(((LineTo) pathElement).getX(), ((LineTo) pathElement).getY()));
                } else if (pathElement instanceof ClosePath){
                    orderedListPolygons.add(orderedListPolygonC);
                }
            }
        }
        return orderedListPolygons;
    }
}
