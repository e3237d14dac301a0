/*
 * Plans waypoint routes over a field polygon. getRoutePoints and getRoutePointForSplitGround first
 * shrink the polygon: each edge is shifted along a normal, and neighbouring shifted edges are
 * intersected to give the new vertices. They then lay lines parallel to a chosen reference edge,
 * pointSpan apart, and intersect those lines with the shrunk edges. getFirstPoint and
 * getNextPointForPlan walk the crossings in a zigzag, removing each crossing they take from the
 * shared Edge and ParalleLine lists. getRoutePointsForGroundSlide instead emits nested rings of
 * shrunk-polygon vertices. When obstacles were supplied, abstacleAvoidance reroutes the finished
 * list around circles or polygons.
 */
package com.nortetor.algorithms.routeplan;

import android.util.Log;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithms.geometry.Polyline;
import com.nortetor.algorithm.geometry.Segment;
import com.nortetor.algorithm.shortestpath.ShortestPathGenerator;
import com.nortetor.algorithm.util.MathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Planning calls on one instance share the routePoints list, so a later call clears and refills
 * the list an earlier call returned.
 */
public class RoutePlanner {

    /**
     * 平行线条数及交点个数的上限
     */
    public static final int MAX_POINTS_NUM = 2000;

    /**
     * The field polygon in its given vertex order. Every shrink step offsets its edges, and the
     * crossing walk uses it for containment tests and for shortest detours between edges.
     */
    private OrderedListPolygon orginPolygon;
    /**
     * Created by every constructor and handed back as the return value of each planning method, so
     * callers receive this same list object each time.
     */
    private List<CrossPoint> routePoints;//规划路线点
    /**
     * Stays null unless the three-argument constructor is used. Null skips avoidance entirely,
     * while an empty list passes the route through unchanged.
     */
    private List<ObstaclePoint> obstaclePointList;//障碍点

    /**
     * Uses the given polygon as the field and leaves obstaclePointList null, so no obstacle
     * avoidance runs for this planner.
     */
    public RoutePlanner(OrderedListPolygon polygon) {
        orginPolygon = polygon;
        routePoints = new ArrayList<CrossPoint>();
    }

    /**
     * Builds the field polygon from the vertex list, without obstacles.
     */
    public RoutePlanner(List<Point> polygonPtList) {
        orginPolygon = new OrderedListPolygon(polygonPtList);
        routePoints = new ArrayList<CrossPoint>();
    }

    /**
     * Builds the field polygon and keeps the obstacle list, whose entries are applied one after
     * another to every finished route of getRoutePoints and getRoutePointsForGroundSlide.
     */
    public RoutePlanner(List<Point> polygonPtList, List<ObstaclePoint> obstaclePointList) {
        orginPolygon = new OrderedListPolygon(polygonPtList);
        this.obstaclePointList = obstaclePointList;
        routePoints = new ArrayList<CrossPoint>();
    }

    /**
     * Called from the crossing walk each time a point is appended. nSize is the length of the
     * partial route after that append, counted before obstacle avoidance, which may later add or
     * drop points.
     */
    public interface OnRoutePlanListener {
        void onNextPoint(int nSize, CrossPoint point);
    }


    /**
     * 获取缩小多边形
     */
    public OrderedListPolygon getShrinkPolygon(double shrinkDis, OrderedListPolygon orginPolygon) {
        //计算偏移线段(内部算法 获取多边形内的收缩多边形)
        LinkedList<Segment> offsetEdges = new LinkedList<Segment>();
        // The offset is the chosen edge normal scaled by shrinkDis. The inward normal is used when
        // isClockwise() returns -1 and the outward one in every other case.
        for (Segment seg : orginPolygon.getEdges()) {
            double dX = 0;
            double dY = 0;
            if (orginPolygon.isClockwise() == -1) {
                dX = seg.getInwardEdgeNormal().x * shrinkDis;
                dY = seg.getInwardEdgeNormal().y * shrinkDis;
            } else {
                dX = seg.getOutwardEdgeNormal().x * shrinkDis;
                dY = seg.getOutwardEdgeNormal().y * shrinkDis;
            }
            // Both endpoints move by the same vector, so the offset edge stays parallel to the
            // original and keeps its length.
            Segment offsetEdge = createOffsetEdge(seg, dX, dY);
            offsetEdges.add(offsetEdge);
        }

        // Vertex i of the result is the meeting point of offset edge i-1 and offset edge i.
        OrderedListPolygon shrinkPolygon = new OrderedListPolygon();
        //边线求交
        for (int i = 0; i < offsetEdges.size(); i++) {
            Segment line = offsetEdges.get(i);
            // The index wraps around: with 4 edges and i = 0, (4 + 0 - 1) % 4 = 3, so the first
            // vertex joins the last offset edge to the first.
            Segment preLine = offsetEdges.get((offsetEdges.size() + i - 1) % (offsetEdges.size()));

            // Infinite lines are intersected, not segments, so offset edges that overshoot or fall
            // short of each other still meet at a single corner.
            Point ptIntersect = Line.intersection(line.getLine(), preLine.getLine());
            shrinkPolygon.addPoint(ptIntersect);
        }
        return shrinkPolygon;
    }

    /**
     * 收缩多边形后，以起始边为基准、规划间隔为间距布置平行线，与多边形求交得到规划航点
     *
     * @param lineIndex  起始边索引
     * @param pointIndex 起始边的起始点索引
     * @param pointSpan  间隔
     * @param shrinkDis  收缩距离
     * @param listener   监听返回点个数
     * @return 规划航点
     */
    public List<CrossPoint> getRoutePoints(int lineIndex, int pointIndex, double pointSpan, double shrinkDis, OnRoutePlanListener listener) {
        // Clearing first means a degenerate polygon returns an empty list rather than the previous
        // plan.
        if (routePoints != null) routePoints.clear();
        // A polygon with fewer than two vertices yields an empty route without calling the
        // listener.
        if (orginPolygon.size() < 2) return routePoints;

        //计算偏移线段
        double curShrinkDis = shrinkDis + pointSpan / 2.0;

        // The offset is shrinkDis plus half a span, so the outermost parallel line sits half a
        // span inside the margin. For example, shrinkDis 1 and pointSpan 4 give an offset of 3.
        LinkedList<Segment> offsetEdges = new LinkedList<Segment>();
        for (Segment seg : orginPolygon.getEdges()) {
            double dX = 0;
            double dY = 0;
            if (orginPolygon.isClockwise() == -1) {
                dX = seg.getInwardEdgeNormal().x * curShrinkDis;
                dY = seg.getInwardEdgeNormal().y * curShrinkDis;
            } else {
                dX = seg.getOutwardEdgeNormal().x * curShrinkDis;
                dY = seg.getOutwardEdgeNormal().y * curShrinkDis;
            }
            Segment offsetEdge = createOffsetEdge(seg, dX, dY);
            offsetEdges.add(offsetEdge);
        }

        // Same offset-and-intersect construction as getShrinkPolygon, applied to curShrinkDis.
        OrderedListPolygon shrinkPolygon = new OrderedListPolygon();
        //边线求交
        for (int i = 0; i < offsetEdges.size(); i++) {
            Segment line = offsetEdges.get(i);
            Segment preLine = offsetEdges.get((offsetEdges.size() + i - 1) % (offsetEdges.size()));

            Point ptIntersect = Line.intersection(line.getLine(), preLine.getLine());
            shrinkPolygon.addPoint(ptIntersect);
        }


        //以起始边方向为基准，求出多边形上在其法向上相距最远的两点
        Segment firstLine = shrinkPolygon.getEdges().get(lineIndex);
        // lineIndex picks the reference edge on the shrunk polygon, not the original, and every
        // parallel line takes this edge's angle.
        double angle = firstLine.getLine().getAngle();
        // These defaults are kept if no vertex pair scores a distance above zero, for instance
        // when all vertices lie on one line in the reference direction.
        Point ptIntersectEnd = shrinkPolygon.getPoint(0);
        Point ptIntersectStart = shrinkPolygon.getPoint(1);

        Line intersectLine = null;
        double maxDis = 0;
        Line preLineTmp = new Line();
        // For each vertex, a line at the reference angle is drawn through it, and every vertex is
        // measured against that line. The pair with the largest distance spans the polygon's full
        // width across the reference direction. For the rectangle (0,0),(10,0),(10,4),(0,4) with a
        // horizontal reference edge, the line through (0,0) gives a distance of 4 to (10,4). That
        // pair is kept unless a later pair compares greater under MathUtils.doubleCompare.
        for (Point point : shrinkPolygon.getPoints()) {
            intersectLine = new Line(point, angle);
            for (Point pt : shrinkPolygon.getPoints()) {
                double dis = intersectLine.distance(pt);
                if (MathUtils.doubleCompare(dis, maxDis) == 1) {
                    ptIntersectEnd = point;
                    ptIntersectStart = pt;
                    maxDis = dis;
                }
            }
        }

        // The two extremes are ranked by their distance to the reference edge's line, so the
        // nearer one can be passed first.
        double dStstart = firstLine.getLine().distance(ptIntersectEnd);
        double dEndStart = firstLine.getLine().distance(ptIntersectStart);

        List<ParalleLine> listParalleLine = null;
        // The Segment overload expects the nearer extreme as intersectLineStart and the farther
        // one as intersectLineEnd. In the rectangle example, (0,0) lies at distance 0 and (10,4)
        // at distance 4, so (0,0) is passed first.
        if (dStstart < dEndStart) {
            listParalleLine = getParalleLineList(firstLine, ptIntersectEnd, ptIntersectStart, pointSpan);
        } else {
            listParalleLine = getParalleLineList(firstLine, ptIntersectStart, ptIntersectEnd, pointSpan);
        }


        // Crossings are taken on the shrunk polygon's edges, while containment checks and detours
        // inside the walk use orginPolygon.
        List<CrossPoint> crossPoints = getCrossPointBetwenPolygonAndParallelLine(listParalleLine, shrinkPolygon, lineIndex, pointIndex, listener);

        // Avoidance is applied after the walk, so listener callbacks have already reported the
        // pre-avoidance points.
        if (obstaclePointList != null) {
            //导航到障碍物的偏移
            crossPoints = abstacleAvoidance(crossPoints, obstaclePointList);
        }

        // The cleared field list is filled and returned, so callers keep a live reference that the
        // next planning call will overwrite.
        routePoints.addAll(crossPoints);

        Log.d("NextPoint", "总共" + routePoints.size() + "个点");
        return routePoints;
    }

    /**
     * 获取按边距收缩后的多边形
     */
    public OrderedListPolygon getUnplanPolygon(double shrinkDis) {

        //计算偏移线段
        LinkedList<Segment> offsetEdges = new LinkedList<Segment>();
        // Same offset-and-intersect construction as getShrinkPolygon, applied to the planner's own
        // polygon. shrinkDis is used as given, without the half-span that getRoutePoints adds.
        for (Segment seg : orginPolygon.getEdges()) {
            double dX = 0;
            double dY = 0;
            if (orginPolygon.isClockwise() == -1) {
                dX = seg.getInwardEdgeNormal().x * shrinkDis;
                dY = seg.getInwardEdgeNormal().y * shrinkDis;
            } else {
                dX = seg.getOutwardEdgeNormal().x * shrinkDis;
                dY = seg.getOutwardEdgeNormal().y * shrinkDis;
            }
            Segment offsetEdge = createOffsetEdge(seg, dX, dY);
            offsetEdges.add(offsetEdge);
        }

        OrderedListPolygon shrinkPolygon = new OrderedListPolygon();
        //边线求交
        for (int i = 0; i < offsetEdges.size(); i++) {
            Segment line = offsetEdges.get(i);
            Segment preLine = offsetEdges.get((offsetEdges.size() + i - 1) % (offsetEdges.size()));

            Point ptIntersect = Line.intersection(line.getLine(), preLine.getLine());
            shrinkPolygon.addPoint(ptIntersect);
        }

        return shrinkPolygon;
    }

    /**
     * 沿多边形边逐圈收缩的环绕路径规划
     *
     * @param lineIndex  起始边索引
     * @param pointIndex 起始边的起始点索引
     * @param pointSpan  间隔
     * @param swath      边距宽度
     * @param listener   监听返回点个数
     * @return 规划航点
     */
    public List<CrossPoint> getRoutePointsForGroundSlide(int lineIndex, int pointIndex, double pointSpan, double swath, OnRoutePlanListener listener) {
        // Clearing first means a degenerate polygon returns an empty list rather than the previous
        // plan.
        if (routePoints != null) routePoints.clear();
        if (orginPolygon.size() < 2) return routePoints;

        List<CrossPoint> crossPoints = new ArrayList<CrossPoint>();
        //迭代次数 ，根据边距宽度和间距
        int iIterationCounts = 0;
        // The ring count is the ceiling of swath / pointSpan. For swath 5 and span 2, the
        // remainder is 1, so (int)(2.5 + 1) = 3 rings; for swath 4 the remainder is 0, giving 2
        // rings. A pointSpan of 0 gives a NaN remainder and an infinite quotient, which casts to
        // Integer.MAX_VALUE.
        if (swath % pointSpan != 0) {
            iIterationCounts = (int) (swath / pointSpan + 1);
        } else {
            iIterationCounts = (int) (swath / pointSpan);
        }

        // Ring i is offset by span/2 + (i-1)*span, so the i == 1 branch matches the general
        // formula. With span 2, the rings sit at 1, 3 and 5 from the boundary, each one span
        // apart.
        for (int i = 1; i <= iIterationCounts; i++) {
            double shrinkDis = 0.0;
            if (i == 1) {
                shrinkDis = pointSpan / 2.0;
            } else {
                shrinkDis = pointSpan / 2.0 + (i - 1) * pointSpan;
            }
            //收缩多边形，以收缩多边形的顶点为关键点
            //计算偏移线段
            LinkedList<Segment> offsetEdges = new LinkedList<Segment>();
            // Every ring is offset from orginPolygon directly rather than from the previous ring,
            // so rounding does not build up across rings.
            for (Segment seg : orginPolygon.getEdges()) {
                double dX = 0;
                double dY = 0;
                if (orginPolygon.isClockwise() == -1) {
                    dX = seg.getInwardEdgeNormal().x * shrinkDis;
                    dY = seg.getInwardEdgeNormal().y * shrinkDis;
                } else {
                    dX = seg.getOutwardEdgeNormal().x * shrinkDis;
                    dY = seg.getOutwardEdgeNormal().y * shrinkDis;
                }
                Segment offsetEdge = createOffsetEdge(seg, dX, dY);
                offsetEdges.add(offsetEdge);
            }

            OrderedListPolygon shrinkPolygon = new OrderedListPolygon();
            //边线求交
            for (int j = 0; j < offsetEdges.size(); j++) {
                Segment line = offsetEdges.get(j);
                Segment preLine = offsetEdges.get((offsetEdges.size() + j - 1) % (offsetEdges.size()));

                Point ptIntersect = Line.intersection(line.getLine(), preLine.getLine());
                shrinkPolygon.addPoint(ptIntersect);
            }

            //从起始边开始，按起始点方向依次遍历收缩多边形的各边
            for (int m = 0; m < shrinkPolygon.getEdges().size(); m++) {
                int curLineIndex = -1;
                if (pointIndex == 0) {
                    curLineIndex = (lineIndex + m) % (shrinkPolygon.getEdges().size());
                } else {
                    // Adding the edge count keeps the modulo non-negative: with 4 edges, lineIndex
                    // 0 and m 1, the result is (0 - 1 + 4) % 4 = 3.
                    curLineIndex = (lineIndex - m + shrinkPolygon.getEdges().size()) % (shrinkPolygon.getEdges().size());
                }

                Segment curSegment = shrinkPolygon.getEdges().get(curLineIndex);
                // The first edge of each ring contributes its starting endpoint, then every edge
                // contributes its far endpoint with isPumpOn true. A ring of n edges therefore
                // yields n + 1 points, and only the ring's starting point is left without the pump
                // flag set here.
                if (pointIndex == 0) {
                    if (m == 0) {
                        CrossPoint beginPoint = new CrossPoint(curSegment.begin);
                        crossPoints.add(beginPoint);
                    }
                    CrossPoint endPoint = new CrossPoint(curSegment.end);
                    endPoint.isPumpOn = true;
                    crossPoints.add(endPoint);
                } else {
                    if (m == 0) {
                        CrossPoint beginPoint = new CrossPoint(curSegment.end);
                        crossPoints.add(beginPoint);
                    }
                    CrossPoint endPoint = new CrossPoint(curSegment.begin);
                    endPoint.isPumpOn = true;
                    crossPoints.add(endPoint);
                }
            }
        }

        // Avoidance runs once over all rings together, so a detour may fall between two rings as
        // well as within one.
        if (obstaclePointList != null) {
            //导航到障碍物的偏移
            crossPoints = abstacleAvoidance(crossPoints, obstaclePointList);
        }

        // The cleared field list is filled and returned, shared with the other planning methods.
        routePoints.addAll(crossPoints);

        Log.d("RoutePlaner", "总共" + routePoints.size() + "个点");
        return routePoints;
    }


    /**
     * 分割地块的规划：收缩多边形后按起始边方向布置平行线，与多边形求交得到规划航点
     *
     * @param lineIndex  起始边索引
     * @param pointIndex 起始边的起始点索引
     * @param pointSpan  间隔
     * @param shrinkDis  收缩距离
     * @param listener   监听返回点个数
     * @return 规划航点
     */
    public List<CrossPoint> getRoutePointForSplitGround(int lineIndex, int pointIndex, double pointSpan, double shrinkDis, OnRoutePlanListener listener) {
        // Shrinking and extreme search match getRoutePoints. The differences are the one-sided
        // parallel-line layout and the absence of obstacle avoidance.
        if (routePoints != null) routePoints.clear();
        if (orginPolygon.size() < 2) return routePoints;

        //计算偏移线段
        double curShrinkDis = shrinkDis + pointSpan / 2.0;

        LinkedList<Segment> offsetEdges = new LinkedList<Segment>();
        for (Segment seg : orginPolygon.getEdges()) {
            double dX = 0;
            double dY = 0;
            if (orginPolygon.isClockwise() == -1) {
                dX = seg.getInwardEdgeNormal().x * curShrinkDis;
                dY = seg.getInwardEdgeNormal().y * curShrinkDis;
            } else {
                dX = seg.getOutwardEdgeNormal().x * curShrinkDis;
                dY = seg.getOutwardEdgeNormal().y * curShrinkDis;
            }
            Segment offsetEdge = createOffsetEdge(seg, dX, dY);
            offsetEdges.add(offsetEdge);
        }

        OrderedListPolygon shrinkPolygon = new OrderedListPolygon();
        //边线求交
        for (int i = 0; i < offsetEdges.size(); i++) {
            Segment line = offsetEdges.get(i);
            Segment preLine = offsetEdges.get((offsetEdges.size() + i - 1) % (offsetEdges.size()));

            Point ptIntersect = Line.intersection(line.getLine(), preLine.getLine());
            shrinkPolygon.addPoint(ptIntersect);
        }


        //以起始边方向为基准，求出多边形上在其法向上相距最远的两点
        Segment firstLine = shrinkPolygon.getEdges().get(lineIndex);
        double angle = firstLine.getLine().getAngle();
        Point ptIntersectEnd = shrinkPolygon.getPoint(0);
        Point ptIntersectStart = shrinkPolygon.getPoint(1);

        Line intersectLine = null;
        double maxDis = 0;
        Line preLineTmp = new Line();
        for (Point point : shrinkPolygon.getPoints()) {
            intersectLine = new Line(point, angle);
            for (Point pt : shrinkPolygon.getPoints()) {
                double dis = intersectLine.distance(pt);
                if (MathUtils.doubleCompare(dis, maxDis) == 1) {
                    ptIntersectEnd = point;
                    ptIntersectStart = pt;
                    maxDis = dis;
                }
            }
        }

        double dStstart = firstLine.getLine().distance(ptIntersectEnd);
        double dEndStart = firstLine.getLine().distance(ptIntersectStart);

        List<ParalleLine> listParalleLine = null;
        // The angle overload lays lines only from the nearer extreme toward the farther one,
        // starting through the nearer vertex itself rather than along the reference edge.
        if (dStstart < dEndStart) {
            listParalleLine = getParalleLineList(angle, ptIntersectEnd, ptIntersectStart, pointSpan);
        } else {
            listParalleLine = getParalleLineList(angle, ptIntersectStart, ptIntersectEnd, pointSpan);
        }


        List<CrossPoint> crossPoints = getCrossPointBetwenPolygonAndParallelLine(listParalleLine, shrinkPolygon, lineIndex, pointIndex, listener);


        // The crossing walk's output is stored as is; obstaclePointList is not consulted on this
        // path.
        routePoints.addAll(crossPoints);

        Log.d("NextPoint", "总共" + routePoints.size() + "个点");
        return routePoints;
    }


    /**
     * Lays lines parallel to firstLineAngle, starting through intersectLinePointStart and stepping
     * toward IntersectLinePointEnd. The count is floor(distance / pointSpan) + 1, with no
     * MAX_POINTS_NUM cap. For a distance of 4.5 and span 1, five lines are laid at offsets 0
     * through 4.
     */
    private List<ParalleLine> getParalleLineList(double firstLineAngle, Point intersectLinePointStart, Point IntersectLinePointEnd, double pointSpan) {
        List<ParalleLine> listParalleLine = new ArrayList<ParalleLine>();
        double A = 0;
        double B = 0;
        double C = 0;

        //过起点作与基准边平行的直线，再向终点一侧按间隔平移
        Line startLine = new Line(intersectLinePointStart, firstLineAngle);
        double distanceEnd = startLine.distance(IntersectLinePointEnd);
        int lineNum2 = (int) (distanceEnd / pointSpan);
        for (int i = 0; i < lineNum2 + 1; i++) {
            A = startLine.getA();
            B = startLine.getB();
            // getLineParaC shifts toward the end point by i spans. Offset 0 for i = 0 leaves the
            // start line itself in the list.
            C = getLineParaC(startLine.getA(), startLine.getB(), startLine.getC(), IntersectLinePointEnd, pointSpan * i);
            Line line = new Line(A, B, C);
            ParalleLine paraLine = new ParalleLine(line);
            listParalleLine.add(paraLine);
        }
        return listParalleLine;
    }

    /**
     * 沿基准边两侧分别按间隔生成平行线（每侧最多 MAX_POINTS_NUM 条）
     *
     * @param firstLine          基准边
     * @param intersectLineStart 距基准边较近一侧的端点
     * @param intersectLineEnd   距基准边较远一侧的端点
     * @param pointSpan          间隔
     * @return 平行线列表
     */
    private List<ParalleLine> getParalleLineList(Segment firstLine, Point intersectLineStart, Point intersectLineEnd, double pointSpan) {
        // The result holds the start-side lines, each farther from the reference line than the one
        // before, followed by the end-side lines in the same outward order. Index 0 is therefore
        // always the reference line itself, which getFirstPoint relies on.
        List<ParalleLine> listParalleLineAll = new ArrayList<ParalleLine>();
        List<ParalleLine> listParalleLineStart = new ArrayList<ParalleLine>();
        double A = 0;
        double B = 0;
        double C = 0;
        //朝起点一侧的平行线
        double dStstart = firstLine.getLine().distance(intersectLineStart);
        double dEndStart = firstLine.getLine().distance(intersectLineEnd);
        Line firstline = null;//所在方向的第一条平行线
        //基准线已加入起点一侧时，终点一侧从第二条开始
        int secondStartIndex = 0;
        // When the start extreme lies off the reference line, lines are laid toward it at offsets
        // 0 through floor(d / span) spans, including the reference line. The end side then starts
        // at i = 1 so the reference line is not repeated. In the rectangle example, the start
        // extreme (0,0) lies on the reference line, so this block is skipped. The end side then
        // lays floor(4 / 1) + 1 = 5 lines at offsets 0 to 4 for span 1.
        if (!MathUtils.doubleZero(dStstart)) {
            secondStartIndex = 1;
            firstline = firstLine.getLine();
            int lineNum1 = (int) (dStstart / pointSpan);
            // Each side's count is capped, so one side holds at most MAX_POINTS_NUM + 1 lines
            // because the loop runs to lineNum1 inclusive.
            if (lineNum1 > MAX_POINTS_NUM) {
                lineNum1 = MAX_POINTS_NUM;
            }
            for (int i = 0; i < lineNum1 + 1; i++) {
                A = firstline.getA();
                B = firstline.getB();
                C = getLineParaC(firstline.getA(), firstline.getB(), firstline.getC(), intersectLineStart, pointSpan * i);

                Line line = new Line(A, B, C);
                ParalleLine paraLine = new ParalleLine(line);
                listParalleLineStart.add(paraLine);
            }
        }
        listParalleLineAll.addAll(listParalleLineStart);

        //朝终点一侧的平行线
        List<ParalleLine> listParalleLineEnd = new ArrayList<ParalleLine>();
        firstline = firstLine.getLine();
        int lineNum2 = (int) (dEndStart / pointSpan);
        if (lineNum2 > MAX_POINTS_NUM) {
            lineNum2 = MAX_POINTS_NUM;
        }
        // The end-side loop also runs to lineNum2 inclusive, under the same cap.
        for (int i = secondStartIndex; i < lineNum2 + 1; i++) {
            A = firstline.getA();
            B = firstline.getB();
            C = getLineParaC(firstline.getA(), firstline.getB(), firstline.getC(), intersectLineEnd, pointSpan * i);
            Line line = new Line(A, B, C);
            ParalleLine paraLine = new ParalleLine(line);
            listParalleLineEnd.add(paraLine);
        }
        listParalleLineAll.addAll(listParalleLineEnd);
        return listParalleLineAll;
    }

    /**
     * 获取多边形边上的交点
     *
     * @param parallelLineList  平行线列表
     * @param orderedListPolygon 多边形
     * @param startSegmentIndex  起始线段索引
     * @param startPointIndex    起始线段的起始点索引
     * @param listener           监听返回点个数
     * @return 规划航点
     */
    private List<CrossPoint> getCrossPointBetwenPolygonAndParallelLine(List<ParalleLine> parallelLineList, OrderedListPolygon orderedListPolygon, int startSegmentIndex, int startPointIndex, OnRoutePlanListener listener) {
        // Builds every crossing between the parallel lines and the polygon edges, then walks them
        // starting from getFirstPoint. Each step appends the chosen point and any connecting
        // detour, and the walk stops when getNextPointForPlan returns null.
        List<CrossPoint> crossPoints = new ArrayList<CrossPoint>();
        //将多边形的边包装为 Edge
        List<Edge> listEdge = new ArrayList<Edge>();
        // Each Edge collects the crossings on its segment. A CrossPoint is linked to both its Edge
        // and its ParalleLine, so taking it during the walk affects both lists.
        for (Segment seg : orderedListPolygon.getEdges()) {
            Edge edge = new Edge(seg);
            listEdge.add(edge);
        }
        int crossPointSize = 0;

        // A null result from intersect means the line misses that segment, and no crossing is
        // recorded.
        for (ParalleLine paraLine : parallelLineList) {
            for (int i = 0; i < listEdge.size(); i++) {
                Edge edge = listEdge.get(i);
                Point ptIntersectL = paraLine.line.intersect(edge.segment);
                if (ptIntersectL != null) {
                    CrossPoint crossPoint = new CrossPoint(ptIntersectL);
                    crossPoint.belongToEdge = edge;
                    crossPoint.belongToParalleLine = paraLine;
                    edge.addCrossPoint(crossPoint);
                    paraLine.crossPointList.add(crossPoint);
                    crossPointSize++;
                }
            }
            //根据交点坐标由小到大排序
            Collections.sort(paraLine.crossPointList, new Comparator<CrossPoint>() {
                @Override
                public int compare(final CrossPoint cPoint1, final CrossPoint cPoint2) {
                    return cPoint1.point.compareTo(cPoint2.point);
                }
            });
            // The cap is checked only after a whole line has been processed, so the total can
            // exceed MAX_POINTS_NUM by one line's crossings. Lines after the break get no
            // crossings.
            if (crossPointSize >= MAX_POINTS_NUM) {
                break;
            }
        }

        //取得第一个来回的第一个点
        CrossPoint routePoint = getFirstPoint(listEdge, parallelLineList, startSegmentIndex, startPointIndex);
        int pathPointSize = 0;
        // Each pass appends the current point and asks getNextPointForPlan for the next one, which
        // consumes crossings until none can be reached.
        while (routePoint != null) {
            pathPointSize++;

            //取上一个已加入的点
            CrossPoint prePoint = null;
            if (crossPoints.size() >= 1) {
                prePoint = crossPoints.get(crossPoints.size() - 1);
            }

            // When a spraying pass starts and the route so far has even length, the previous point
            // is appended a second time. For example, [a, b] followed by a pump-on point c becomes
            // [a, b, b, c].
            if (prePoint != null && routePoint.isPumpOn && crossPoints.size() % 2 == 0) {
                crossPoints.add(prePoint);
                if (listener != null) {
                    listener.onNextPoint(crossPoints.size(), prePoint);
                }

            }
            // After a jump to another edge, a shortest path inside orginPolygon links the previous
            // point to the new one. A two-point path is a straight hop and adds nothing here.
            if (prePoint != null && routePoint.isOnNextEdge) {
                List<Point> shortestPathPointList = ShortestPathGenerator.generateShortestPath(orginPolygon, prePoint.point, routePoint.point, null);
                // The first path point is the previous waypoint and is dropped. The remaining
                // points are appended with the pump off.
                if (shortestPathPointList.size() > 2) {
                    //去掉路径起点（即上一个点）
                    shortestPathPointList = shortestPathPointList.subList(1, shortestPathPointList.size());
                    for (Point point : shortestPathPointList) {
                        CrossPoint crossPoint = new CrossPoint(point);
                        crossPoint.isPumpOn = false;
                        crossPoints.add(crossPoint);
                        if (listener != null) {
                            listener.onNextPoint(crossPoints.size(), crossPoint);
                        }
                    }
                }
            }

            // Points that fail orginPolygon.containsPoint(..., true) are not output, but the walk
            // still advances from them because the next point is computed from routePoint either
            // way.
            if (orginPolygon.containsPoint(routePoint.point, true)) {
                crossPoints.add(routePoint);
                //回调添加点个数
                if (listener != null) {
                    listener.onNextPoint(crossPoints.size(), routePoint);
                }
            }

            // The walk ends when the current line and edge are both exhausted and
            // getNextLineByDistance finds no edge with crossings left.
            routePoint = getNextPointForPlan(orginPolygon, listEdge, parallelLineList, routePoint);
        }

        return crossPoints;
    }


    /**
     * Picks the edge whose first remaining crossing is nearest to currentTmp, measured as the
     * length of the shortest path inside the polygon. Returns null when every edge is empty.
     */
    private static Edge getNextLineByDistance(OrderedListPolygon polygon, List<Edge> edgeList, Edge prelineTmp, CrossPoint currentTmp) {
        boolean isInited = false;
        double dMin = 0;
        Edge nextLine = null;
        // Each edge that still has crossings costs one shortest-path computation per call.
        for (Edge line : edgeList) {
            if (line.getCrossPointList().size() > 0) {
                CrossPoint firstCrossPoint = line.getCrossPointList().get(0);
                List<Point> shortestPathPoint = ShortestPathGenerator.generateShortestPath(polygon, currentTmp.point, firstCrossPoint.point, null);
                Polyline polyline = Polyline.polyline(shortestPathPoint);
                double dis = polyline.getDistance();
                if (!isInited) {
                    dMin = dis;
                    nextLine = line;
                    isInited = true;
                }
                // The comparison is strict, so on equal distances the earlier edge in edgeList is
                // kept.
                if (dis < dMin) {
                    dMin = dis;
                    nextLine = line;
                }

            }
        }
        return nextLine;
    }


    /**
     * 获取规划的第一个点
     *
     * @param listOrderedPolygon 多边形的边
     * @param listParaLine       平行线列表
     * @param startSegmentIndex  起始线段索引
     * @param startPointIndex    起始线段的起始点索引
     * @return 第一个点，没有交点时为 null
     */
    private CrossPoint getFirstPoint(List<Edge> listOrderedPolygon, List<ParalleLine> listParaLine, int startSegmentIndex, int startPointIndex) {
        // Chooses the walk's entry crossing on the first parallel line, sets its direction flag
        // and takes it out of the lists. Returns null when that line has no crossings, which
        // leaves the route empty.
        int curLineIndex;
        CrossPoint firstPoint = null;
        Edge curOrderPolygonLine = listOrderedPolygon.get(startSegmentIndex);
        int curParalleLineIndex;
        // The first list entry is the reference line in the Segment overload, and the line through
        // the nearer extreme vertex in the angle overload.
        ParalleLine curParallLine = listParaLine.get(0);
        Point startPoint;
        // startPointIndex 0 enters at the edge's begin vertex and heads toward its end; any other
        // value reverses the two.
        if (startPointIndex == 0) {
            startPoint = curOrderPolygonLine.segment.begin;
        } else {
            startPoint = curOrderPolygonLine.segment.end;
        }
        Point endPoint;
        if (startPointIndex == 0) {
            endPoint = curOrderPolygonLine.segment.end;
        } else {
            endPoint = curOrderPolygonLine.segment.begin;
        }
        //遍历平行线上的交点
        for (CrossPoint point : curParallLine.crossPointList) {
            // Crossings are matched to the start vertex by equals, and the last match wins. If
            // nothing matches, the first crossing in sorted order is used instead.
            if (point.point.equals(startPoint)) {
                firstPoint = point;
            }
        }
        if (firstPoint == null && curParallLine.crossPointList.size() > 0) {
            firstPoint = curParallLine.crossPointList.get(0);
        }

        if (firstPoint != null) {
            Edge line = firstPoint.belongToEdge;
            curLineIndex = listOrderedPolygon.indexOf(line);
            curParalleLineIndex = listParaLine.indexOf(curParallLine);
            int idx = firstPoint.belongToParalleLine.crossPointList.indexOf(firstPoint);
            //从A-B遍历无人机向右还是向左
            int compareValue = startPoint.compareTo(endPoint);
            // Comparing the start and end vertices with the same compareTo used for sorting
            // decides the pass direction. isClockwise true means the walk moves toward higher
            // indices on each parallel line.
            if (compareValue < 0) {
                //递增
                firstPoint.isClockwise = true;
            } else {
                //递减
                firstPoint.isClockwise = false;
            }
            //平行线为true
            firstPoint.isOnline = true;
            // isOnline true sends the next step along this parallel line, and the entry point
            // itself is not sprayed.
            firstPoint.isPumpOn = false;
            //删除其在所属线段上和在平行线上的点，避免下次又获取到此点
            firstPoint.remove();
            Log.d("NextPoint", "在线段" + curLineIndex + "平行线" + curParalleLineIndex + "获取第一个点");
        }
        return firstPoint;
    }

    /**
     * Alternates between two kinds of moves. From a point flagged isOnline, it moves along its
     * parallel line to the paired crossing, with the pump on. From any other point, it moves along
     * its polygon edge to the next crossing, with the pump off. Each move flips isOnline, and each
     * pass flips isClockwise, which produces the zigzag. When a line or an edge runs out, it jumps
     * to the nearest edge that still has crossings.
     */
    private static CrossPoint getNextPointForPlan(OrderedListPolygon polygon, List<Edge> listOrderedPolygon, List<ParalleLine> listParaLine, CrossPoint curPoint) {
        CrossPoint nextPoint = null;

        //没有当前点时，从第一条有交点的平行线上取起点
        if (curPoint == null) {
            // When there is no current point, the first line with crossings supplies the entry. It
            // takes the last crossing when edge 0 runs toward smaller x, or toward smaller y if
            // its x values are equal, and the first crossing otherwise.
            for (ParalleLine line : listParaLine) {
                if (line.crossPointList.size() > 0) {
                    int index = 0;
                    Edge firstLine = listOrderedPolygon.get(0);
                    Point start = firstLine.segment.begin;
                    Point end = firstLine.segment.end;

                    if (!MathUtils.doubleEquals(start.x, end.x)) {
                        if (start.x - end.x > 0) {
                            index = line.crossPointList.size() - 1;
                        }
                    } else {
                        if (start.y - end.y > 0) {
                            index = line.crossPointList.size() - 1;
                        }
                    }
                    nextPoint = line.crossPointList.get(index);
                    Edge curLine = nextPoint.belongToEdge;
                    int nCurLineIndex = listOrderedPolygon.indexOf(curLine);
                    int ntmp = listParaLine.indexOf(line);
                    int idx = nextPoint.belongToParalleLine.crossPointList.indexOf(nextPoint);

                    // The index is read before remove(). Crossings come in entry/exit pairs along
                    // a line, so an even index (such as 2 in [p0, p1, p2, p3]) points forward to
                    // its partner at 3, and an odd index points back.
                    if (idx % 2 == 0) {
                        //平行线的从上到下（一正一反）
                        nextPoint.isClockwise = true;
                    } else {
                        nextPoint.isClockwise = false;
                    }
                    nextPoint.isOnline = true;
                    nextPoint.isPumpOn = false;
                    nextPoint.remove();
                    Log.d("NextPoint", "在线段" + nCurLineIndex + "平行线" + ntmp + "获取第一个点");
                    break;
                }
            }
            return nextPoint;
        }

        Edge curLine = curPoint.belongToEdge;
        ParalleLine curParalleLine = curPoint.belongToParalleLine;
        int curLineIndex = listOrderedPolygon.indexOf(curLine);
        int curParalleLineIndex = listParaLine.indexOf(curParalleLine);
        // A point without isOnline was reached by a pass along a parallel line, so the next move
        // runs along its polygon edge.
        if (!curPoint.isOnline) {
            //在线段上获取下一个点

            int index = curLine.getCrossPointList().indexOf(curPoint);
            // When the edge has no further crossing after this one, the walk jumps to the nearest
            // other edge. isOnNextEdge on the new point makes the caller insert a detour inside
            // the field.
            if (curLine.isEndCrossPoint(curPoint) || index == curLine.getCrossPointList().size() - 1) {
                //线段已完
                Edge nextLinedis = getNextLineByDistance(polygon, listOrderedPolygon, curLine, curPoint);
                if (nextLinedis != null) {
                    int unCrossPointNum = nextLinedis.getCrossPointList().size();
                    if (unCrossPointNum > 0) {
                        nextPoint = nextLinedis.getCrossPointList().get(0);
                        nextPoint.isOnline = true;
                        nextPoint.isPumpOn = false;
                        int idx = nextPoint.belongToParalleLine.crossPointList.indexOf(
                                nextPoint);
                        // The even/odd index rule sets the direction of the next pass on the new
                        // line, the same way as the entry case above.
                        if (idx % 2 == 0) {
                            //平行线的从上到下（一正一反）
                            nextPoint.isClockwise = true;
                        } else {
                            nextPoint.isClockwise = false;
                        }
                        nextPoint.isOnNextEdge = true;
                        nextPoint.remove();
                        Log.d("NextPoint", "线段" + curLineIndex + "已完,在下一个线段" + listOrderedPolygon.indexOf(nextLinedis) + "上获取下一个点" + " isClockwise=" + nextPoint.isClockwise + "  还有" + nextLinedis.getCrossPointList().size());
                    }
                }
            } else {
                // The next crossing on the same edge keeps the pass direction, since the hop along
                // the edge only shifts to the adjacent line.
                nextPoint = curLine.getCrossPointList().get(index + 1);
                nextPoint.isOnline = !curPoint.isOnline;
                nextPoint.isClockwise = curPoint.isClockwise;//注意同向
                // Hops along an edge run between passes and are not sprayed.
                nextPoint.isPumpOn = false;
                //删除其在所属线段上和在平行线上的点，避免下次又获取到此点
                nextPoint.remove();

                Log.d("NextPoint", "在线段" + curLineIndex + "上获取下一个点" + (index + 1) + " isClockwise=" + nextPoint.isClockwise + " 还有" + curLine.getCrossPointList().size());
            }
        } else {
            //在平行线上获取下一个点


            int idx = curParalleLine.crossPointList.indexOf(curPoint);
            // The next crossing is idx + 1 when isClockwise is set and idx - 1 otherwise. Running
            // past either end of the list means the line is finished.
            boolean isOk = true;
            int next = 0;
            if (curPoint.isClockwise) {
                next = idx + 1;
                if (next == curParalleLine.crossPointList.size()) {
                    isOk = false;
                }
            } else {
                next = idx - 1;
                if (next == -1) {
                    isOk = false;
                }
            }

            // When the line is finished, the walk jumps to the edge whose first remaining crossing
            // is nearest, as in the edge branch.
            if (!isOk) {
                //该平行线已完，所有点获取完毕
                Edge nextLinedis = getNextLineByDistance(polygon, listOrderedPolygon, curLine, curPoint);
                if (nextLinedis != null) {
                    int unPointNum = nextLinedis.getCrossPointList().size();
                    if (unPointNum > 0) {
                        nextPoint = nextLinedis.getCrossPointList().get(0);
                        nextPoint.isOnline = true;
                        nextPoint.isPumpOn = false;
                        //判断顺逆时针为了下次能到达对应上方的点
                        int cycle = nextPoint.belongToParalleLine.crossPointList.indexOf(nextPoint);
                        if (cycle % 2 == 0) {
                            //平行线的从上到下（一正一反）
                            nextPoint.isClockwise = true;
                        } else {
                            nextPoint.isClockwise = false;
                        }
                        nextPoint.isOnNextEdge = true;
                        nextPoint.remove();
                        Log.d("NextPoint", "平行线" + curParalleLineIndex + "已完,在下一个线段" + listOrderedPolygon.indexOf(nextLinedis) + "上获取下一个点" + " isClockwise=" + nextPoint.isClockwise + "  还有" + nextLinedis.getCrossPointList().size());
                    }

                }
            } else {
                //平行线上，非最后一点
                nextPoint = curParalleLine.crossPointList.get(next);
                // Flipping isOnline makes the following step run along the polygon edge.
                nextPoint.isOnline = !curPoint.isOnline;
                // Reversing the direction here makes the next pass run the opposite way, so
                // consecutive passes alternate in a zigzag.
                nextPoint.isClockwise = !curPoint.isClockwise;
                Edge nextLine = nextPoint.belongToEdge;
                int nextEdgeIndex = listOrderedPolygon.indexOf(nextLine);
                // A move along a parallel line is a spraying pass.
                nextPoint.isPumpOn = true;
                //删除其在所属线段上和在平行线上的点，避免下次又获取到此点
                nextPoint.remove();

                Log.d("NextPoint", "在平行线上获取下一个点" + next + " isClockwise=" + nextPoint.isClockwise + " 线段 " + nextEdgeIndex + "还有" + nextLine.getCrossPointList().size());
            }
        }

        // Null tells the walk loop in getCrossPointBetwenPolygonAndParallelLine to stop.
        return nextPoint;

    }

    ///////////////////////////////////////////////

    /**
     * 避障
     *
     * @param wayPointList      航点列表
     * @param obstaclePointList 障碍物列表
     * @return 避障后的航点列表
     */
    public List<CrossPoint> abstacleAvoidance(List<CrossPoint> wayPointList, List<ObstaclePoint> obstaclePointList) {
        // Obstacles are applied in list order, each one acting on the route produced by the
        // previous one. An empty list returns the input list object itself.
        if (obstaclePointList.size() > 0) {
            for (ObstaclePoint obstaclePoint : obstaclePointList) {
                // The single-obstacle overload always builds a new list, so the original list is
                // not modified.
                wayPointList = abstacleAvoidance(wayPointList, obstaclePoint);
            }
        }
        return wayPointList;
    }

    /**
     * Works in two phases. The first phase keeps waypoints outside the obstacle and inserts
     * boundary crossings flagged isObstacle. The second phase rebuilds the route and adds a detour
     * between consecutive isObstacle points. An obstacleType other than 0 or 1, or fewer than two
     * waypoints, produces an empty list.
     */
    public List<CrossPoint> abstacleAvoidance(List<CrossPoint> wayPointList, ObstaclePoint obstaclePoint) {
        List<CrossPoint> newWayPointList = new LinkedList<CrossPoint>(); //插入避障点后的所有关键点
        List<CrossPoint> avoidanceRoutePointList = new ArrayList<CrossPoint>();//存储与障碍物有交点的航线
        //圆
        if (obstaclePoint.obstacleType == 0) {
            // Points at exactly the radius count as outside, because the tests below use >=.
            double radiusLength = obstaclePoint.circle.getRadius();
            for (int i = 0; i < wayPointList.size() - 1; i++) {
                CrossPoint curPoint = wayPointList.get(i);
                CrossPoint nextPoint = wayPointList.get(i + 1);
                //计算航线两段到圆心的距离
                double curPointDistance = curPoint.point.distanceTo(obstaclePoint.circle.getCenter());
                double nextPointDistance = nextPoint.point.distanceTo(obstaclePoint.circle.getCenter());
                Segment tmpLine = new Segment(curPoint.point, nextPoint.point);
                //当前点在圆内舍去，否则将当前点回放当新的点
                if (i == 0) {
                    // Only the route's first waypoint is tested here. Every later waypoint is
                    // handled once, as nextPoint.
                    if (curPointDistance >= radiusLength) {
                        CrossPoint tmpCrossPoint = new CrossPoint(curPoint.point);
                        tmpCrossPoint.isObstacle = false;
                        avoidanceRoutePointList.add(tmpCrossPoint);
                    }
                }
                // Each crossing between the circle and the leg becomes an obstacle point. The
                // first crossing turns the pump on when the leg sprays and starts outside the
                // circle.
                List<Point> interPoints = obstaclePoint.circle.intersection(tmpLine);
                if (interPoints.size() > 0) {
                    int n = 0;
                    for (Point point : interPoints) {
                        CrossPoint tmpCrossPoint = new CrossPoint(point);
                        tmpCrossPoint.isObstacle = true;
                        //将打药状态重合点打开
                        if (nextPoint.isPumpOn && curPointDistance >= radiusLength) {
                            if (n == 0) {
                                tmpCrossPoint.isPumpOn = true;
                            }
                        }
                        avoidanceRoutePointList.add(tmpCrossPoint);
                        n++;
                    }
                }
                //下一个点在圆内舍去
                if (nextPointDistance >= radiusLength) {
                    // A next waypoint inside the circle is dropped; one outside keeps its pump
                    // flag.
                    CrossPoint tmpCrossPoint = new CrossPoint(nextPoint.point);
                    tmpCrossPoint.isPumpOn = nextPoint.isPumpOn;
                    avoidanceRoutePointList.add(tmpCrossPoint);
                }
            }
            //过滤完后得到的航线点与圆形的交点，对于每两点与圆计算求交点，
            for (int i = 0; i < avoidanceRoutePointList.size() - 1; i++) {
                // The first kept point is copied with only its position, so its pump flag is not
                // carried over.
                CrossPoint cuPoint = avoidanceRoutePointList.get(i);
                CrossPoint nextPoint = avoidanceRoutePointList.get(i + 1);
                Segment tmpLine = new Segment(cuPoint.point, nextPoint.point);
                Line tmpBeseLine = tmpLine.getLine();
                if (i == 0) {
                    newWayPointList.add(new CrossPoint(cuPoint.point));
                }
                //两端都是与圆的交点时，作一条与之平行并外移到圆外的线段
                if (cuPoint.isObstacle == true && nextPoint.isObstacle == true) {
                    // Two consecutive obstacle points form a chord of the circle. The chord is
                    // shifted away from the centre by radius minus the chord's distance to the
                    // centre, which places the shifted line tangent to the circle on the far side.
                    // For radius 5 and a chord 3 from the centre, the shift is 2.
                    Line curTangentLine = obstaclePoint.circle.getTangent(cuPoint.point);
                    Line nextTangentLine = obstaclePoint.circle.getTangent(nextPoint.point);
                    double a = tmpBeseLine.getA();
                    double b = tmpBeseLine.getB();
                    double line_to_center_distance = obstaclePoint.circle.getCenter().distanceTo(tmpLine.getLine());
                    // GetLineParaCForOut moves the line away from the centre rather than toward
                    // it.
                    double c = GetLineParaCForOut(tmpBeseLine.getA(), tmpBeseLine.getB(), tmpBeseLine.getC(), obstaclePoint.circle.getCenter(), radiusLength - line_to_center_distance);
                    Line tmpOutLine = new Line(a, b, c);

                    //与切线求交，求出新的部分航线，存储起来
                    Point cuninpoint = Line.intersection(curTangentLine, tmpOutLine);
                    // The tangents at the two chord endpoints cut the shifted line, giving the two
                    // corners of the detour.
                    Point nextinpoint = Line.intersection(nextTangentLine, tmpOutLine);
                    double mindistance = cuninpoint.distanceTo(nextinpoint);
                    // The corners are added only when the chord is longer than the segment between
                    // them. Otherwise the leg continues straight to nextPoint.
                    if (cuPoint.point.distanceTo(nextPoint.point) > mindistance) {
                        newWayPointList.add(new CrossPoint(cuninpoint));
                        newWayPointList.add(new CrossPoint(nextinpoint));
                    }

                }
                // Every pair appends its second point, so each kept point appears once in the
                // rebuilt route.
                CrossPoint tmpCrossPoint = new CrossPoint(nextPoint.point);
                tmpCrossPoint.isPumpOn = nextPoint.isPumpOn;
                newWayPointList.add(tmpCrossPoint);
            }
            //多边形
        } else if (obstaclePoint.obstacleType == 1) {
            for (int i = 0; i < wayPointList.size() - 1; i++) {
                CrossPoint curPoint = wayPointList.get(i);
                CrossPoint nextPoint = wayPointList.get(i + 1);
                //计算航线两侧点是否在多边形内
                boolean isInObstacleBegin = obstaclePoint.polygon.containsPoint(curPoint.point, true);
                // Each end of the leg is tested with containsPoint(..., true). These flags decide
                // which ends are kept and whether a crossing turns the pump on.
                boolean isInObstacleEnd = obstaclePoint.polygon.containsPoint(nextPoint.point, true);

                Segment tmpLine = new Segment(curPoint.point, nextPoint.point);
                //当前点在多边形内舍去，否则将当前点回放当新的点
                if (i == 0) {
                    // Only the route's first waypoint is tested here. Every later waypoint is
                    // handled once, as nextPoint.
                    if (!isInObstacleBegin) {
                        CrossPoint tmpCrossPoint = new CrossPoint(curPoint.point);
                        tmpCrossPoint.isObstacle = false;
                        avoidanceRoutePointList.add(tmpCrossPoint);
                    }
                }

                //求新的交点
                List<Point[]> interPoints = obstaclePoint.polygon.intersect(tmpLine);
                //根据第一个点的位置对航点与障碍物的交点进行排序
                Collections.sort(interPoints, new Comparator<Point[]>() {
                    // An entry with a null first element carries its point or points at indices 1
                    // and 2. Entries are sorted by the distance of their leading point from the
                    // leg's start, so crossings are added in travel order.
                    public int compare(final Point[] arg0, final Point[] arg1) {
                        Point newPoint1, newPoint2;
                        if (arg0[0] == null) {
                            newPoint1 = arg0[1];
                        } else {
                            newPoint1 = arg0[0];
                        }
                        if (arg1[0] == null) {
                            newPoint2 = arg1[1];
                        } else {
                            newPoint2 = arg1[0];
                        }

                        Double d1 = newPoint1.distanceTo(curPoint.point);
                        Double d2 = newPoint2.distanceTo(curPoint.point);
                        return d1.compareTo(d2);

                    }
                });

                Log.d("CrossPoint", "no=" + i + "-isInObstacleBeain=" + isInObstacleBegin + "-isInObstacleEnd=" + isInObstacleEnd + "-intersectPoints size=" + interPoints.size());

                //取出两个点 一个在内一个在外的点
                if (isInObstacleBegin ^ isInObstacleEnd && interPoints.size() == 0) {
                    // When exactly one end is inside and intersect reports nothing, that inside
                    // endpoint becomes the obstacle point.
                    CrossPoint tmpCrossPoint = null;
                    if (isInObstacleBegin) {
                        tmpCrossPoint = new CrossPoint(curPoint.point);
                    } else if (isInObstacleEnd) {
                        tmpCrossPoint = new CrossPoint(nextPoint.point);
                    }
                    if (tmpCrossPoint != null) {
                        tmpCrossPoint.isObstacle = true;
                        // As with the circle, the pump turns on at the first crossing only when
                        // the leg sprays and starts outside.
                        if (nextPoint.isPumpOn && isInObstacleBegin == false) {
                            tmpCrossPoint.isPumpOn = true;
                        }
                        avoidanceRoutePointList.add(tmpCrossPoint);
                    }
                }

                if (interPoints.size() > 0) {
                    int n = 0;
                    for (Point[] point : interPoints) {
                        // An entry with a null first element contributes two obstacle points, from
                        // indices 1 and 2. Only the first of them can carry the pump flag.
                        if (point[0] == null) {
                            //两个点 与多边形存在两个交点
                            CrossPoint tmpCrossPoint = new CrossPoint(point[1]);
                            tmpCrossPoint.isObstacle = true;
                            //将打药状态重合点打开
                            if (nextPoint.isPumpOn && isInObstacleBegin == false) {
                                if (n == 0) {

                                    tmpCrossPoint.isPumpOn = true;
                                }
                            }
                            avoidanceRoutePointList.add(tmpCrossPoint);

                            tmpCrossPoint = new CrossPoint(point[2]);
                            tmpCrossPoint.isObstacle = true;
                            avoidanceRoutePointList.add(tmpCrossPoint);
                        } else {
                            CrossPoint tmpCrossPoint = new CrossPoint(point[0]);
                            tmpCrossPoint.isObstacle = true;
                            //将打药状态重合点打开
                            if (nextPoint.isPumpOn && isInObstacleBegin == false) {
                                if (n == 0) {
                                    tmpCrossPoint.isPumpOn = true;
                                }
                            }
                            avoidanceRoutePointList.add(tmpCrossPoint);
                        }
                        n++;
                    }
                }
                //下一个点在多边形内舍去
                if (isInObstacleEnd == false) {
                    // A next waypoint inside the obstacle is dropped; one outside keeps its pump
                    // flag.
                    CrossPoint tmpCrossPoint = new CrossPoint(nextPoint.point);
                    tmpCrossPoint.isPumpOn = nextPoint.isPumpOn;
                    avoidanceRoutePointList.add(tmpCrossPoint);
                }
            }

            int index = 0;
            //过滤完后得到的航线点与多边形的交点，对于每两点与多边形计算求交点，
            for (int i = 0; i < avoidanceRoutePointList.size() - 1; i++) {
                // Obstacle points are joined in pairs. A detour is added only when the midpoint of
                // the pair's chord lies inside the polygon, which separates a chord through the
                // obstacle from a leg that runs outside between two crossings.
                CrossPoint cuPoint = avoidanceRoutePointList.get(i);
                CrossPoint nextPoint = avoidanceRoutePointList.get(i + 1);
                Segment tmpLine = new Segment(cuPoint.point, nextPoint.point);
                Line tmpBaseLine = tmpLine.getLine();
                if (i == 0) {
                    newWayPointList.add(new CrossPoint(cuPoint.point));
                }
                //两端都是交点且中点在障碍物内时绕行
                if (cuPoint.isObstacle == true && nextPoint.isObstacle == true && obstaclePoint.polygon.containsPoint(tmpLine.getMidPoint(), false)) {
                    // The counter only feeds the log output.
                    index++;
                    Log.d("ShortestPath", "index:" + index);

                    //求多边形两点间的最短路线
                    List<Point> shortestPathPoint = getShortestPathOnPolygon(cuPoint.point, nextPoint.point, obstaclePoint.polygon);
                    // Only the boundary vertices between the two crossings are inserted; the
                    // crossings themselves are already in the route.
                    Log.d("ShortestPath", "path size:" + shortestPathPoint.size());
                    for (Point point : shortestPathPoint) {
                        newWayPointList.add(new CrossPoint(point));
                    }
                }
                // Every pair appends its second point with its pump flag, so each kept point
                // appears once.
                CrossPoint tmpCrossPoint = new CrossPoint(nextPoint.point);
                tmpCrossPoint.isPumpOn = nextPoint.isPumpOn;
                newWayPointList.add(tmpCrossPoint);
            }
        }
        return newWayPointList;
    }

    /**
     * Walks the obstacle boundary both ways between two points lying on its edges and returns the
     * inner vertices of the shorter walk. The two points themselves are not included.
     */
    public List<Point> getShortestPathOnPolygon(Point fristPoint, Point secondPoint, OrderedListPolygon polygon) {
        List<Point> shortestPoint = new ArrayList<Point>();
        // getEdgePointOn locates the edge under each point. Its begin and end vertices anchor the
        // two walks.
        Segment fristSegment = polygon.getEdgePointOn(fristPoint);
        Segment scondSegment = polygon.getEdgePointOn(secondPoint);


        List<Point> path1 = new ArrayList<Point>();
        //第一条边上的第一点
        path1.add(fristPoint);
        // The first walk starts at the vertex ending the first point's edge and continues forward
        // through getPointInRange until the index mapped by getIndexInRange reaches the vertex
        // beginning the second point's edge.
        int startIndex = polygon.indexOfPoint(fristSegment.end);
        int endIndex = polygon.indexOfPoint(scondSegment.begin);
        Log.d("ShortestPath", "ascendIndex:start=" + startIndex + " end=" + endIndex);
        // For points on segments v1→v2 and v3→v0 of a square, this walk gives p, v2, v3, q.
        for (int i = startIndex; i < startIndex + polygon.size(); i++) {
            path1.add(polygon.getPointInRange(i));
            if (endIndex == polygon.getIndexInRange(i)) {
                break;
            }
        }
        //第二条边上的第二点
        path1.add(secondPoint);

        List<Point> path2 = new ArrayList<Point>();
        path2.add(fristPoint);
        // The second walk starts at the vertex beginning the first point's edge and steps backward
        // until it reaches the vertex ending the second point's edge. For the same square it gives
        // p, v1, v0, q.
        startIndex = polygon.indexOfPoint(fristSegment.begin);
        endIndex = polygon.indexOfPoint(scondSegment.end);
        Log.d("ShortestPath", "descendIndex:start=" + startIndex + " end=" + endIndex);
        for (int i = startIndex; i <= polygon.size(); i--) {
            path2.add(polygon.getPointInRange(i));
            if (endIndex == polygon.getIndexInRange(i)) {
                break;
            }
        }
        path2.add(secondPoint);

        // On equal lengths the second walk is chosen. The first and last entries are skipped
        // because they are the input points.
        if (getPathLength(path1) >= getPathLength(path2)) {
            int index = 0;
            for (Point point : path2) {
                if (index > 0 && index < path2.size() - 1) {
                    shortestPoint.add(point);
                }
                index++;
            }
        } else {
            int index = 0;
            for (Point point : path1) {
                if (index > 0 && index < path1.size() - 1) {
                    shortestPoint.add(point);
                }
                index++;
            }
        }
        return shortestPoint;
    }

    /**
     * Sums the straight distances between consecutive points. An empty or single-point path has
     * length 0.
     */
    public double getPathLength(List<Point> path) {
        double length = 0;
        Point bfPoint = null;
        for (Point point : path) {
            if (bfPoint != null) {
                length += bfPoint.distanceTo(point);
            }
            bfPoint = point;
        }
        return length;
    }

    /**
     * 计算向点 p 一侧平移后的平行线常数项 C
     *
     * @param A     线性方程系数A
     * @param B     线性方程系数B
     * @param C     线性方程系数C
     * @param p     参考点
     * @param dDis  平移距离
     * @return 平移后的常数项 C
     */
    public static double getLineParaC(double A, double B, double C, Point p, double dDis) {
        // Shifts the line A·x + B·y + C = 0 by dDis toward p, scaling by sqrt(A² + B²) so that
        // dDis is a true distance. For y = 0 (A 0, B 1, C 0) and p = (0, 2), the sign test gives 2
        // > 0, so C becomes -dDis, the line y = dDis.
        double dC = C;
        double dTmp = Math.sqrt(A * A + B * B) * dDis;
        double dA = A;
        double dB = B;
        // A point exactly on the line takes the else branch, so the shift then goes toward the
        // side where A·x + B·y + C is negative.
        if (p.x * dA + p.y * dB + dC > 0) {
            dC -= dTmp;
        } else {
            dC += dTmp;
        }
        return dC;
    }

    /**
     * 计算向远离点 p 一侧平移后的平行线常数项 C
     *
     * @param A     线性方程系数A
     * @param B     线性方程系数B
     * @param C     线性方程系数C
     * @param p     圆心
     * @param dDis  平移距离
     * @return 平移后的常数项 C
     */
    public static double GetLineParaCForOut(double A, double B, double C, Point p, double dDis) {
        // Mirror of getLineParaC, moving the line away from p. For y = 0 and p = (0, 2), C becomes
        // +dDis, the line y = -dDis.
        double dC = C;
        double dTmp = Math.sqrt(A * A + B * B) * dDis;
        double dA = A;
        double dB = B;
        // Here too a point exactly on the line takes the else branch, subtracting the offset.
        if (p.x * dA + p.y * dB + dC > 0) {
            dC += dTmp;
        } else {
            dC -= dTmp;
        }
        return dC;
    }

    /**
     * Translates both endpoints by (dX, dY) and returns a new Segment, leaving seg unchanged.
     */
    private Segment createOffsetEdge(Segment seg, double dX, double dY) {
        Point begin = new Point(seg.begin.x + dX, seg.begin.y + dY);
        Point end = new Point(seg.end.x + dX, seg.end.y + dY);
        Segment offsetEdge = new Segment(begin, end);
        return offsetEdge;
    }

}
