/*
 * Inserts polygon corner points into a route so that legs leaving a simple polygon follow its
 * edges instead. For one leg whose ends each record the edge they lie on, getInZonePoint finds
 * which way round the boundary is shorter and returns the next corner in that direction. filter
 * and getInZonePoints apply it repeatedly, and each new corner becomes the start of the next test.
 */
package com.nortetor.algorithm.filters;

import com.nortetor.algorithm.geometry.OrderedListPolygon;
import com.nortetor.algorithm.geometry.Segment;
import com.nortetor.algorithm.helpers.SegmentHelper;
import com.nortetor.algorithm.routeplan.CrossPoint;
import com.nortetor.algorithm.routeplan.Edge;

import java.util.ArrayList;
import java.util.List;

/**  
 * 区域约束过滤
 *
 */

public class InzoneFilter {
	
	/**
	 * 
	 * @param routePoints 航点
	 * @param orderedListPolygon 区域
	 * @return
	 */
	public static List<CrossPoint> filter(List<CrossPoint> routePoints, OrderedListPolygon orderedListPolygon){
		// No copy is made, so corners are inserted into the caller's list.
		List<CrossPoint> inPoints = routePoints;
		
		
		if (orderedListPolygon.isSimple()) {
			for (int i = 0; i < inPoints.size() - 1; i ++) {
				CrossPoint startP = inPoints.get(i);
				CrossPoint endP = inPoints.get(i+1);
				CrossPoint centerP = getInZonePoint(startP, endP, orderedListPolygon);
				if (centerP != null) {
					// The inserted corner becomes the next iteration's start and is paired with
					// the same end, so a run of corners is added one per pass; the size bound is
					// re-read after each insert.
					inPoints.add(i+1, centerP);
				}
			}
		}
		
		
		return inPoints;
	}
	
	
	/**
	 * 获取两点间中途转折点[取距离边界最短的边]
	 * @param startP
	 * @param endP
	 * @param orderedListPolygon
	 * @return
	 */
	public static CrossPoint getInZonePoint(CrossPoint startP, CrossPoint endP, OrderedListPolygon orderedListPolygon){
		Segment segment = new Segment(startP.point, endP.point);
		if (!SegmentHelper.isInsideOrderedListPolygon(segment, orderedListPolygon)) {//如果两点连线不在区域内
			Edge startPEdge = startP.getBelongToEdge();
			Edge endPEdge = endP.getBelongToEdge();
			//获取所有的边
			List<Segment> orderEdges = orderedListPolygon.getEdges();
			//获取始点和结束点的边界id
			int startPEId = orderEdges.indexOf(startPEdge.segment);
			int endPEId = orderEdges.indexOf(endPEdge.segment);
			
			// Shifting the end index by the edge count lets the forward walk wrap: with 4 edges, a
			// start on edge 3 and an end on edge 1 give indices 3 and 5.
			if (endPEId < startPEId) {//起点在终点之后
				endPEId += orderEdges.size();//将结束点的位置向后移
			}
			
			double lengthA = 0;
			double lengthB = 0;
			
			// Edges are listed twice, so the shifted indices, up to twice the edge count minus
			// one, stay valid.
			List<Segment> edgeList = new ArrayList<Segment>();
			edgeList.addAll(orderEdges);
			edgeList.addAll(orderEdges);
			
			
			//取出中间的边
			lengthA += startP.point.distanceTo(edgeList.get(startPEId).end);
			// lengthA is the forward boundary distance from start to end, and lengthB is the whole
			// perimeter, so comparing lengthA with half of lengthB picks the shorter direction.
			lengthA += endP.point.distanceTo(edgeList.get(endPEId).begin);
			for (int i = startPEId + 1; i < endPEId; i ++) {
				Segment segment2 = edgeList.get(i);
				lengthA += segment2.begin.distanceTo(segment2.end);
			}
			
			for (int i = 0; i < orderEdges.size(); i ++) {
				Segment segment2 = orderEdges.get(i);
				lengthB += segment2.begin.distanceTo(segment2.end);
			}
			
			
			if (lengthA < lengthB / 2) {
				// Equal indices mean both points lie on one edge, so no corner is returned.
				if (startPEId < endPEId) {
					Segment sg = edgeList.get(startPEId);
					CrossPoint point = new CrossPoint(sg.end);
					point.setBelongToEdge(new Edge(edgeList.get(startPEId + 1)));
					return point;
				} else {
					return null;
				}
			} else {
				//围绕边选择
				if (startPEId < endPEId) {
					Segment sg = edgeList.get(startPEId);
					CrossPoint point = new CrossPoint(sg.begin);
					// Index zero is moved to the list size, so the previous edge is the second
					// copy of the final edge.
					if (startPEId == 0) {
						startPEId = edgeList.size();
					}
					point.setBelongToEdge(new Edge(edgeList.get(startPEId - 1)));
					return point;
				} else {
					return null;
				}
			}
		}
		
		return null;
	}
	
	
	/**
	 * 算出即将被区域约束划分的线段点
	 * @param startP
	 * @param endP
	 * @param orderedListPolygon
	 * @return
	 */
	public static List<CrossPoint> getInZonePoints(CrossPoint startP, CrossPoint endP, OrderedListPolygon orderedListPolygon){
		CrossPoint centerP = getInZonePoint(startP, endP, orderedListPolygon);
		List<CrossPoint> crossPoints = new ArrayList<CrossPoint>();
		// Each corner is tested again against the same end, which collects the corners in walking
		// order until a direct leg is inside.
		while (centerP != null) {
			crossPoints.add(centerP);
			centerP = getInZonePoint(centerP, endP, orderedListPolygon);
		}
		return crossPoints;
	}
}
