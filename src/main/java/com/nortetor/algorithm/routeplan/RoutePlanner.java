/*
 * Plans a coverage route inside a polygon and returns it as an ordered list of CrossPoint objects.
 * The main path offsets the polygon inward, shifts it by a displacement, and lays sweep lines at
 * the given angle one span apart. It intersects those lines with every edge and walks the
 * intersections in a back-and-forth order, inserting connecting points when the walk jumps to
 * another edge. Two further planners trace offset rings of the boundary (ground slide) or sweep
 * lines parallel to a chosen edge (split ground). One routePoints list is shared by all planners:
 * each call clears it, fills it, and returns it. The walk depends on getFirstPoint running before
 * repeated getNextPointForPlan calls, which steer through the flags they set on each CrossPoint.
 */
package com.nortetor.algorithm.routeplan;

import android.util.Log;

import com.nortetor.algorithm.filters.InzoneFilter;
import com.nortetor.algorithm.filters.ObstacleFilter;
import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;
import com.nortetor.algorithm.helpers.LineHelper;
import com.nortetor.algorithm.helpers.OrderedListPolygonHelper;
import com.nortetor.algorithm.helpers.ParalleLineHelper;
import com.nortetor.algorithm.helpers.PointHelper;
import com.nortetor.algorithm.helpers.SegmentHelper;
import com.nortetor.algorithm.shortestpath.ShortestPathGenerator;
import com.nortetor.algorithm.util.MathUtils;
import com.nortetor.algorithm.util.SurveyMappingUtil;
import com.nortetor.algorithm.util.TimeLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 路径规划类
 */

public class RoutePlanner {

    /**
     * Caps the work on sweep lines: the intersection loops stop taking new lines once this many
     * cross points exist, and the Segment-based line builder limits each batch of offsets to this
     * value.
     */
    public static final int MAX_POINTS_NUM = 2000 ;

    /**
     * 多边形
     */
    private OrderedListPolygon orginPolygon;
    /**
     * 规划结果
     */
    private List<CrossPoint> routePoints;

    /**
     * Stays null unless the three-argument constructor is used; when null, every planner skips the
     * ObstacleFilter step.
     */
    private List<ObstaclePoint> obstaclePointList;



    /**
     * Callback fired as each point is appended during the walk. pointIndex is the walk's list size
     * right after the append, so it is 1-based and counts points before any obstacle filtering.
     */
    public interface OnRoutePlanListener{
        void onNextPoint(int pointIndex, CrossPoint point);
    }



    /**
     * Uses the given polygon as it is. The other constructors build an OrderedListPolygon from raw
     * vertices, and all of them allocate the shared result list that later calls clear and refill.
     */
    public RoutePlanner(OrderedListPolygon orderedListPolygon){
        this.orginPolygon = orderedListPolygon;
        routePoints = new ArrayList<CrossPoint>();
    }

    public RoutePlanner(List<Point> polypointList)
    {
        this.orginPolygon = new OrderedListPolygon(polypointList);
        routePoints = new ArrayList<CrossPoint>();
    }

    /**
     * Obstacles given here are applied after intersection by the main, ground-slide and
     * split-ground planners alike.
     */
    public RoutePlanner(List<Point> polypointList, List<ObstaclePoint> obstaclePointList)
    {
        this.orginPolygon = new OrderedListPolygon(polypointList);
        this.obstaclePointList = obstaclePointList;
        routePoints = new ArrayList<CrossPoint>();
    }

    /**
     * Derives the sweep angle from the chosen edge and uses per-edge shrink distances from map
     * (retention strategy 1), with no camera displacement and no skeleton line.
     */
    public List<CrossPoint> getRoutePoints(int startSegmentIndex, int startPointIndex, double span, Map<Integer, Float> map, OnRoutePlanListener listener){
        if(routePoints != null)
        {
            routePoints.clear();
        }
        if(orginPolygon.size() < 2)
        {
            return routePoints;
        }

        Segment seg = (Segment)orginPolygon.getEdges().get(startSegmentIndex);
        // The polygon's orientation is passed in, so the same edge gives a direction-aware angle
        // for clockwise and counter-clockwise vertex orders.
        double angle= PointHelper.getAngleByPoints(seg.begin, seg.end, orginPolygon.isClockwise() == 1);
        boolean isClockwise = orginPolygon.isClockwise() == 1;
        // Starting from the edge's other end (startPointIndex 1) reverses the ordering of points
        // along each sweep line.
        if(startPointIndex == 1)
        {
            isClockwise = !isClockwise;
        }

        // Only the route half of the two-element result is returned; the skeleton slot stays null
        // because needSkeletonLine is false.
        return getRoutePoints(angle,span,map,0,0,isClockwise,false,listener)[0];
    }

    /**
     * Same start-edge setup as the map overload, but the polygon shrinks by one uniform distance
     * (retention strategy 0).
     */
    public List<CrossPoint> getRoutePoints(int startSegmentIndex, int startPointIndex, double span, float shrinkDis, OnRoutePlanListener listener){
        if(routePoints != null)
        {
            routePoints.clear();
        }
        if(orginPolygon.size() < 2)
        {
            return routePoints;
        }

        Segment seg = (Segment)orginPolygon.getEdges().get(startSegmentIndex);
        double angle=PointHelper.getAngleByPoints(seg.begin, seg.end, orginPolygon.isClockwise() == 1);
        boolean isClockwise = orginPolygon.isClockwise() == 1;
        if(startPointIndex == 1)
        {
            isClockwise = !isClockwise;
        }
        return getRoutePoints(angle, span, shrinkDis, 0, 0, isClockwise, false, listener)[0];
    }



    /**
     * The angle is given directly; isClockwise is false, so points on each sweep line keep the
     * comparator's base order.
     */
    public List<CrossPoint> getRoutePoints(double angle, double span, Map<Integer, Float> map, OnRoutePlanListener listener){
        return getRoutePoints(angle,span,map,0,0,false,false,listener)[0];
    }

    /**
     * isInverse becomes the isClockwise flag, which negates the comparator and so reverses the
     * order within every sweep line.
     */
    public List<CrossPoint> getRoutePointsByClockWise(double angle, double span, Map<Integer, Float> map, boolean isInverse, OnRoutePlanListener listener){
        return getRoutePoints(angle,span,map,0,0,isInverse,false,listener)[0];
    }

    public List<CrossPoint> getRoutePoints(double angle, double span, double shrinkDis ,OnRoutePlanListener listener){
        return getRoutePoints(angle,span,shrinkDis,0,0,false,false,listener)[0];
    }
    /**
     * Uniform shrink with an explicit ordering flag, no displacement and no skeleton line.
     */
    public List<CrossPoint> getRoutePoints(double angle, double span, double shrinkDis ,boolean isClockwise,OnRoutePlanListener listener){
        return getRoutePoints(angle,span,shrinkDis,0,0,isClockwise,false,listener)[0];
    }


    /**
     * 获得规划路径，和骨架线
     * @param angle
     * @param span
     * @param shrinkDis
     * @param displacement
     * @param directionFlag
     * @param listener
     * @return
     */
    public List<CrossPoint>[] getRoutePointsWithSkeletonLine(double angle, double span, double shrinkDis, double displacement, int directionFlag, OnRoutePlanListener listener)
    {
        // The skeleton list in slot 1 is filled only when the route is non-empty; otherwise slot 1
        // stays null.
        return getRoutePoints(angle,span,shrinkDis,displacement,directionFlag,false,true,listener);
    }


    /**
     * Routes the uniform-shrink case into the core planner as strategy 0 with no map.
     */
    public List<CrossPoint>[] getRoutePoints(double angle, double span, double shrinkDis ,double displacement,int directionFlag,boolean isClockwise,  boolean needSkeletonLine, OnRoutePlanListener listener){

        return getRoutePoints(angle,span,0,shrinkDis,null,displacement,directionFlag,isClockwise,needSkeletonLine,listener);
    }



    /**
     * Routes the per-edge map case into the core planner as strategy 1, with the shrink distance
     * unused.
     */
    public List<CrossPoint>[] getRoutePoints(double angle, double span, Map<Integer, Float> map ,double displacement,int directionFlag,boolean isClockwise,  boolean needSkeletonLine, OnRoutePlanListener listener){

        return getRoutePoints(angle,span,1,0,map,displacement,directionFlag,isClockwise,needSkeletonLine,listener);
    }


    /**
     * Core planner: shrink, shift, build sweep lines across the polygon's full width, intersect,
     * walk, filter obstacles, then optionally build the skeleton line. Slot 0 of the result is the
     * shared routePoints list itself, not a copy.
     */
    private List<CrossPoint>[] getRoutePoints(double angle, double span, int retentionStrategy ,double shrinkDis,Map<Integer, Float> map ,double displacement,int directionFlag,boolean isClockwise,  boolean needSkeletonLine, OnRoutePlanListener listener){

        TimeLogUtil.start();
        // Slot 1 is set only in the skeleton branch, so callers must handle null there.
        List<CrossPoint>[] res = new List[2];
        res[0] = routePoints;
        if(routePoints != null)
        {
            routePoints.clear();
        }
        // Fewer than three vertices or a self-intersecting outline gives an empty route and a null
        // skeleton.
        if(orginPolygon.size() <= 2 || orginPolygon.isSimple() == false)
        {
            return res;
        }


        TimeLogUtil.start();
        // The two leading entries are used as the x and y shift applied to the shrunk polygon
        // below.
        double[] arr = SurveyMappingUtil.getCameraDisplacement(angle, displacement, directionFlag, isClockwise);
        OrderedListPolygon shrinkPolygon = null; //第一步收缩
        // retentionStrategy picks uniform shrinking (0) or per-edge distances from map (1).
        if(retentionStrategy == 0) {
            shrinkPolygon = OrderedListPolygonHelper.shrink(orginPolygon, shrinkDis);
        }
        else if(retentionStrategy == 1)
        {
            shrinkPolygon = OrderedListPolygonHelper.shrink(orginPolygon, map);
        }
        // Shifting happens after shrinking, so every sweep line and intersection is computed on
        // the moved outline.
        OrderedListPolygon shrinkedPolygon = OrderedListPolygonHelper.move(shrinkPolygon, arr[0], arr[1]); //第二次移动
        TimeLogUtil.end("收缩位移");

        //找到最长的平行线
        Point maxPoint1 = shrinkedPolygon.getPoint(0);
        Point maxPoint2 = shrinkedPolygon.getPoint(1);
        double maxDis = 0;
        // Finds the polygon's width across the sweep direction: for each vertex, a line at the
        // sweep angle is drawn through it, and the farthest vertex from that line is measured. The
        // pair with the strictly largest distance bounds the sweep. If every distance is zero, the
        // defaults of vertices 0 and 1 remain.
        for(Point p1 : shrinkedPolygon.getPoints()){
            Line line = new Line(p1, angle);
            for(Point p2 : shrinkedPolygon.getPoints()){
                double dis = line.distance(p2);
                if(MathUtils.doubleCompare(dis, maxDis) == 1){
                    maxDis = dis;
                    maxPoint1 = p1;
                    maxPoint2 = p2;
                }
            }
        }
        // Orders the two extreme vertices by the angle so the sweep lines are generated from a
        // consistent side.
        Point[] pts = PointHelper.sortByAngle(maxPoint1,maxPoint2,angle);
        maxPoint1 = pts[0];
        maxPoint2 = pts[1];



        // Lines one span apart between the two extremes; their count sets how many passes the
        // route makes.
        List<ParalleLine> paralleLineList = ParalleLineHelper.getParalleLineListByAngle(angle,maxPoint1,maxPoint2, span);

        TimeLogUtil.start();
        List<CrossPoint> corssPoints = getCrossPointBetwenPolygonAndParallelLine(paralleLineList, shrinkedPolygon, angle, isClockwise, listener);
        TimeLogUtil.end("获取交点");

        TimeLogUtil.start();
        if(obstaclePointList!=null){
            ObstacleFilter obstacleFilter = new ObstacleFilter(shrinkedPolygon);
            // Any exception from filtering discards the whole plan: res still points at
            // routePoints, which is now empty.
            try {
                corssPoints = obstacleFilter.filterObstacle(corssPoints, obstaclePointList);
            }catch (Exception e)
            {
                routePoints.clear();
                return res;
            }
        }
        TimeLogUtil.end("壁障");

        routePoints.addAll(corssPoints);

        // The skeleton starts from the last route point, which is why an empty route skips it.
        if(needSkeletonLine && routePoints.size() > 0)
        {
            List<CrossPoint> skeletonLinePoints = SurveyMappingUtil.getSkeletonLine(angle,paralleLineList,shrinkedPolygon,maxPoint1,maxPoint2,routePoints.get(routePoints.size()-1).point,isClockwise,span);
            res[1] = skeletonLinePoints;
        }

        Log.d("NextPoint", "总共"+routePoints.size()+"个点");

        TimeLogUtil.end("getRoutePoints");

        return res;
    }

    /**
     * 地面拖拽
     * @param startSegmentIndex
     * @param startPointIndex
     * @param span
     * @param idleMargin
     * @param listener
     * @return
     */
    public List<CrossPoint> getRoutePointsForGroundSlide(int startSegmentIndex, int startPointIndex,double span, double idleMargin, OnRoutePlanListener listener){

        // Traces the boundary in rings instead of sweep lines. Ring i is the outline offset by
        // span*(i-1), so ring 1 is the outline itself. Each ring is walked edge by edge from
        // startSegmentIndex, forward when startPointIndex is 0 and backward otherwise. The rings
        // are concatenated outermost first.
        if(routePoints != null)
        {
            routePoints.clear();
        }
        if(orginPolygon.size() < 2)
        {
            return routePoints;
        }

        OrderedListPolygon shrinkPolygon = null; //第一步收缩
        // circleCount below is idleMargin/span rounded up: 5/2 gives (int)(2.5+1) = 3 rings, 4/2
        // gives exactly 2. An idleMargin of 0 gives 0 rings.
        List<CrossPoint> crossPointsTmp = new ArrayList<CrossPoint>();
        //圈数
        int circleCount = (int) ((idleMargin%span == 0) ? ( idleMargin/span ): ( idleMargin/span) +1);
        //遍历每一圈
        for(int i=1; i<= circleCount; i++)
        {
            //收缩距离
            double shrinkDis = span*(i-1);
            // Each edge is moved along its normal by the ring distance; the polygon's new vertices
            // are rebuilt from these moved edges.
            LinkedList<Segment> offsetEdges = new LinkedList<Segment>();
            //根据距离收缩多边形的每一条边
            for(Segment edge : orginPolygon.getEdges())
            {
                //内偏移还是外偏移
                double dx = 0d;
                double dy = 0d;
                // The orientation result picks which of the two normals is applied, so the offset
                // direction depends on vertex order.
                if(orginPolygon.isClockwise() == -1)
                {
                    dx = edge.getInwardEdgeNormal().x*shrinkDis;
                    dy = edge.getInwardEdgeNormal().y*shrinkDis;

                }
                else
                {
                    dx = edge.getOutwardEdgeNormal().x*shrinkDis;
                    dy = edge.getOutwardEdgeNormal().y*shrinkDis;
                }
                //收缩边
                offsetEdges.add(SegmentHelper.move2New(edge, dx, dy));
            }
            //创建新的多边形
            shrinkPolygon = new OrderedListPolygon();
            // Vertex j of the ring is where offset edge j's line meets offset edge j-1's line
            // (index wrapped, so vertex 0 uses the last edge). This keeps corners sharp rather
            // than rounded.
            for(int j=0; j<offsetEdges.size(); j++)
            {
                //将每一条边的收缩边求交点
                Segment thisEdge = offsetEdges.get(j);
                Segment prevEdge = offsetEdges.get((j+offsetEdges.size()-1)%offsetEdges.size());
                Point ptIntersect = Line.intersection(thisEdge.getLine(), prevEdge.getLine());
                shrinkPolygon.addPoint(ptIntersect);
            }

            //规划
            for(int k = 0 ; k< shrinkPolygon.getEdges().size(); k++)
            {
                int startLineNum = 0;
                // Forward walk: edges start, start+1, and so on. Backward walk: start, start-1,
                // and so on. Adding the edge count keeps the modulo non-negative: with 5 edges,
                // start 1 and k 3 gives (1-3+5)%5 = 3.
                if(startPointIndex == 0)
                {
                    startLineNum = (startSegmentIndex + k)%shrinkPolygon.getEdges().size();
                }
                else
                {
                    startLineNum = (startSegmentIndex - k + shrinkPolygon.getEdges().size())%shrinkPolygon.getEdges().size();

                }
                Segment segment = (Segment)shrinkPolygon.getEdges().get(startLineNum);

                // The first edge contributes its starting vertex as well as its far one. Each
                // later edge adds only its far vertex, marked as a parallel end, so an n-edge ring
                // yields n+1 points and closes back on its start.
                if(startPointIndex == 0)
                {
                    if(k == 0)
                    {
                        CrossPoint cp = new CrossPoint(segment.begin);
                        crossPointsTmp.add(cp);
                    }

                    CrossPoint cp = new CrossPoint(segment.end);
                    cp.isParallelEnd = true;
                    crossPointsTmp.add(cp);
                }
                else
                {
                    if(k == 0)
                    {
                        CrossPoint cp = new CrossPoint(segment.end);
                        crossPointsTmp.add(cp);
                    }
                    CrossPoint cp = new CrossPoint(segment.begin);
                    cp.isParallelEnd = true;
                    crossPointsTmp.add(cp);
                }
            }

        }

        // The filter is built from the last (innermost) ring computed, not the original outline.
        if(obstaclePointList!=null){
            ObstacleFilter obstacleFilter = new ObstacleFilter(shrinkPolygon);
            try {
                crossPointsTmp = obstacleFilter.filterObstacle(crossPointsTmp, obstaclePointList);
            }catch (Exception e)
            {
                routePoints.clear();
                return routePoints;
            }
        }
        routePoints.addAll(crossPointsTmp);
        Log.d("RoutePlaner", "总共"+routePoints.size()+"个点");
        return routePoints;
    }

    /**
     * 分割渔网
     * @param startSegmentIndex
     * @param startPointIndex
     * @param span
     * @param shrinkDis
     * @param listener
     * @return
     */
    public List<CrossPoint> getRoutePointForSplitGround(int startSegmentIndex, int startPointIndex, double span, double shrinkDis, OnRoutePlanListener listener){
        // Sweeps lines parallel to the chosen edge over a polygon offset by shrinkDis plus half a
        // span. It then uses the start-edge versions of the intersection walk and first-point
        // selection.
        if(routePoints != null)
        {
            routePoints.clear();
        }
        if(orginPolygon.size() < 2)
        {
            return routePoints;
        }

        // The extra half span centres the first and last passes half a span inside the shrunk
        // boundary: shrinkDis 1 and span 4 give an offset of 3.
        double dis = shrinkDis + span / 2;

        //根据距离收缩多边形的每一条边
        LinkedList<Segment> offsetEdges = new LinkedList<Segment>();
        for(Segment edge : orginPolygon.getEdges())
        {
            //内偏移还是外偏移
            double dx = 0d;
            double dy = 0d;
            if(orginPolygon.isClockwise() == -1)
            {
                dx = edge.getInwardEdgeNormal().x*dis;
                dy = edge.getInwardEdgeNormal().y*dis;

            }
            else
            {
                dx = edge.getOutwardEdgeNormal().x*dis;
                dy = edge.getOutwardEdgeNormal().y*dis;
            }
            //收缩边
            offsetEdges.add(SegmentHelper.move2New(edge, dx, dy));
        }
        //创建新的多边形
        OrderedListPolygon shrinkPolygon = new OrderedListPolygon();
        for(int j=0; j<offsetEdges.size(); j++)
        {
            //将每一条边的收缩边求交点
            Segment thisEdge = offsetEdges.get(j);
            Segment prevEdge = offsetEdges.get((j+offsetEdges.size()-1)%offsetEdges.size());
            Point ptIntersect = Line.intersection(thisEdge.getLine(), prevEdge.getLine());
            shrinkPolygon.addPoint(ptIntersect);
        }


        // The sweep angle is taken from the start edge of the offset polygon, so every line runs
        // parallel to it.
        Segment startSegment = (Segment)shrinkPolygon.getEdges().get(startSegmentIndex);
        double angle=startSegment.getLine().getAngle();
        //找到最长的平行线
        Point maxPoint1 = shrinkPolygon.getPoint(0);
        Point maxPoint2 = shrinkPolygon.getPoint(1);

        double maxDis = 0;

        Line startLine = new Line();
        for(Point p1 : shrinkPolygon.getPoints()){
            Line line = new Line(p1, angle);
            for(Point p2 : shrinkPolygon.getPoints()){
                double d = line.distance(p2);
                if(MathUtils.doubleCompare(d, maxDis) == 1){
                    maxDis = d;
                    maxPoint1 = p1;
                    maxPoint2 = p2;
                }
            }
        }


        //创建起始平行线集合
        List<ParalleLine> paralleLineList;
        // Whichever extreme vertex lies nearer to the start edge's line becomes the first line's
        // anchor, so the sweep begins beside that edge and steps away from it.
        double dis1 = startSegment.getLine().distance(maxPoint1);
        double dis2 = startSegment.getLine().distance(maxPoint2);

        if(dis1 < dis2){
            paralleLineList = getParalleLineList(angle, maxPoint1,maxPoint2, span);
        }
        else {
            paralleLineList = getParalleLineList(angle, maxPoint2,maxPoint1, span);
        }

        // Uses the start-edge walk, which begins at the cross point matching the chosen corner and
        // inserts shortest-path detours between edges.
        List<CrossPoint> corssPoints = getCrossPointBetwenPolygonAndParallelLine(paralleLineList, shrinkPolygon, startSegmentIndex, startPointIndex, listener);

        routePoints.addAll(corssPoints);

        Log.d("NextPoint", "总共"+routePoints.size()+"个点");
        return routePoints;

    }

    /**
     * Builds floor(longDis/span)+1 lines, starting at the near point and stepping toward the far
     * one. With longDis 10 and span 3, lines sit at offsets 0, 3, 6 and 9, so the last line can
     * fall short of the far point.
     */
    private List<ParalleLine> getParalleLineList(double angle, Point shortDisPoint, Point longDisPoint, double span){
        List<ParalleLine> paralleLineList = new ArrayList<ParalleLine>();
        Line startLine = new Line(shortDisPoint, angle);
        double longDis = startLine.distance(longDisPoint);
        int pl1count = (int) (longDis/span);
        for(int i=0; i< pl1count+1; i++){
            double disseg = span *i;
            Line lt = LineHelper.move2New(startLine, disseg, longDisPoint);
            ParalleLine p = new ParalleLine(lt);
            paralleLineList.add(p);
        }

        return paralleLineList;
    }

    /**
     * Builds lines parallel to the segment's own line in two batches, at multiples of span up to
     * each point's distance and each capped at MAX_POINTS_NUM+1 lines. When the first batch ran,
     * it already produced offset 0, so firstfornum starts the second batch at 1.
     */
    private List<ParalleLine> getParalleLineList(Segment nowSeg, Point startDifPot, Point endDifPot, double span){

        List<ParalleLine> paralleLineLists = new ArrayList<ParalleLine>();
        List<ParalleLine> paralleLineList1 = new ArrayList<ParalleLine>();
        List<ParalleLine> paralleLineList2 = new ArrayList<ParalleLine>();

        double pl1 = nowSeg.getLine().distance(startDifPot);
        double pl2 = nowSeg.getLine().distance(endDifPot);

        Line startLine = nowSeg.getLine();

        int pl1count = 0;
        int pl2count = 0;
        int firstfornum = 0;

        // A start point lying on the segment's line (zero distance) skips the first batch, and the
        // second batch then starts at offset 0.
        if (!MathUtils.doubleZero(pl1)) {
            firstfornum = 1;
            pl1count = (int) (pl1 / span);
            if (pl1count > MAX_POINTS_NUM) pl1count = MAX_POINTS_NUM;
            for (int i = 0; i < pl1count + 1; i++) {
                double disseg = span * i;
                Line lt = LineHelper.move2New(startLine, disseg, endDifPot);
                ParalleLine p = new ParalleLine(lt);
                paralleLineList1.add(p);
            }
        }
        paralleLineLists.addAll(paralleLineList1);

        //根据距离，生成多条平行线
        pl2count = (int) (pl2 / span);

        if (pl2count > MAX_POINTS_NUM) pl2count = MAX_POINTS_NUM;
        for (int i = firstfornum; i < pl2count + 1; i++) {
            double disseg = span * i;
            Line lt = LineHelper.move2New(startLine, disseg, endDifPot);
            ParalleLine p = new ParalleLine(lt);
            paralleLineList2.add(p);
        }
        paralleLineLists.addAll(paralleLineList2);
        return paralleLineLists;

    }

    /**
     * 获取多边形和平行线的交点
     * @param paralleLineList
     * @param orderedListPolygon
     * @param startSegmentIndex
     * @param startPointIndex
     * @param listener
     * @return
     */
    private List<CrossPoint> getCrossPointBetwenPolygonAndParallelLine(List<ParalleLine> paralleLineList, OrderedListPolygon orderedListPolygon, int startSegmentIndex, int startPointIndex, OnRoutePlanListener listener ){

        // Intersects every sweep line with every edge, linking each CrossPoint to both its edge
        // and its line. It sorts each line's points with Point.compareTo, then walks from the
        // start-edge corner. The walk inserts an extra point before sweep ends and shortest-path
        // detours when the next point lies on a different edge.
        List<CrossPoint> routePoints = new ArrayList<CrossPoint>();
        List<Edge> edgeList = new ArrayList<Edge>();


        for(Segment segment: orderedListPolygon.getEdges()){
            Edge edge = new Edge(segment);
            edgeList.add(edge);
        }
        int count = 0;

        for(ParalleLine pl: paralleLineList){
            for(int i = 0; i< edgeList.size(); i++){
                Edge edge = edgeList.get(i);
                Point interSection = pl.line.intersect(edge.segment);
                if(interSection != null) {

                    CrossPoint cp = new CrossPoint(interSection);
                    cp.belongToEdge = edge;
                    cp.belongToParalleLine = pl;
                    edge.addCrossPoint(cp);
                    pl.crossPointList.add(cp);
                    count ++;
                }
            }
            //这里对平行线上的交点按照位置进行排序
            Collections.sort(pl.crossPointList,new Comparator<CrossPoint>() {
                @Override
                public int compare(CrossPoint o1, CrossPoint o2){
                   // Natural Point order decides index order on each line; getFirstPoint's
                   // isClockwise then chooses whether the walk moves up or down this order.
                   return o1.point.compareTo(o2.point);

                }
            });

            // Checked only after a whole line is processed, so the total can exceed the cap by up
            // to one line's intersections.
            if(count >= MAX_POINTS_NUM)
            {
                break;
            }
        }


        CrossPoint nextPoint  =  getFirstPoint(edgeList,paralleLineList, startSegmentIndex, startPointIndex);
        int i=0;
        while(nextPoint != null){

            i++;
            CrossPoint perPoint = null;
            if(routePoints.size() >= 1){
                perPoint = routePoints.get(routePoints.size() - 1);
            }
            // When the point about to be added ends a sweep line and the route length is even, the
            // previous point is appended once more. The sweep end, if added, then lands at an even
            // count.
            if(perPoint != null && nextPoint.isParallelEnd && routePoints.size() % 2 == 0){

                routePoints.add(perPoint);
                if(listener!=null)
                    listener.onNextPoint(routePoints.size(), perPoint);
            }

            if(perPoint != null && nextPoint.isOnNextEdge)
            {

                // Jumping to a new edge could cut across the outside of a non-convex polygon, so a
                // shortest path inside the polygon bridges the two points.
                List<Point> shortestPathPoints = ShortestPathGenerator.generateShortestPath(orderedListPolygon, perPoint.point, nextPoint.point,null);


                // A path of two points is a straight hop and adds nothing. Longer paths skip their
                // first entry and append the rest as non-sweep-end points.
                if(shortestPathPoints.size() > 2)
                {
                    shortestPathPoints = shortestPathPoints.subList(1, shortestPathPoints.size());
                    for(Point p : shortestPathPoints)
                    {

                        CrossPoint cp = new CrossPoint(p);
                        cp.isParallelEnd = false;
                        routePoints.add(cp);
                        if(listener!=null)
                            listener.onNextPoint(routePoints.size(), cp);
                    }
                }
            }



            // Points outside the polygon are not appended, but the walk still continues from them.
            if(orderedListPolygon.containsPoint(nextPoint.point,true)) {
                routePoints.add(nextPoint);
                if (listener != null)
                    listener.onNextPoint(routePoints.size(), nextPoint);
            }


            nextPoint = getNextPointForPlan(orderedListPolygon,edgeList,paralleLineList,nextPoint);

        }

        return routePoints;
    }


    /**
     * 获取多边形和平行线的交点
     * @param paralleLineList
     * @param orderedListPolygon
     * @param angle
     * @param isClockwise
     * @param listener
     * @return
     */
    private List<CrossPoint> getCrossPointBetwenPolygonAndParallelLine(List<ParalleLine> paralleLineList, OrderedListPolygon orderedListPolygon,final double angle, final boolean isClockwise, OnRoutePlanListener listener ){

        // Same intersection and walk as the start-edge version, but the order on each line comes
        // from the sweep angle. Edge changes are bridged by InzoneFilter points, and there is no
        // parity duplication.
        List<CrossPoint> routePoints = new ArrayList<CrossPoint>();
        List<Edge> edgeList = new ArrayList<Edge>();


        for(Segment segment: orderedListPolygon.getEdges()){
            Edge edge = new Edge(segment);
            edgeList.add(edge);
        }
        int count = 0;

        for(ParalleLine pl: paralleLineList){
            for(int i = 0; i< edgeList.size(); i++){
                Edge edge = edgeList.get(i);
                Point interSection = pl.line.intersect(edge.segment);
                if(interSection != null) {

                    CrossPoint cp = new CrossPoint(interSection);
                    cp.belongToEdge = edge;
                    cp.belongToParalleLine = pl;
                    edge.addCrossPoint(cp);
                    pl.crossPointList.add(cp);
                    count ++;
                }
            }
            //这里对平行线上的交点按照位置进行排序
            Collections.sort(pl.crossPointList,new Comparator<CrossPoint>() {
                @Override
                public int compare(CrossPoint o1, CrossPoint o2){

                    // Orders by x, ascending when the angle is below pi/2 or above 3pi/2 and
                    // descending between them. Exactly pi/2 or 3pi/2 falls back to y, since x does
                    // not change along a vertical line. isClockwise then negates the result: angle
                    // 0 with isClockwise true sorts by descending x.
                    int sort = -1;
                    if(angle > 3*Math.PI/2 || angle < Math.PI/2 )
                    {
                        if(o1.point.x > o2.point.x)
                        {
                            sort = 1;
                        }

                    }
                    else if(angle > Math.PI/2 && angle < 3*Math.PI/2)
                    {
                        if(o1.point.x < o2.point.x)
                        {
                            sort = 1;
                        }
                    }
                    else if(angle == Math.PI/2 )
                    {
                        if(o1.point.y > o2.point.y)
                        {
                            sort = 1;
                        }
                    }
                    else if(angle == 3*Math.PI/2)
                    {
                        if(o1.point.y < o2.point.y)
                        {
                            sort = 1;
                        }
                    }

                    if(isClockwise)
                    {
                        sort = -sort;
                    }


                    return sort;

                }
            });

            if(count >= MAX_POINTS_NUM)
            {
                break;
            }
        }


        // The start is the first point of the first line in the order just sorted.
        CrossPoint nextPoint  =  getFirstPoint(edgeList,paralleLineList, isClockwise);
        int i=0;
        while(nextPoint != null){

            i++;
            CrossPoint perPoint = null;
            if(routePoints.size() >= 1){
                perPoint = routePoints.get(routePoints.size() - 1);
            }


            // Only jumps to another edge are bridged; moves along a line or along an edge are
            // added directly.
            if(perPoint != null && nextPoint.isOnNextEdge)
            {
                List<CrossPoint> inzonePoints = InzoneFilter.getInZonePoints(perPoint,nextPoint,orderedListPolygon);
                if(inzonePoints.size()>0) {
                    for (CrossPoint cp : inzonePoints) {

                        routePoints.add(cp);
                        if (listener != null)
                            listener.onNextPoint(routePoints.size(), cp);
                    }
                }
            }

            if(orderedListPolygon.containsPoint(nextPoint.point,true)) {
                routePoints.add(nextPoint);
                if (listener != null)
                    listener.onNextPoint(routePoints.size(), nextPoint);
            }


            nextPoint = getNextPointForPlan(orderedListPolygon,edgeList,paralleLineList,nextPoint);

        }

        return routePoints;
    }



    /**
     * Picks, among edges that still hold cross points, the one whose first remaining point is
     * closest to startPoint. Ties keep the earlier edge because the comparison is strict, and the
     * result is null once no edge has points left.
     */
    private static Edge getNextLineByDistance(OrderedListPolygon orderedListPolygon, List<Edge> edgeList, Edge currentLine, CrossPoint startPoint){

        double minDis = 0;
        boolean isFirstDis = false;
        Edge nextLine = null;
        for (Edge line : edgeList){
            if(line.getCrossPointList().size() > 0){
                CrossPoint tp = line.getCrossPointList().get(0);
                double lineDis = startPoint.point.distanceTo(tp.point);
                if(!isFirstDis){
                    minDis = lineDis;
                    nextLine = line;
                    isFirstDis = true;
                }
                if(lineDis < minDis){
                    minDis = lineDis;
                    nextLine = line;
                }
            }
        }

        return nextLine;
    }

    /**
     * 获取的生成的第一个点
     * @param edgeList
     * @param paralleLineList
     * @return
     */
    private CrossPoint getFirstPoint(List<Edge> edgeList, List<ParalleLine> paralleLineList, boolean isClockwise){

        // Takes the first cross point on the first sweep line and prepares it as the walk's entry
        // point on its line, then calls remove on it. The result is null when that line crosses no
        // edge, and the walk then produces nothing.
        CrossPoint nextPoint = null;
        ParalleLine currentParalleLine = paralleLineList.get(0);
        if(currentParalleLine.crossPointList.size() > 0){
            nextPoint = currentParalleLine.crossPointList.get(0);
        }

        if(nextPoint != null){
            Edge edge = nextPoint.belongToEdge;
            int i = edgeList.indexOf(edge);
            int m = paralleLineList.indexOf(currentParalleLine);

            // Forward means the next move goes to the following index on the line; the sort has
            // already put the intended far end there.
            nextPoint.isClockwise = true;

            nextPoint.isOnline = true;
            nextPoint.isParallelEnd = false;
            nextPoint.remove();
            Log.d("NextPoint", "在线段"+i+"平行线"+m+"获取第一个点");
        }

        return nextPoint;
    }

    /**
     * 获取的生成的第一个点
     * @param edgeList
     * @param paralleLineList
     * @return
     */
    private CrossPoint getFirstPoint(List<Edge> edgeList, List<ParalleLine> paralleLineList , int startSegmentIndex, int startPointIndex){


        // Starts at the cross point that coincides with the chosen corner of the start edge,
        // falling back to the line's first point. Direction along the line comes from comparing
        // that corner with the edge's other end.
        Edge beginEdge = edgeList.get(startSegmentIndex);


        Point firstPoint = startPointIndex == 0?beginEdge.segment.begin:beginEdge.segment.end;

        Point lastPoint = startPointIndex == 0?beginEdge.segment.end:beginEdge.segment.begin;


        CrossPoint nextPoint = null;
        ParalleLine currentParalleLine = paralleLineList.get(0);
        for(CrossPoint cp : currentParalleLine.crossPointList)
        {
            // The loop does not stop at the first match, so if several points equal the corner,
            // the last one is used.
            if(cp.point.equals(firstPoint))
            {
                nextPoint = cp;
            }
        }

        if(nextPoint == null && currentParalleLine.crossPointList.size() > 0){
            nextPoint = currentParalleLine.crossPointList.get(0);
        }

        if(nextPoint != null){
            Edge edge = nextPoint.belongToEdge;
            int i = edgeList.indexOf(edge);
            int m = paralleLineList.indexOf(currentParalleLine);
            int pInex = nextPoint.belongToParalleLine.crossPointList.indexOf(nextPoint);

            // A corner that sorts before the edge's other end walks toward higher indices on the
            // sorted line, and lower ones otherwise.
            int sort = firstPoint.compareTo(lastPoint);
            if(sort < 0)
            {
                nextPoint.isClockwise = true;
            }
            else
            {
                nextPoint.isClockwise = false;
            }

            nextPoint.isOnline = true;
            nextPoint.isParallelEnd = false;
            nextPoint.remove();
            Log.d("NextPoint", "在线段" + i + "平行线" + m + "获取第一个点");
        }

        return nextPoint;
    }

    /**
     * 获取下一个点
     * @param edgeList
     * @param paralleLineList
     * @param currentPoint
     * @return
     */
    private static CrossPoint getNextPointForPlan(OrderedListPolygon orderedListPolygon, List<Edge> edgeList, List<ParalleLine> paralleLineList, CrossPoint currentPoint){

        // Advances the walk one step using the current point's flags. isOnline means the next move
        // runs along the current sweep line; otherwise it runs along the current edge. isClockwise
        // chooses between index+1 and index-1 on the line.
        CrossPoint nextPoint = null;
        // A null current point restarts from the first line that still has points.
        if(currentPoint == null){
            for(ParalleLine pl : paralleLineList)
            {
                if(pl.crossPointList.size() > 0)
                {
                    nextPoint = pl.crossPointList.get(0);

                    Edge edge = nextPoint.belongToEdge;
                    int i = edgeList.indexOf(edge);
                    int m = paralleLineList.indexOf(pl);
                    int pInex = nextPoint.belongToParalleLine.crossPointList.indexOf(nextPoint);

                    // An even position on the line walks forward and an odd one backward, so index
                    // 0 heads to index 1 and index 3 heads to index 2.
                    if(pInex % 2 == 0)
                    {
                        nextPoint.isClockwise = true;
                    }
                    else
                    {
                        nextPoint.isClockwise = false;
                    }

                    nextPoint.isOnline = true;
                    nextPoint.isParallelEnd = false;
                    nextPoint.remove();
                    Log.d("NextPoint", "在线段" + i + "平行线" + m + "获取第一个点");
                    break;
                }
            }

            return nextPoint;
        }else{
            Edge edge = currentPoint.belongToEdge;
            ParalleLine pl = currentPoint.belongToParalleLine;
            int i = edgeList.indexOf(edge);
            int m = paralleLineList.indexOf(pl);

            // On a line the step goes to the neighbouring index in the current direction; reaching
            // either end of the list instead forces a jump to the nearest edge.
            if(currentPoint.isOnline)
            {
                int curPointIndex = pl.crossPointList.indexOf(currentPoint);
                boolean needSearch = true;
                if(currentPoint.isClockwise){
                    if(curPointIndex+1 == pl.crossPointList.size()) needSearch = false;
                }else{
                    if(curPointIndex-1 == -1) needSearch = false;
                }
                if(needSearch){
                    int nextIndex = currentPoint.isClockwise ? curPointIndex+1 : curPointIndex-1;
                    nextPoint = pl.crossPointList.get(nextIndex);
                    // After crossing the line, the next move follows the edge, so isOnline flips.
                    // The direction is flipped too, so the next line is walked the opposite way,
                    // and this point is marked as a sweep end.
                    nextPoint.isOnline = !currentPoint.isOnline;

                    nextPoint.isClockwise = !currentPoint.isClockwise;
                    int ni = edgeList.indexOf(nextPoint.belongToEdge);

                    nextPoint.isParallelEnd = true;
                    nextPoint.remove();
                    Log.d("NextPoint", "在平行线上获取下一个点"+nextIndex+" isClockwise="+nextPoint.isClockwise+" 线段 "+ni+"还有"+nextPoint.belongToEdge.getCrossPointList().size());
                }else{
                    // The line is exhausted here. The nearest edge with remaining points supplies
                    // the next point, which starts a new pass along its own line; direction comes
                    // from index parity, and isOnNextEdge tells the caller to insert connecting
                    // points.
                    Edge nextEdge = getNextLineByDistance(orderedListPolygon,edgeList, edge, currentPoint);
                    if(nextEdge != null){
                        int lineNum =nextEdge.getCrossPointList().size();
                        if(lineNum > 0){
                            nextPoint = nextEdge.getCrossPointList().get(0);
                            nextPoint.isOnline = true;
                            nextPoint.isParallelEnd = false;
                            int pInex = nextPoint.belongToParalleLine.crossPointList.indexOf(nextPoint);
                            if(pInex % 2 == 0)
                            {
                                nextPoint.isClockwise = true;
                            }
                            else
                            {
                                nextPoint.isClockwise = false;
                            }
                            nextPoint.isOnNextEdge = true;
                            nextPoint.remove();
                            Log.d("NextPoint", "平行线"+m+"已完"+",在下一个线段"+edgeList.indexOf(nextEdge)+"上获取下一个点 isClockwise="+nextPoint.isClockwise+"  还有"+nextEdge.getCrossPointList().size());
                        }
                    }
                }
            }else if(!currentPoint.isOnline){
                // Moving along an edge: the step takes the edge's next cross point unless this one
                // is the edge's end point or its last entry, in which case the walk jumps to the
                // nearest edge.
                int curPointIndex = edge.getCrossPointList().indexOf(currentPoint);
                if(edge.isEndCrossPoint(currentPoint) || curPointIndex == edge.getCrossPointList().size()-1){
                    Edge nextEdge = getNextLineByDistance(orderedListPolygon,edgeList, edge, currentPoint);
                    if(nextEdge != null){
                        int lineNum =nextEdge.getCrossPointList().size();
                        if(lineNum > 0){
                            nextPoint = nextEdge.getCrossPointList().get(0);
                            nextPoint.isOnline = true;
                            nextPoint.isParallelEnd = false;
                            int pInex = nextPoint.belongToParalleLine.crossPointList.indexOf(nextPoint);
                            if(pInex % 2 == 0)
                            {
                                nextPoint.isClockwise = true;
                            }
                            else
                            {
                                nextPoint.isClockwise = false;
                            }
                            nextPoint.isOnNextEdge = true;
                            nextPoint.remove();
                            Log.d("NextPoint", "线段"+i+"已完"+",在下一个线段"+edgeList.indexOf(nextEdge)+"上获取下一个点 isClockwise="+nextPoint.isClockwise+"  还有"+nextEdge.getCrossPointList().size());
                        }
                    }
                }else{
                    // The next cross point on the same edge starts a new pass. isOnline flips back
                    // to true while the direction is kept, because the sweep-end step already
                    // reversed it.
                    nextPoint = edge.getCrossPointList().get(curPointIndex+1);
                    nextPoint.isOnline = !currentPoint.isOnline;
                    nextPoint.isClockwise = currentPoint.isClockwise;
                    nextPoint.isParallelEnd = false;
                    nextPoint.remove();
                    Log.d("NextPoint", "在线段"+i+"上获取下一个点"+(curPointIndex+1)+" isClockwise="+nextPoint.isClockwise+" 还有"+edge.getCrossPointList().size());
                }
            }
        }


        return nextPoint;
    }



    /**
     * Returns the original outline shrunk by idleMargin with the same helper as the main planner,
     * without shifting it or touching routePoints.
     */
    public OrderedListPolygon getUnplanPolygon(double idleMargin){

        OrderedListPolygon shrinkPolygon = OrderedListPolygonHelper.shrink(orginPolygon,idleMargin);
        return  shrinkPolygon;
    }

}
