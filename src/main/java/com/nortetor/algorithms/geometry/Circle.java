/*
 * Models a circle by center and radius, built directly or through three points, and tests point
 * containment, builds tangent lines and intersects segments.
 */
package com.nortetor.algorithms.geometry;

import com.nortetor.algorithm.geometry.Line;
import com.nortetor.algorithm.geometry.Point;
import com.nortetor.algorithm.geometry.Segment;

import java.util.ArrayList;
import java.util.List;

/**
 * Circle
 *
 */
public class Circle {
	static double EPS = 1e-5;
	
	/**
	 * 园半径
	 */
	private double radius;
	
	/**
	 * 圆中心点
	 */
	private Point center;
	
	public Circle(Point center, double radius) {
		this.center = center;
		this.radius = radius;
	}
	
	/**
	 * 构造圆（过三点）
	 */
	public Circle(Point a, Point b, Point c) {
		// The coefficients expand |p-a|² = |p-b|² (and likewise with c), so the two lines meet at
		// the point equally far from all three points, which is the center.
		Line l1 = new Line(2 * a.getX() - 2 * b.getX(), 2 * a.getY() - 2 * b.getY(), 
				b.getX() * b.getX() - a.getX() * a.getX() + b.getY() * b.getY() - a.getY() * a.getY());
		Line l2 = new Line(2 * a.getX() - 2 * c.getX(), 2 * a.getY() - 2 * c.getY(), 
				c.getX() * c.getX() - a.getX() * a.getX() + c.getY() * c.getY() - a.getY() * a.getY());
		
		// line x line
		this.center = Line.intersection(l1, l2);
		this.radius = center.distanceTo(a);
		
	}

	public Point getCenter() {
		return center;
	}

	public double getRadius() {
		return radius;
	}
	
	public void setRadius(double radius) {
		this.radius = radius;
	}
	
	/**
	 * 点在圆内
	 */
	public boolean isInside(Point p) {
		// The comparison is strict, so a point exactly on the circle counts as neither inside nor
		// outside.
		return this.center.distanceTo(p) < this.radius;
	}
	
	/**
	 * 点在圆外
	 */
	public boolean isOutside(Point p) {
		return this.center.distanceTo(p) > this.radius;
	}
	
	/**
	 * 求园指定点的切线
	 */
	public Line getTangent(Point p) {
		// These are the coefficients of (p - center)·(q - p) = 0, the line through p perpendicular
		// to the direction from the center to p.
		double a = p.x - center.x;
		double b = p.y - center.y;
		double c = -(p.y-center.y) * p.y - (p.x - center.x) * p.x;
		Line line = new Line(a, b, c);
		return line;
	}
	
	/**
	 * 圆和线段交点
	 */
	public List<Point> intersection(Segment segment) {
		List<Point> intersectPoints = new ArrayList<Point>();
		Point ptStart = segment.begin;
		Point ptEnd = segment.end;
		Point ptCenter = this.center;
		// Treats the segment as start + t·d with unit d, so t runs from 0 to fDis; a projects the
		// center onto d, and r2 - e2 + a2 is the squared half-chord, which is negative when the
		// line misses the circle.
		double fDis = Math.sqrt((ptEnd.x - ptStart.x) * (ptEnd.x - ptStart.x) + (ptEnd.y - ptStart.y) * (ptEnd.y - ptStart.y));
		Point d = new Point((ptEnd.x - ptStart.x) / fDis, (ptEnd.y - ptStart.y) / fDis);
		Point E = new Point(ptCenter.x - ptStart.x, ptCenter.y - ptStart.y);
		double a = E.x * d.x + E.y * d.y;
		double a2 = a * a;
		double e2 = E.x * E.x + E.y * E.y;
		double r2 = this.radius * this.radius;
		if (!(r2 - e2 + a2 < 0)) {
			double f = Math.sqrt(r2 - e2 + a2);
			double t = a - f;

			//计算交点1  - epsilon：浮点数精度 
			if (t - 0 > - Circle.EPS && t - fDis < Circle.EPS) 
			{ 
				Point point = new Point(ptStart.x + d.x * t, ptStart.y + d.y * t);
				intersectPoints.add(point);
			}

			// A tangent gives f = 0, so the same point is added twice.
			t = a + f;
			//计算交点2 
			if (t - 0 > - Circle.EPS && t - fDis < Circle.EPS) 
			{ 
				Point point = new Point(ptStart.x + d.x * t, ptStart.y + d.y * t);
				intersectPoints.add(point);
			}
		}
		return intersectPoints;
	}
	
}
