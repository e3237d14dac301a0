/*
 * Reroutes a list of way points around obstacles that lie within a ground boundary polygon. The
 * list-taking filterObstacle turns circles into hexagons, merges overlapping obstacles through
 * checkObstacle, and then filters the route against each merged obstacle in turn, with each pass's
 * output feeding the next. filterPolygonObstacle first collects the points outside the obstacle
 * together with the crossing points. It then joins each crossing pair whose midpoint lies inside
 * using the boundary detour from getShortestPathOnPolygon, which checks both detour directions
 * against groundPolygon. The counter used by checkObstacle lives on the instance and is shared by
 * every call.
 */
package com.nortetor.algorithm.filters;

import android.util.Log;

import com.nortetor.algorithm.exception.RoutePointOutSideException;
import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;
import com.nortetor.algorithm.helpers.OrderedListPolygonHelper;
import com.nortetor.algorithm.routeplan.CrossPoint;
import com.nortetor.algorithm.routeplan.ObstaclePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ObstacleFilter {
	
	/**
	 * Used to drop obstacles that do not touch the boundary and to reject detours whose corners
	 * fall outside it; if it is null, the detour check is skipped.
	 */
	OrderedListPolygon groundPolygon;	//航线边界主多边形

	/**
	 * 初始化时，必须指定边界多边形，否则，会有bug
	 * @param groundPolygon
	 */
	public ObstacleFilter(OrderedListPolygon groundPolygon) {
		this.groundPolygon = groundPolygon;
	}

	
	public List<CrossPoint> filterObstacle(List<CrossPoint> wayPointList,List<ObstaclePoint> obstaclePointList) throws RoutePointOutSideException {

		// The caller's obstacle objects are changed in place: a circle gets a hexagon polygon and
		// its type is switched to 1.
		for(ObstaclePoint obstaclePoint:obstaclePointList)
		{
			if(obstaclePoint.obstacleType==0)
			{
				Point center=obstaclePoint.circle.getCenter();
				double r=obstaclePoint.circle.getRadius();

				//将圆等效成正多边形
				OrderedListPolygon polygon=new OrderedListPolygon();
				for(double i=0;i<6;i=i+1)
				{
					// Six vertices at 60 degree steps. A hexagon covers a circle only if its
					// vertices are at least r/cos30 ≈ 1.155r from the centre, so with r=10 the
					// vertices sit 11.6 away and the edge midpoints at about 10.05.
					polygon.addPoint(new Point(center.x+Math.sin((i*Math.PI)/3)*r*1.16,center.y+Math.cos((i*Math.PI)/3)*r*1.16));
				}
				obstaclePoint.polygon=polygon;
				obstaclePoint.obstacleType=1;
			}
		}

		// checkObstacle edits and returns this same list; after the loop above, no obstacle in it
		// has type 0.
		List<ObstaclePoint> obstaclePointList_unioned=checkObstacle(obstaclePointList);	//检查相交的障碍物

		if(obstaclePointList_unioned.size()>0)
		{
			//逐个障碍物过滤航点
			for(ObstaclePoint obstaclePoint :obstaclePointList_unioned)
			{
				wayPointList=filterObstacle(wayPointList,obstaclePoint);
			}

		}
		return wayPointList;

	}

    /**
     * This counter is never reset, so 100 recursive merges is a limit for the whole life of the
     * instance, not for each call.
     */
    int checkObstacleCount=0;

    /**
     * 递归查找相交障碍物
     * 1 遍历所有障碍物
     * 2 与每个障碍物比较是否有重叠
     * 3 重叠区域保存，并用合并后的图形取代原来的图形
     * 4 如果有新图形产生，则递归调用比较
     * 5 如果无新图形产生，则结束递归查找调用，返回替换后的障碍物队列
     * @param obstaclePointList obstacle list
     * @return maybe processed list data.
     */
    public List<ObstaclePoint> checkObstacle(List<ObstaclePoint> obstaclePointList) throws RoutePointOutSideException {
        // Holds the polygons produced by merging the first overlapping pair found.
        List<ObstaclePoint> obstaclePointListUnion=new ArrayList<ObstaclePoint>();

        List<ObstaclePoint> obstaclePointListReplace=new ArrayList<ObstaclePoint>();
        // The label lets the search stop at the first overlapping pair, so each call merges at
        // most one pair and recursion handles the rest.
        outer:
        for (ObstaclePoint obstaclePoint :obstaclePointList)
        {
            //逐个判断obstaclePoint的是否与其他障碍物相交，找到第一对相交的障碍物后结束本轮查找
            for(ObstaclePoint anotherObstaclePoint :obstaclePointList)
            {
                // Identity comparison, so only the same object is skipped; two equal but separate
                // obstacles are still compared.
                if((obstaclePoint!=anotherObstaclePoint))
                {
                    OrderedListPolygon polygon1=new OrderedListPolygon();
                    OrderedListPolygon polygon2=new OrderedListPolygon();

                    //首先获取两块功能区域的范围多边形，圆形取外接正多边形
                    //变为排查障碍点后如果不取最外面，无法得到正确的结果
                    if(obstaclePoint.obstacleType==0)
                    {
                        Point center=obstaclePoint.circle.getCenter();
                        double r=obstaclePoint.circle.getRadius();
                        for(double i=0;i<6;i=i+1)
                        {
                            // This uses the √2 factor, a larger hexagon than the 1.16 one used in
                            // filterObstacle, so overlap is judged against a wider area.
                            polygon1.addPoint(new Point(center.x+Math.sin((i*Math.PI)/3)*r*Math.sqrt(2),center.y+Math.cos((i*Math.PI)/3)*r*Math.sqrt(2)));
                        }
                    }
                    else if(obstaclePoint.obstacleType==1)
                    {
                        polygon1=obstaclePoint.polygon;
                    }

                    if(anotherObstaclePoint.obstacleType==0)
                    {
                        Point center=anotherObstaclePoint.circle.getCenter();
                        double r=anotherObstaclePoint.circle.getRadius();
                        for(double i=0;i<6;i=i+1)
                        {
                            polygon2.addPoint(new Point(center.x+Math.sin((i*Math.PI)/3)*r*Math.sqrt(2),center.y+Math.cos((i*Math.PI)/3)*r*Math.sqrt(2)));
                        }
                    }
                    else if(anotherObstaclePoint.obstacleType==1)
                    {
                        polygon2=anotherObstaclePoint.polygon;
                    }

                    //首先两个障碍物要在边界内，否则不再考虑
                    if(OrderedListPolygonHelper.getPolygonIntersection(groundPolygon,polygon1).size()>0&&OrderedListPolygonHelper.getPolygonIntersection(groundPolygon,polygon2).size()>0)
                    {
                        List<OrderedListPolygon> orderedListPolygons=OrderedListPolygonHelper.getPolygonIntersection(polygon1,polygon2);

                        if(orderedListPolygons.size()>0)
                        {
                            //将两块障碍物中间部分合并为一整块，要求边界要有一缓冲区大小
                            List<OrderedListPolygon> polygonUnion=OrderedListPolygonHelper.getPolygonConvergence(polygon1,polygon2);

                            for(OrderedListPolygon polygon:polygonUnion)
                            {
                                //将新的障碍物，比实际功能区域宽出一米形成缓冲区
                                polygon=OrderedListPolygonHelper.shrink(polygon, 1);
                                // Each merged polygon becomes a new obstacle built with the
                                // polygon-only constructor.
                                ObstaclePoint obstaclePoint2=new ObstaclePoint(polygon);
                                obstaclePointListUnion.add(obstaclePoint2);
                            }

                            obstaclePointListReplace.add(obstaclePoint);
                            obstaclePointListReplace.add(anotherObstaclePoint);
                            // Both members of the pair are queued for removal before leaving both
                            // loops.
                            break outer;
                        }

                    }
                }
            }

        }

        for(ObstaclePoint obstaclePoint:obstaclePointListReplace)
        {
            obstaclePointList.remove(obstaclePoint);
        }

        // The list passed in is changed: the merged pair is removed and their union is appended at
        // the end.
        obstaclePointList.addAll(obstaclePointListUnion);

        //continue check if intersection extend
        if(obstaclePointListUnion.size()>0&&checkObstacleCount<100)
        {
            checkObstacleCount++;
            // Repeats while merges keep happening. For example, with A overlapping B and B
            // overlapping C, the first call yields [C, A∪B] and the next call merges those two.
            obstaclePointList=checkObstacle(obstaclePointList);
        }

        return obstaclePointList;

    }

	public List<CrossPoint> filterObstacle(List<CrossPoint> wayPointList,ObstaclePoint obstaclePoint) throws RoutePointOutSideException {

		List<CrossPoint> newWayPointList=null;
		// Circles are tested as a hexagon of radius r·√2. Any type other than 0 or 1 leaves the
		// result null.
		if(obstaclePoint.obstacleType==0)
		{
			Point center=obstaclePoint.circle.getCenter();
			double r=obstaclePoint.circle.getRadius();

			OrderedListPolygon polygon=new OrderedListPolygon();
			for(double i=0;i<6;i=i+1)
			{
				polygon.addPoint(new Point(center.x+Math.sin((i*Math.PI)/3)*r*Math.sqrt(2),center.y+Math.cos((i*Math.PI)/3)*r*Math.sqrt(2)));
			}
			ObstaclePoint obstaclePointP=new ObstaclePoint(polygon);

			newWayPointList=filterPolygonObstacle(wayPointList,obstaclePointP);
		}
		else if(obstaclePoint.obstacleType==1)
		{
			newWayPointList=filterPolygonObstacle(wayPointList,obstaclePoint);
		}


		return 	newWayPointList;
	}

	public List<CrossPoint> filterCircleObstacle(List<CrossPoint> wayPointList, ObstaclePoint obstaclePoint) {

		// Works in two passes: the first keeps outside points and adds crossing points, and the
		// second replaces each chord through the circle with two corners outside it.
		List<CrossPoint> newWayPointList = new LinkedList<>();
		List<CrossPoint> avoidanceRoutePointList = new ArrayList<>();

		// The avoidance radius is the circle radius plus margin. A way point that lies
		// inside the circle is dropped and replaced by the crossing points.
		double radiusLength = obstaclePoint.circle.getRadius() + obstaclePoint.margin;
		for (int i = 0; i < wayPointList.size() - 1; i++) {

			CrossPoint beginPoint = wayPointList.get(i);
			CrossPoint endPoint = wayPointList.get(i + 1);

			double beginLength = beginPoint.point.distanceTo(obstaclePoint.circle.getCenter());
			double endLength = endPoint.point.distanceTo(obstaclePoint.circle.getCenter());

			Segment segment = new Segment(beginPoint.point, endPoint.point);
			// The first point is kept only when it lies on or outside the bare radius; the margin
			// is not applied here.
			if(i==0 && beginLength >=obstaclePoint.circle.getRadius())
			{
				avoidanceRoutePointList.add(CrossPoint.copy(beginPoint));
			}

			List<Point> intersectPoints = obstaclePoint.circle.intersection(segment);

			if (intersectPoints.size() > 0) {

				int m = 0;

				for (Point point:intersectPoints) {

					CrossPoint crossPoint = new CrossPoint(point);
					crossPoint.setObstacle(true);
					crossPoint.setNewObstacle(true);

					// On a leg that ends at a parallel end and starts outside, only the first
					// crossing, the entry point, inherits the flag.
					if (endPoint.isParallelEnd && beginLength >= obstaclePoint.circle.getRadius()) {
						if (m == 0) {
							crossPoint.isParallelEnd = true;
						}
					}
					avoidanceRoutePointList.add(crossPoint);
					m++;
				}
			}

			if(endLength >=obstaclePoint.circle.getRadius())
			{
				avoidanceRoutePointList.add(CrossPoint.copy(endPoint));
			}
		}

		/**
		 * 处理结束
		 */
		for (int i = 0; i < avoidanceRoutePointList.size() - 1; i++) {

			CrossPoint beginPoint = avoidanceRoutePointList.get(i);
			CrossPoint endPoint = avoidanceRoutePointList.get(i + 1);

			Segment segment = new Segment(beginPoint.point, endPoint.point);
			Line line = segment.getLine();

			if (i == 0) {
				newWayPointList.add(CrossPoint.copy(beginPoint));
			}
			// Two consecutive new-obstacle points are the entry and exit of one chord through the
			// circle.
			if (beginPoint.isNewObstacle() && endPoint.isNewObstacle()) {

				Line line1 = obstaclePoint.circle.getTangent(beginPoint.point);
				Line line2 = obstaclePoint.circle.getTangent(endPoint.point);
				double a = line.getA();
				double b = line.getB();

				double vLength = obstaclePoint.circle.getCenter().distanceTo(segment.getLine());
				// line3 is the chord's line moved outward until it is radiusLength from the
				// centre. Its intersections with the tangents at the two crossing points are the
				// two detour corners.
				double c = GetLineParaCForOut(line.getA(), line.getB(), line.getC(), obstaclePoint.circle.getCenter(), radiusLength - vLength);

				Line line3 = new Line(a, b, c);
				Point point1 = Line.intersection(line1, line3);
				Point point2 = Line.intersection(line2, line3);

				double distance12 = point1.distanceTo(point2);

				// The corners are added only when the chord is longer than the gap between the
				// corners.
				if (beginPoint.point.distanceTo(endPoint.point) > distance12) {

					CrossPoint crossPoint1 = new CrossPoint(point1);
					crossPoint1.setObstacle(true);
					CrossPoint crossPoint2 = new CrossPoint(point2);
					crossPoint2.setObstacle(true);
					newWayPointList.add(crossPoint1);
					newWayPointList.add(crossPoint2);
				}

			}
			newWayPointList.add(CrossPoint.copy(endPoint));

		}

		return newWayPointList;
	}

	public List<CrossPoint> filterPolygonObstacle(List<CrossPoint> wayPointList,ObstaclePoint obstaclePoint) throws RoutePointOutSideException {
		
		List<CrossPoint> newWayPointList=new LinkedList<CrossPoint>();

		List<CrossPoint> avoidanceRoutePointList = new ArrayList<>();
		
		//按障碍物边距调整避让区域
		OrderedListPolygon polygon = OrderedListPolygonHelper.shrink(obstaclePoint.polygon,obstaclePoint.margin);

		for (int i = 0; i < wayPointList.size() - 1; i++) {

			CrossPoint beginPoint = wayPointList.get(i);
			CrossPoint endPoint = wayPointList.get(i + 1);
			// Both ends are tested against the polygon after it has been adjusted by the margin,
			// not against the raw obstacle.
			boolean isInObstacleBegin = polygon.containsPoint(beginPoint.point, true);
			boolean isInObstacleEnd = polygon.containsPoint(endPoint.point, true);
			Segment segment = new Segment(beginPoint.point, endPoint.point);
			List<Point[]> intersectPoints;
			// The route's first point is kept only if it lies outside the obstacle.
			if (i == 0) {
				if (!isInObstacleBegin) {
					CrossPoint routePoint = CrossPoint.copy(beginPoint);
					avoidanceRoutePointList.add(routePoint);
				}
			}
			// In each result entry, a null first slot means the points are in slots 1 and 2; the
			// sort below orders entries by distance from the leg's begin point, using slot 0, or
			// slot 1 when slot 0 is null.
			intersectPoints = polygon.intersect(segment);
			//按与起点的距离排序交点
			Collections.sort(intersectPoints, new Comparator<Point[]>() {
				@Override
				public int compare(Point[] o1, Point[] o2) {
					Point point1 = null;
					Point point2 = null;
					if(o1[0] == null)
					{
						point1 = o1[1];
					}
					else
					{
						point1 = o1[0];
					}
					if(o2[0] == null)
					{
						point2 = o2[1];
					}
					else
					{
						point2 = o2[0];
					}
					double d1 = point1.distanceTo(beginPoint.point);
					double d2 = point2.distanceTo(beginPoint.point);

					return Double.compare(d1,d2);
				}
			});
			Log.d("CrossPoint","no="+i+"-isInObstacleBeain="+isInObstacleBegin+"-isInObstacleEnd="+isInObstacleEnd+"-intersectPoints size="+intersectPoints.size());
			//如果一个在内、一个在外、且无交点
			if(isInObstacleBegin ^ isInObstacleEnd && intersectPoints.size() == 0)
			{
				// One end is inside but no crossing was reported, so the inside end itself is kept
				// and marked as an obstacle point to stand in for the crossing.
				CrossPoint crossPoint=null;
				if(isInObstacleBegin)
				{
					crossPoint=CrossPoint.copy(beginPoint);
				}
				else if(isInObstacleEnd)
				{
					crossPoint=CrossPoint.copy(endPoint);
				}
				if(crossPoint!=null)
				{
					crossPoint.setObstacle(true);
					if (endPoint.isParallelEnd && !isInObstacleBegin) {
						crossPoint.isParallelEnd = true;
					}
					avoidanceRoutePointList.add(crossPoint);
				}

			}
			//只有一个交点且两端都判定在外部
			if(intersectPoints.size() == 1 && !isInObstacleBegin && !isInObstacleEnd)
			{
				// With one crossing and both ends judged outside, a crossing within 0.5 of an end
				// marks that end as inside. A crossing 0.3 from the end stops the end being added
				// again below.
				Point point=intersectPoints.get(0)[0];
				if(point==null)
				{
					point=intersectPoints.get(0)[1];
				}

				//如果交点很靠近起始点或结束点，认为交点就是该点本身
				//总会有精度的问题，有些点并不能正常返回内外判断
				if(point.distanceTo(beginPoint.point)<0.5)
				{
					isInObstacleBegin=true;
				}
				if(point.distanceTo(endPoint.point)<0.5)
				{
					isInObstacleEnd=true;
				}
			}
			if (intersectPoints.size() > 0) {

				int m = 0;

				for (Point[] point:intersectPoints) {

					if(point[0]==null)
					{
						CrossPoint crossPoint = new CrossPoint(point[1]);
						crossPoint.setObstacle(true);
						if (endPoint.isParallelEnd && !isInObstacleBegin) {
							// With crossings sorted from the begin point and the begin outside,
							// even positions are entries, so only those get the parallel-end flag.
							if (m % 2 == 0) {
								crossPoint.isParallelEnd = true;
							}
						}
						avoidanceRoutePointList.add(crossPoint);

						// An entry with a null first slot adds both slots 1 and 2 as crossing
						// points.
						CrossPoint crossPoint2 = new CrossPoint(point[2]);
						crossPoint2.setObstacle(true);
						avoidanceRoutePointList.add(crossPoint2);
					}
					else
					{
						CrossPoint crossPoint = new CrossPoint(point[0]);
						crossPoint.setObstacle(true);
						if (endPoint.isParallelEnd && !isInObstacleBegin) {
							if (m % 2 == 0) {
								crossPoint.isParallelEnd = true;
							}
						}
						avoidanceRoutePointList.add(crossPoint);
					}

					m++;
				}

			}

			// An end is kept only when it is outside; ends inside disappear from the route.
			if(!isInObstacleEnd)
			{
				CrossPoint routePoint = CrossPoint.copy(endPoint);
				avoidanceRoutePointList.add(routePoint);
			}
		}

		/**
		 * 处理结束
		 */
		int m = 0;
		// The m counter in this pass only numbers the log lines.
		for (int i = 0; i < avoidanceRoutePointList.size() - 1; i++) {

			CrossPoint beginPoint = avoidanceRoutePointList.get(i);
			CrossPoint endPoint = avoidanceRoutePointList.get(i + 1);

			Segment segment = new Segment(beginPoint.point, endPoint.point);
			Line line = segment.getLine();

			if (i == 0) {
				newWayPointList.add(CrossPoint.copy(beginPoint));
			}
			if (beginPoint.isObstacle() && endPoint.isObstacle())
			{
				// Two obstacle points whose midpoint lies inside the polygon bound a cut through
				// it, so detour corners are inserted between them. If the midpoint is outside, the
				// two points stay joined by a straight leg.
				if(polygon.containsPoint(segment.getMidPoint(),true)){
					//绕飞两点之间的点

					m++;
					Log.d("ShortestPath","index:"+m);

					List<Point> path =getShortestPathOnPolygon(beginPoint.point,endPoint.point,polygon);
					Log.d("ShortestPath","path size:"+path.size());
					for(Point point:path)
					{
						CrossPoint crossPoint = new CrossPoint(point);
						crossPoint.setObstacle(true);
						newWayPointList.add(crossPoint);
					}
				}

			}
			newWayPointList.add(CrossPoint.copy(endPoint));
		}

		return newWayPointList;

	}

	public List<Point> getShortestPathOnPolygon(Point beginPoint,Point endPoint,OrderedListPolygon obstaclePolygon) throws RoutePointOutSideException {

		List<Point> pathPoints =new ArrayList<>();

		Segment beginSegment=obstaclePolygon.getEdgePointOnExceptEnd(beginPoint);
		Segment endSegment=obstaclePolygon.getEdgePointOnExceptEnd(endPoint);
		// If either point is not found on an edge, or both lie on one edge, the list is empty and
		// the caller keeps a straight leg.
		if(beginSegment==null||endSegment==null||beginSegment==endSegment)
		{
			return pathPoints;
		}

		List<Point> ascendPath =new ArrayList<>();
		ascendPath.add(beginPoint);
		int ascendStartIndex=obstaclePolygon.indexOfPoint(beginSegment.end);
		int ascendEndIndex=obstaclePolygon.indexOfPoint(endSegment.begin);
		Log.d("ShortestPath","ascendIndex:start="+ascendStartIndex+" end="+ascendEndIndex);
		// The walk goes from the begin edge's end vertex up to the end edge's begin vertex.
		// Indices beyond the vertex count go through getPointInRange and getIndexInRange, and the
		// 2n bound stops the loop if the end index is never matched.
		for(int i = ascendStartIndex; i<=obstaclePolygon.size()*2; i++)
		{
			ascendPath.add(obstaclePolygon.getPointInRange(i));
			if(ascendEndIndex==obstaclePolygon.getIndexInRange(i))
			{
				break;
			}
		}
		ascendPath.add(endPoint);


		List<Point> descendPath =new ArrayList<>();
		descendPath.add(beginPoint);
		int descendStartIndex=obstaclePolygon.indexOfPoint(beginSegment.begin);
		int descendEndIndex=obstaclePolygon.indexOfPoint(endSegment.end);
		Log.d("ShortestPath","descendIndex:start="+descendStartIndex+" end="+descendEndIndex);
		// This mirrors the walk above in falling order, from the begin edge's begin vertex to the
		// end edge's end vertex, bounded at -2n.
		for(int i = descendStartIndex; i>=-obstaclePolygon.size()*2; i--)
		{
			descendPath.add(obstaclePolygon.getPointInRange(i));
			if(descendEndIndex==obstaclePolygon.getIndexInRange(i))
			{
				break;
			}
		}
		descendPath.add(endPoint);

		boolean isDescendOut=false;  //降序路径超出航线
		boolean isAscendOut =false;	//升序路径超出航线

		// Only the inner corners of each path are tested, not the begin and end points.
		if(groundPolygon!=null)
		{
			List<Point> crossPoints =getPathPoints(descendPath);
			for(Point point:crossPoints)
			{
				if(!groundPolygon.containsPoint(point, true))
				{
					isDescendOut =true;
				}
			}

			crossPoints =getPathPoints(ascendPath);
			for(Point point:crossPoints)
			{
				if(!groundPolygon.containsPoint(point, true))
				{
					isAscendOut=true;
				}
			}
		}

		// If both directions leave the boundary, no detour is possible and the exception goes up
		// through every filter method to the caller.
		if(isDescendOut&&isAscendOut)
		{
//			不可以绕飞，如果都超出航线边界
			throw new RoutePointOutSideException();
		}
		else if(isDescendOut||isAscendOut)
		{
//			选择没有出航线的那个绕飞线路
			if(isDescendOut)
			{
				pathPoints=getPathPoints(ascendPath);
			}
			else if(isAscendOut)
			{
				pathPoints=getPathPoints(descendPath);
			}
		}
		else
		{
//			如果都没有超出航线，则选取路程短的那条
			if(getPathLength(ascendPath)<getPathLength(descendPath))
			{
				pathPoints=getPathPoints(ascendPath);
			}
			else
			{
				pathPoints=getPathPoints(descendPath);
			}
		}


		return pathPoints;
	}

	/**
	 * 去除头尾，以便于形成航点
	 * @param points
	 * @return
	 */
	public List<Point> getPathPoints(List<Point> points)
	{
		// Drops the first and last points, which are the crossing points already in the route; a
		// list of two or fewer points gives an empty result.
		List<Point> pathPoints =new ArrayList<>();
		int i=0;
		for(Point point:points)
		{
			if(i>0&&i<points.size()-1)
			{
				pathPoints.add(point);

			}
			i++;
		}

		return pathPoints;
	}

	/**
	 * 计算路径的长度
	 * @param path
	 * @return
	 */
	public double getPathLength(List<Point> path)
	{
		// Sums the distances between consecutive points; an empty or single-point path has length
		// 0.
		double length=0;
		Point beforPoint=null;
		for(Point point:path)
		{
			if(beforPoint!=null)
			{
				length= length+beforPoint.distanceTo(point);
			}

			beforPoint=point;
		}
		return length;
	}
	/**
	 * Returns a new C for the line Ax+By+C=0, moved dDis further from p. For example, with p=(0,0)
	 * and the line y−5=0 (A=0, B=1, C=−5), p's value is −5, so C becomes −5−dDis; with dDis=3 the
	 * line is y=8.
	 */
	public double GetLineParaCForOut(double A, double B, double C, Point p, double dDis)
	{
		double dC = C;
		double dTmp = Math.sqrt(A * A + B * B) * dDis;
		double dA,dB;
		dA = A;dB = B;

		if (dA * p.x + dB * p.y + dC > 0.0)
		{
			dC += dTmp;
		}
		else
		{
			dC -= dTmp;
		}
		return dC;
	}

	

}
